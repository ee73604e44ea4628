package com.arcsoft.MediaPlayer.fisheye;

class BasicAnimationThread {

    private static final int CHECK_INTERVAL = 2;
    private Thread mThread;
    boolean mIsRunning;
    float zAngleChg;
    final FishEyeView view;

    BasicAnimationThread(FishEyeView fishEyeView) {
        view = fishEyeView;
        mIsRunning = false;
        // Starting zAngle step of 4.5 degrees. start() resets it, so each run begins from it.
        zAngleChg = 90 * 0.05f;
    }

    /**
     * Ignored while mIsRunning is set; stop() clears it.
     */
    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            zAngleChg = 90 * 0.05f;
            mThread = new Thread(new BasicAnimationRunnable(this),
                    "BasicAnimationThread");
            mThread.start();
        }
    }

    public void stop() {
        if (mIsRunning) {
            mIsRunning = false;
            // must wait the thread return to main loop.
            try {
                Thread.currentThread();
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }
    }
}
