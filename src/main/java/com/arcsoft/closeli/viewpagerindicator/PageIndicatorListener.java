package com.arcsoft.closeli.viewpagerindicator;

/** A pager adapter whose tabs show an icon beside the title. */
public interface PageIndicatorListener {
    /** 0 for a tab without an icon. */
    int getPageIconResId(int index);
}
