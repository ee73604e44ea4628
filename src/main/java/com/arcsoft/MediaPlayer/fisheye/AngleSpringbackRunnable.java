/*
 * Springs the texture back after it has been dragged past its limits, running only while
 * mInstallPosition is 103 and auto touring is off. xAngle is pulled to 0 and yAngle to
 * ±YAngleSpringback_180, each at a speed fixed when the overshoot is first seen, so x takes 200
 * ticks of 3 ms and y fewer than 300. The loop ends once both axes are settled or
 * bEnableSpringback is cleared.
 */
package com.arcsoft.MediaPlayer.fisheye;

class AngleSpringbackRunnable implements Runnable {

    final AngleSpringbackThread springbackThread;

    AngleSpringbackRunnable(AngleSpringbackThread thread) {
        springbackThread = thread;
    }

    @Override
    public void run() {
        final FishEyeView view = springbackThread.view;
        int xFlag = 0;
        int yFlag = 0;
        int xPositive = 0, xNegative = 0;
        int yPositive = 0, yNegative = 0;
        float ySpeed = 0, xSpeed = 0;
        int bInitSpeed_Y = 0;
        int bInitSpeed_X = 0;
        while (103 == view.mInstallPosition
                && view.mRenderer != null && view.mRenderer.texRect != null
                && (java.lang.Math.abs(view.mRenderer.texRect.yAngle) != view.YAngleSpringback_180 || 0 != view.mRenderer.texRect.xAngle)
                && springbackThread.bEnableSpringback && !view.mAutoTouring.mIsRunning) {
            // Example: xAngle 30 gives xSpeed 0.15, so x reaches 0 in 200 ticks; the speed is
            // taken once and is not recomputed as x shrinks.
            if ((view.mRenderer.texRect.xAngle != 0) && (0 == bInitSpeed_X)) {
                //init the speed of x-Angle
                xSpeed = java.lang.Math.abs(view.mRenderer.texRect.xAngle)
                        / 200.0f;
                bInitSpeed_X = 1;
            }
            // Direction flags latch and are never cleared; an x of exactly 0 counts as negative,
            // and with xSpeed still 0 the next step just settles it at 0.
            if (view.mRenderer.texRect.xAngle > 0) {
                xPositive = 1;
            } else {
                xNegative = 1;
            }

            // With yAngle -120 past the limit, ySpeed is 0.4 per tick, applied until y is clamped
            // to -YAngleSpringback_180.
            if ((java.lang.Math.abs(view.mRenderer.texRect.yAngle) > view.YAngleSpringback_180)
                    && (0 == bInitSpeed_Y)) {
                //init the speed of y-Angle
                ySpeed = java.lang.Math.abs(view.mRenderer.texRect.yAngle)
                        / 300.0f;
                bInitSpeed_Y = 1;
            }
            if (view.mRenderer.texRect.yAngle >= view.YAngleSpringback_180) {
                yPositive = 1;
            } else if (view.mRenderer.texRect.yAngle <= -view.YAngleSpringback_180) {
                yNegative = 1;
            }

            // While view.bIsAccVelocity is true the y axis is not moved and yFlag cannot be set,
            // so the loop keeps ticking; once it is false, a y already inside
            // ±YAngleSpringback_180 is marked settled without moving.
            if (yPositive == 1 && 0 == yFlag && false == view.bIsAccVelocity) {
                view.mRenderer.texRect.yAngle -= ySpeed;
                if (view.mRenderer.texRect.yAngle <= view.YAngleSpringback_180) {
                    view.mRenderer.texRect.yAngle = view.YAngleSpringback_180;
                    yFlag = 1;
                }
            } else if (yNegative == 1 && 0 == yFlag
                    && false == view.bIsAccVelocity) {
                view.mRenderer.texRect.yAngle += ySpeed;
                if (view.mRenderer.texRect.yAngle >= -view.YAngleSpringback_180) {
                    view.mRenderer.texRect.yAngle = -view.YAngleSpringback_180;
                    yFlag = 1;
                }
            } else if (false == view.bIsAccVelocity && yNegative != 1
                    && yPositive != 1) {
                yFlag = 1;
            }
            if (xPositive == 1 && 0 == xFlag) {
                view.mRenderer.texRect.xAngle -= xSpeed;
                if (view.mRenderer.texRect.xAngle <= 0) {
                    view.mRenderer.texRect.xAngle = 0;
                    xFlag = 1;
                }
            } else if (xNegative == 1 && 0 == xFlag) {
                view.mRenderer.texRect.xAngle += xSpeed;
                if (view.mRenderer.texRect.xAngle >= 0) {
                    view.mRenderer.texRect.xAngle = 0;
                    xFlag = 1;
                }
            } else if (false == view.bIsAccVelocity && xNegative != 1
                    && xPositive != 1) {
                xFlag = 1;
            }
            try {
                Thread.currentThread();
                Thread.sleep(3L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (1 == yFlag && 1 == xFlag) {
                break;
            }
        }
        // Cleared on every exit so that SpringbackCheckTask, which sets it true before each start,
        // can arm the next run.
        springbackThread.bEnableSpringback = false;
    }
}
