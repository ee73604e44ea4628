package com.arcsoft.ipcameratablet.widget;

/**
 * Told which page a ScrollLayout came to rest on.
 */
public interface PageChangeListener {
    void onPageChanged(int pageIndex);
}
