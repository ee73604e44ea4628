package com.arcsoft.ipcameratablet.widget;

/**
 * Told by a ListController: the user pulled to refresh, let go too early, or the list changed
 * between empty (mode 0) and filled (mode 1).
 */
public interface ListControllerListener {
    void onRefresh(ListController controller);

    void onRefreshStopped(ListController controller);

    void onModeChanged(ListController controller, int mode);
}
