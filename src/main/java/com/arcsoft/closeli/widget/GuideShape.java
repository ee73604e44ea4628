package com.arcsoft.closeli.widget;

/** The shape of the hole a GuideView cuts around its anchor. */
public enum GuideShape {
    CIRCULAR,
    RECTANGULAR
}
