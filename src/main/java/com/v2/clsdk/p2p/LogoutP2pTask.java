/*
 * Logs out through P2PWrapper while moving the shared P2pManager state to 5 and then back to 2.
 * LoginP2pTask waits on state 5 before logging in. A null wrapper only logs, and a state already
 * at 5 is skipped.
 */
package com.v2.clsdk.p2p;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.ClLogger;

class LogoutP2pTask {

    private static final String TAG = "LOGOUTP2PTASK";

    private final P2PWrapper wrapper;

    public LogoutP2pTask(P2PWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * 执行登出任务
     */
    public void execute() {
        ClLogger.logDebug(TAG, "LogoutTask start");
        try {
            if (wrapper == null) {
                ClLogger.logDebug(TAG, "LogoutTask invalid args");
            } else if (P2pManager.getInstance().getState() != 5) {
                // 需要确认当前不处于登出中的状态才进行登出
                ClLogger.logDebug(TAG, "LogoutTask processing logout");
                // 登录状态置为登出中
                P2pManager.getInstance().setState(5);
                // The finally puts the state back to 2 even if Logout throws, so waiting logins
                // are not held for their full 20 seconds.
                try {
                    wrapper.Logout(false);
                } finally {
                    // 登出完成后回到登录之前的状态
                    P2pManager.getInstance().setState(2);
                }
                ClLogger.logDebug(TAG, "LogoutTask success");
            }
        } catch (Exception e) {
            ClLogger.logWarnWithException(TAG, e, "LogoutTask unknown error");
        }
    }
}
