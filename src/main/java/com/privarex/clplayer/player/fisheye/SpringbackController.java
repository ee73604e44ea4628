/*
 * Animates the mode 0 camera of a MultiViewMapRenderer back to its home pose on a background
 * thread. While running is true, the thread ticks every 20 ms, lowers camZ toward camZMin by a
 * shrinking step, and derives the tilt and translations from the remaining height. It writes
 * straight into the renderer's arrays that drawFrontView reads. The thread makes one or two passes
 * and ends after the last one or once running is false, and stopSpringback clears that flag.
 */
package com.privarex.clplayer.player.fisheye;

import android.util.Log;

public class SpringbackController {
    final MultiViewMapRenderer renderer;
    /**
     * volatile so the thread sees a stop from another thread. startSpringback does not set it, so
     * if it is false at the first check the thread exits at once.
     */
    public volatile boolean running;
    public Thread springbackThread;
    float springbackAngle;

    public SpringbackController(MultiViewMapRenderer mapRenderer) {
        this.renderer = mapRenderer;
        this.running = false;
        this.springbackAngle = 0.0f;
    }

    public void startSpringback(final float camZSpan) {

        this.springbackThread = new Thread(new Runnable() {

            @Override
            public void run() {
                int iSpringbackTimes = 1;
                float span = camZSpan;
                // Spans above 3000 start with a 0.05 step and two passes; any other value,
                // including 0, starts with 0.04 and one pass.
                if (span > 3000.0f) {
                    span = 0.05f;
                    iSpringbackTimes = 2;
                } else {
                    span = 0.04f;
                }
                if (span == 0.0f){span = 0.03f;}
                Log.i(MultiViewMapRenderer.LOG_TAG, "AngleSpringbackThread, 0 fCamZSpan = " + camZSpan + ", iSpringbackTimes = " + iSpringbackTimes);
                while (true) {
                    if ( running ) {
                        if ((renderer.camRotZ[renderer.modeOff] == renderer.homeRotZ && renderer.camTranZ[renderer.modeOff]  == renderer.homeTranX && renderer.camTranY[renderer.modeOff] == renderer.homeTranY && renderer.camZ[renderer.modeOff] == renderer.camZMin) && iSpringbackTimes == 0) {
                            break;
                        }

                        // With the constructor's values, zr = 2.463985 − 2.0 = 0.463985. If camZ
                        // is more than zr above camZMin, a tick changes nothing and the thread
                        // only waits.
                        final float zr = renderer.camZCeil - renderer.camZMin; // 最大可放大距离
                        if ((renderer.camZ[renderer.modeOff] - renderer.camZMin) <= zr) {
                            // 移动至 renderer.camZMin
                            renderer.camZ[renderer.modeOff] -= span;
                            // The step shrinks by 1/1.1 per tick until it drops below 0.002 and
                            // then stays there; from 0.04 that takes 32 ticks (0.04 / 1.1^32 ≈
                            // 0.0019).
                            if ((span) >= 0.002f) {
                                span /= 1.10f;
                            }
                            Log.i(MultiViewMapRenderer.LOG_TAG, "AngleSpringbackThread, fCamZSpan = " + span + ", iSpringbackTimes: " + iSpringbackTimes + ", span:" + span + ", fCamRotZ[iRectView]:" + renderer.camRotZ[renderer.modeOff] + ", fCamTranZ:" + renderer.camTranZ[renderer.modeOff] + ", fCamTranY: " + renderer.camTranY[renderer.modeOff] + ", fCamZ:" + renderer.camZ[renderer.modeOff]);
                            // zz = 0 yields exactly the home pose. zz = zr would give 2.2 ×
                            // homeRotZ ≈ −98.0, 0.1 × homeTranX ≈ 0.14 and 1.7 × homeTranY ≈
                            // −3.19, which the clamps below raise to the min values.
                            float zz = (renderer.camZ[renderer.modeOff] - renderer.camZMin);
                            renderer.camRotZ[renderer.modeOff] = (renderer.homeRotZ + 1.2f * zz * (renderer.homeRotZ / zr));
                            renderer.camTranZ[renderer.modeOff] = (renderer.homeTranX - 0.90f * zz * renderer.homeTranX / zr);
                            renderer.camTranY[renderer.modeOff] = renderer.homeTranY + (zz * 0.70f * renderer.homeTranY / zr);

                            // Keeps each value between its min and home bound and camZ within
                            // [camZMin, camZCeil]; because homeRotZ is negative, home is the upper
                            // bound for the tilt.
                            if (renderer.camTranZ[renderer.modeOff]  < renderer.minTranX) {
                                renderer.camTranZ[renderer.modeOff] = renderer.minTranX;
                            }
                            if (renderer.camRotZ[renderer.modeOff] < renderer.minRotZ) {
                                renderer.camRotZ[renderer.modeOff] = renderer.minRotZ;
                            }
                            if (renderer.camTranY[renderer.modeOff] < renderer.minTranY) {
                                renderer.camTranY[renderer.modeOff] = renderer.minTranY;
                            }
                            if (renderer.camZ[renderer.modeOff] > renderer.camZCeil) {
                                renderer.camZ[renderer.modeOff] = renderer.camZCeil;
                            }
                            if (renderer.camTranZ[renderer.modeOff] > renderer.homeTranX) {
                                renderer.camTranZ[renderer.modeOff] = renderer.homeTranX;
                            }
                            if (renderer.camRotZ[renderer.modeOff] > renderer.homeRotZ) {
                                renderer.camRotZ[renderer.modeOff] = renderer.homeRotZ;
                            }
                            if (renderer.camTranY[renderer.modeOff] > renderer.homeTranY) {
                                renderer.camTranY[renderer.modeOff] = renderer.homeTranY;
                            }
                            if (renderer.camZ[renderer.modeOff] < renderer.camZMin) {
                                renderer.camZ[renderer.modeOff] = renderer.camZMin;
                            }

                            // The == test can hold because camZ is clamped to camZMin, which makes
                            // zz 0 and the formulas return the home values exactly.
                            if (renderer.camTranZ[renderer.modeOff]  == renderer.homeTranX && renderer.camRotZ[renderer.modeOff] == renderer.homeRotZ && renderer.camTranY[renderer.modeOff] == renderer.homeTranY && renderer.camZ[renderer.modeOff] == renderer.camZMin) {
                                iSpringbackTimes--;
                                if (iSpringbackTimes == 0) {
                                    break;
                                }
                                // push the camera slightly out again for another springback pass
                                for (int i = 10; i > 0; i--) {
                                    renderer.camTranZ[renderer.modeOff] -= 0.00185f;
                                    renderer.camRotZ[renderer.modeOff] -= 0.1f;
                                    renderer.camTranY[renderer.modeOff] -= 0.00165f;
                                    renderer.camZ[renderer.modeOff] += 0.00230f;
                                    if (i == 1) {
                                        span = 0.002f;
                                        break;
                                    }

                                    try {
                                        Thread.currentThread().sleep(2);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Log.i(MultiViewMapRenderer.LOG_TAG, "springback ........");
                        }
                    } else {
                        break;
                    }

                    try {
                        Thread.currentThread().sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Set false on every exit, so a finished springback leaves running false.
                running = false;
                Log.i(MultiViewMapRenderer.LOG_TAG, "AngleSpringbackThread run out.");
            }

        },"AngleSpringbackThread");
        this.springbackThread.start();
    }

    /**
     * Sleeps one 20 ms tick after clearing running and then drops the reference, without joining
     * the thread; it sleeps and drops the reference the same way when running is already false.
     */
    public void stopSpringback() {
        if (running) {
            Log.i(MultiViewMapRenderer.LOG_TAG, "AngleSpringbackThread,stop.");
            running = false;
            try {
                Thread.currentThread().sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            springbackThread = null;
        }else{
            try {
                Thread.currentThread().sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            springbackThread = null;
        }
    }
}
