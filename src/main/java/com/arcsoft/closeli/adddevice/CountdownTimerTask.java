/*
 * Runs on the Timer's background thread once a second and posts a new CountdownTickRunnable to the
 * activity's UI thread, where view updates must happen.
 */
package com.arcsoft.closeli.adddevice;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

    final AddDeviceConnectingFragment fragment;

    CountdownTimerTask(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    public void run() {
        Runnable countdownTick = new CountdownTickRunnable(this);
        fragment.activity.runOnUiThread(countdownTick);
    }

}
