package com.arcsoft.closeli.widget;

/** Where a GuideView puts its content, seen from the anchor. */
public enum GuideAlignment {
    LEFT_TOP,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM
}
