package com.arcsoft.ipcameratablet;

/**
 * Internal task which shows the page at the given position
 */
class DeferredUpdateTask implements Runnable {

    final MainTabletPage owner;
    final int position;

    DeferredUpdateTask(MainTabletPage j1, int i) {
        owner = j1;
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
