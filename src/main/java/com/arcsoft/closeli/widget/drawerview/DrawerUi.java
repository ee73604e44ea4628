package com.arcsoft.closeli.widget.drawerview;

/**
 * Passive view contract a presenter drives: presenter link, main image, and visibility and enabled
 * state of three options.
 */
public interface DrawerUi {

    void setPresenter(DrawerPresenter presenter);

    void setMainResource(int resourceId);

    void setAutoViewVisible(boolean visible);

    void setCloseViewVisible(boolean visible);

    void setOpenViewVisible(boolean visible);

    void setAutoViewEnable(boolean enable);

    void setCloseViewEnable(boolean enable);

    void setOpenViewEnable(boolean enable);
}
