/*
 * Performs one UI-thread step of the countdown. It updates the view that matches the gateway's
 * sensor family (the wheel for DS, the wave text for 433, the title text otherwise) and then
 * decrements countdown.
 */
package com.arcsoft.closeli.adddevice;

import com.arcsoft.closeli.iot.model.DeviceModel;
import com.loosafe17see.ali.R;

class CountdownTickRunnable implements Runnable {

    final CountdownTimerTask task;

    CountdownTickRunnable(CountdownTimerTask outer) {
        task = outer;
    }
    @Override
    public void run() {
        //圆形进度开始
        if (task.fragment.progressWheel != null && task.fragment.countdown >= 0 && !task.fragment.stopped) {
            //DS传感器
            if (DeviceModel.isDSSensor(task.fragment.getGatewayIndex()) && task.fragment.progressWheel != null) {
                task.fragment.progressWheel.incrementProgress();
                task.fragment.progressWheel.setText(task.fragment.countdown + "s");
            } else if (DeviceModel.is433Sensor(task.fragment.getGatewayIndex())) {//433传感器
                task.fragment.waveTipText.setText(task.fragment.countdown + "s");
            } else {//RY传感器文字连接
                String str = task.fragment.getString(R.string.add_sensor_connecting);
                // The title shrinks by 0, 2 or 1 characters as countdown mod 3 goes 0, 2, 1: 60
                // shows the full string, 59 drops two, 58 drops one, and 57 is full again. The
                // string needs at least two characters.
                if (task.fragment.countdown % 3 == 0) {
                    task.fragment.connectingText.setText(str.substring(0, str.length()));
                } else if (task.fragment.countdown % 3 == 1) {
                    task.fragment.connectingText.setText(str.substring(0, str.length() - 1));
                } else if (task.fragment.countdown % 3 == 2) {
                    task.fragment.connectingText.setText(str.substring(0, str.length() - 2));
                }
            }
            // The decrement comes after the display, so the first value shown is the starting 60.
            task.fragment.countdown--;
        }
    }

}
