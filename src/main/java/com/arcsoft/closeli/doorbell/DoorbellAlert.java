package com.arcsoft.closeli.doorbell;

import com.arcsoft.closeli.AppConfig;

/** Whether a doorbell ring may be shown to the user: rings follow the notification setting. */
public class DoorbellAlert {
    public static boolean isEnabled() {
        return AppConfig.receiveNotification;
    }
}
