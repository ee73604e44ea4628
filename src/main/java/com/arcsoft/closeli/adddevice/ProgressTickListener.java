/*
 * Progress-wheel callback: once countdown is at or below 0 it posts MSG_SETUP_TIMEOUT beside the
 * delayed timeout set in onPageSelected. The tick value is unused.
 */
package com.arcsoft.closeli.adddevice;

class ProgressTickListener implements OnTypeSelectedListener {

    final AddDeviceConnectingFragment fragment;

    ProgressTickListener(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    public void onTypeSelected(int tick) {
        // 防止超时情况未被处理
        if (fragment.countdown <= 0) {
            fragment.handler.sendEmptyMessage(SetupResultHandler.MSG_SETUP_TIMEOUT);
        }
    }

}
