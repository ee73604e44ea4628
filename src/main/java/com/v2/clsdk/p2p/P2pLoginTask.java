/*
 * Keeps logging in to P2P on a background thread until it succeeds or is cancelled.
 * startLoginThread and cancelLogin are synchronized on the task. The loop stops once loggedIn
 * becomes true or once loginThread no longer points to the running thread.
 */
package com.v2.clsdk.p2p;

import android.os.SystemClock;

import com.v2.clsdk.ClLogger;

/**
 * Login the P2P infrastructure
 */

class P2pLoginTask {

    final P2pManager owner;
    private volatile Thread loginThread;
    /**
     * Starts as true, meaning no login is in progress; it is false only while a background loop is
     * running.
     */
    volatile boolean loggedIn;

    P2pLoginTask(P2pManager owner) {
        this.owner = owner;
        loggedIn = true;
    }

    /**
     * Ignored while a loop is still running; otherwise it marks a login in progress and starts a
     * new loop thread.
     */
    public synchronized void startLoginThread(final String user, final String password, final String accessToken) {
        if (isLoggingIn()) {
            ClLogger.logDebug("P2PMANAGER", "already start thread login p2p on background.");
            return;
        }

        loggedIn = false;
        loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // retry every 10 seconds until login succeeds or is cancelled
                while (!loggedIn && loginThread == Thread.currentThread()) {
                    LoginP2pResult result = P2pManager.getInstance().login(null, user, password, accessToken);
                    ClLogger.logDebug("P2PMANAGER", String.format("login P2P in background code=[%s]", result.getCode()));
                    // Codes 0 and -2 end the loop; any other code waits 10 seconds and then tries
                    // again.
                    if (result.getCode() != 0 && result.getCode() != -2) {
                        SystemClock.sleep(10 * 1000);
                        continue;
                    }
                    loggedIn = true;
                }

            }
        });
        loginThread.start();
    }

    public synchronized void cancelLogin() {
        loggedIn = true;
        if (loginThread == null) {
            return;
        }
        try {
            loginThread.interrupt();
        } catch (Exception e) {
            ClLogger.logWarnWithException("P2PMANAGER", e, "InitP2pTask cancel()2");
        } finally {
            // Clearing the reference makes the loop condition fail at its next check.
            // SystemClock.sleep ignores interrupts, so a loop that is waiting exits only when its
            // sleep ends.
            loginThread = null;
        }
    }

    public boolean isLoggingIn() {
        return !loggedIn;
    }
}
