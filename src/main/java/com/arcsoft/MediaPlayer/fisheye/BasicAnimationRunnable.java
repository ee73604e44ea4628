/*
 * Plays a one-shot entry animation when mMode is 7 and mInstallPosition is 101. Every 2 ms it
 * raises a negative xAngle by 0.6, grows zAdd by 0.03 up to MaxTriangleZAdd, spins zAngle by a
 * step that shrinks 2% per pass, and rebuilds the vertices under drawMutex. A touch or a cleared
 * mEnableAnimation aborts it at once; otherwise both values are snapped to their targets. In mode
 * 7, mEnableAnimation is false on every exit.
 */
package com.arcsoft.MediaPlayer.fisheye;

class BasicAnimationRunnable implements Runnable {

    final BasicAnimationThread animationThread;

    BasicAnimationRunnable(BasicAnimationThread thread) {
        animationThread = thread;
    }

    @Override
    public void run() {
        if (animationThread.view.mMode == 7) {
            if (101 == animationThread.view.mInstallPosition) {
                if (animationThread.view.mRenderer != null
                        && animationThread.view.mRenderer.texRect != null) {
                    while (animationThread.view.mRenderer.texRect.xAngle < 0
                            || animationThread.view.mRenderer.texRect.zAdd < animationThread.view.MaxTriangleZAdd) {
                        if (animationThread.view.bTouchDowned
                                || !animationThread.view.mEnableAnimation) {
                            animationThread.view.mEnableAnimation = false;
                            return;
                        }

                        if (animationThread.view.mRenderer.texRect.xAngle < 0) {
                            animationThread.view.mRenderer.texRect.xAngle += 0.6f;
                        }
                        if (animationThread.view.mRenderer.texRect.zAdd < animationThread.view.MaxTriangleZAdd) {
                            animationThread.view.mRenderer.texRect.zAdd += 0.03f;
                        }
                        // The step decays geometrically from zAngleChg 4.5: 4.41, 4.32 and so on,
                        // so the total spin can never exceed 4.41 / 0.02 = 220.5 however long the
                        // loop runs.
                        animationThread.zAngleChg *= 0.98f;
                        animationThread.view.mRenderer.texRect.zAngle -= animationThread.zAngleChg;

                        if (animationThread.view.mRenderer.drawMutex != null) {
                            animationThread.view.mRenderer.drawMutex.lock();
                            animationThread.view.mRenderer
                                    .adjustVertex(animationThread.view.mRenderer.texRect.mDiamSize);
                            animationThread.view.mRenderer.drawMutex.unlock();
                        }

                        try {
                            Thread.currentThread();
                            Thread.sleep(2L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Snaps away overshoot; e.g. an xAngle of -1.0 steps to -0.4 and then to 0.2
                    // before the loop ends.
                    animationThread.view.mRenderer.texRect.xAngle = 0;
                    animationThread.view.mRenderer.texRect.zAdd = animationThread.view.MaxTriangleZAdd;
                }
            }

            animationThread.view.mEnableAnimation = false;
        }
    }
}
