package com.arcsoft.ipcameratablet.config;

import android.app.Activity;

/**
 * The tablet camera grid's paging: how many pages there are and which one is shown.
 */
public class TabletLayoutConfig {
    public static int pageCount;
    public static int currentScreen;

    /** A new grid starts on its first page. */
    public static void init(Activity activity) {
        pageCount = 0;
        currentScreen = 0;
    }
}
