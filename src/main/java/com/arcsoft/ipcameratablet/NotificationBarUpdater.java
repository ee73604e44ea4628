package com.arcsoft.ipcameratablet;

/**
 * Shows the notification bar for the given number of warnings, on the thread that runs it.
 */
class NotificationBarUpdater implements Runnable {
    final MainTabletPage page;
    final int count;

    NotificationBarUpdater(MainTabletPage page, int count) {
        this.page = page;
        this.count = count;
    }

    @Override
    public void run() {
        page.updateNotificationBar(count);
    }
}
