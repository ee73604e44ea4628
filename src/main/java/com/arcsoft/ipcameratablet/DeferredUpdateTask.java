package com.arcsoft.ipcameratablet;

/**
 * Internal task which shows the page at the given position
 */
class DeferredUpdateTask implements Runnable {

    final MainTabletPage owner;
    final int position;

    DeferredUpdateTask(MainTabletPage page, int i) {
        owner = page;
        position = i;
    }

    /**
     * Shows the page at the position fixed at construction.
     */
    @Override
    public void run() {
        owner.showPage(position);
    }
}
