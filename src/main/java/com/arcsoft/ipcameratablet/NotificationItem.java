package com.arcsoft.ipcameratablet;

/**
 * One warning row: type 0 is motion, 1 is sound; deviceId is matched against a camera's source id,
 * and the player opens at the event's startTime.
 */
class NotificationItem {
    final MainTabletPage host;
    String message;
    int type;
    String deviceId;
    long startTime;

    NotificationItem(MainTabletPage host) {
        this.host = host;
    }
}
