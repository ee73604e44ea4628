package com.arcsoft.closeli.face;

/** Tells a ThumbCache which thumbnail a list position shows. */
interface ThumbParser {
    ThumbKey convert(int location);
}
