/*
 * Eases the texture's xAngle and yAngle back to zero on the worker thread that AngleRestoreThread
 * starts. Each 3 ms tick moves x toward zero by mSpan and moves y by mSpan times the starting
 * |y|/|x| ratio, so both axes arrive together. Both are then pinned to exactly zero. The loop
 * polls the owner's mRestoreIsRunning flag and clears it on the way out.
 */
package com.arcsoft.MediaPlayer.fisheye;

class AngleRestoreRunnable implements Runnable {

    final AngleRestoreThread restoreThread;

    AngleRestoreRunnable(AngleRestoreThread thread) {
        restoreThread = thread;
    }

    @Override
    public void run() {
        int xFlag = 0;//1 mean xAngle restore finished
        int yFlag = 0;//1 mean yAngle restore finished
        // This default ratio is used when either angle is already zero; otherwise, e.g. with x 10
        // and y 40, the ratio is 4, and with mSpan 1 both reach zero after 10 ticks.
        float yDivXAngle = 2.5f;

        //the restore speed of x and y angle
        if (restoreThread.view.mRenderer != null && restoreThread.view.mRenderer.texRect != null
                && restoreThread.view.mRenderer.texRect.xAngle != 0
                && restoreThread.view.mRenderer.texRect.yAngle != 0) {
            yDivXAngle = Math.abs(restoreThread.view.mRenderer.texRect.yAngle)
                    / (Math.abs(restoreThread.view.mRenderer.texRect.xAngle));
        }

        // start() does not set mRestoreIsRunning, so the body runs only if it is already true;
        // with mSpan 0 the angles never move, and only clearing that flag ends the loop.
        while (restoreThread.view.mRenderer != null
                && restoreThread.view.mRenderer.texRect != null
                && (restoreThread.view.mRenderer.texRect.xAngle != 0 || restoreThread.view.mRenderer.texRect.yAngle != 0)
                && restoreThread.mRestoreIsRunning) {
            // Each axis latches once it reaches or crosses zero, so the opposite-sign branch
            // cannot push it back; an axis starting at exactly 0 takes one step past zero and then
            // latches.
            if (restoreThread.view.mRenderer.texRect.xAngle >= 0 && 0 == xFlag) {
                restoreThread.view.mRenderer.texRect.xAngle -= restoreThread.mSpan;
                if (restoreThread.view.mRenderer.texRect.xAngle <= 0) {
                    xFlag = 1;
                }
            }

            if (restoreThread.view.mRenderer.texRect.xAngle <= 0 && 0 == xFlag) {
                restoreThread.view.mRenderer.texRect.xAngle += restoreThread.mSpan;
                if (restoreThread.view.mRenderer.texRect.xAngle >= 0) {
                    xFlag = 1;
                }
            }

            if (restoreThread.view.mRenderer.texRect.yAngle >= 0 && 0 == yFlag) {
                restoreThread.view.mRenderer.texRect.yAngle -= restoreThread.mSpan
                        * yDivXAngle;
                if (restoreThread.view.mRenderer.texRect.yAngle <= 0) {
                    yFlag = 1;
                }
            }

            if (restoreThread.view.mRenderer.texRect.yAngle <= 0 && 0 == yFlag) {
                restoreThread.view.mRenderer.texRect.yAngle += restoreThread.mSpan
                        * yDivXAngle;
                if (restoreThread.view.mRenderer.texRect.yAngle >= 0) {
                    yFlag = 1;
                }
            }

            try {
                Thread.currentThread();
                Thread.sleep(3L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (1 == xFlag && 1 == yFlag) {
                restoreThread.view.mRenderer.texRect.xAngle = 0;
                restoreThread.view.mRenderer.texRect.yAngle = 0;
                break;
            }
        }

        // Runs on every exit, including a missing renderer or texRect.
        restoreThread.mRestoreIsRunning = false;

    }
}
