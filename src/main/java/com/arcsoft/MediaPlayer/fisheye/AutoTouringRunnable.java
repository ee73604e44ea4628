/*
 * Drives auto-cruise: while mIsRunning holds, each 10 ms tick advances whichever model the view's
 * mMode selects by a step proportional to fAutoCruiseVelocity. For install position 101, the
 * texture, half-sphere, bucket and bowl models spin zAngle and wrap at -360. In mode 7 with
 * positions 100 and 103, TriangleCz is first lowered to MinTriangleCz, then yAngle sweeps back and
 * forth between two bounds by flipping the shared yChange. Mode 8 spins flagged multiRect views,
 * the multi-view map spins its current view, and mode 1 slides the cylinder. The renderer and
 * models are re-read and null-checked on each tick.
 */
package com.arcsoft.MediaPlayer.fisheye;

class AutoTouringRunnable implements Runnable {

    final AutoTouring touring;

    AutoTouringRunnable(AutoTouring autoTouring) {
        touring = autoTouring;
    }

    @Override
    public void run() {
        while (touring.mIsRunning && touring.mIsRunning) {
            // Mode 7 handles three install positions; the descent loops for 100 and 103 poll
            // mIsRunning, so stop() still ends a tick that is blocked in them.
            if (touring.view.mMode == 7) {
                if (101 == touring.view.mInstallPosition) {
                    if (touring.view.mRenderer != null
                            && touring.view.mRenderer.texRect != null) {
                        // The per-tick step is fAutoCruiseVelocity × 0.046875; at velocity 2 that
                        // is 0.09375, so a full -360 turn takes 3840 ticks, at least 38.4 s.
                        touring.view.mRenderer.texRect.zAngle -= touring.view.fAutoCruiseVelocity * 0.046875f;
                        if (touring.view.mRenderer.texRect.zAngle <= -360.0f) {
                            // Reset to 0 instead of adding 360, so any overshoot below -360 is
                            // dropped; the other models below wrap the same way.
                            touring.view.mRenderer.texRect.zAngle = 0.f;
                        }
                    }
                } else if ((100 == touring.view.mInstallPosition)) {
                    if (touring.view.mRenderer != null
                            && touring.view.mRenderer.texRect != null) {
                        // First lower TriangleCz to MinTriangleCz in 300 equal steps, 1 ms apart.
                        // The tick blocks until this finishes or touring stops, and later passes skip it once the
                        // minimum is reached.
                        float fDez = (touring.view.mRenderer.texRect.TriangleCz - touring.view.mRenderer.texRect.MinTriangleCz) / 300.0f;
                        while (touring.mIsRunning
                                && touring.view.mRenderer.texRect.TriangleCz > touring.view.mRenderer.texRect.MinTriangleCz) {
                            touring.view.mRenderer.texRect.TriangleCz -= fDez;
                            try {
                                Thread.currentThread();
                                Thread.sleep(1L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (touring.view.mRenderer != null
                            && touring.view.mRenderer.texRect != null) {
                    	float Temp_Angle;
                        // Temp_Angle equals atan(TriangleCz / k) in degrees, with k 6.1 when
                        // miCurrentOrient is 2 and 2.5 otherwise; e.g. TriangleCz -2.5 with k 2.5
                        // gives -45, so yAngle sweeps between -45 and 45.
                        if(touring.view.miCurrentOrient == 2) {
                            Temp_Angle = (float) (Math.toDegrees(Math.atan(-touring.view.mRenderer.texRect.TriangleCz/6.1))*(-1));
                        }else {
                            Temp_Angle = (float) (Math.toDegrees(Math.atan(-touring.view.mRenderer.texRect.TriangleCz/2.5))*(-1));
                        }
                        // yChange flips only at a bound and otherwise keeps its sign, so yAngle
                        // keeps moving one way until it meets the opposite bound; start() sets it
                        // positive, so the first moves lower yAngle.
                        if (touring.view.mRenderer.texRect.yAngle <= Temp_Angle) {
                            touring.yChange = touring.view.fAutoCruiseVelocity	* (-0.046875f);
                        }else if(touring.view.mRenderer.texRect.yAngle >= -Temp_Angle) {
                            touring.yChange = touring.view.fAutoCruiseVelocity	* 0.046875f;
                        }

                        // Only half the step is used in this position; at velocity 2, yAngle moves
                        // 0.046875 per tick.
                        touring.view.mRenderer.texRect.yAngle -= 0.5f * touring.yChange;
                    }
                } else if (103 == touring.view.mInstallPosition) {
                    if (touring.view.mRenderer != null
                            && touring.view.mRenderer.texRect != null) {
                        // Same descent as above, but the loop also keeps running while wallCount
                        // is below 50; once TriangleCz is at or below MinTriangleCz, each 1 ms
                        // pass rebuilds the vertices under drawMutex with the current TriangleCz
                        // and then pins it to the minimum.
                        float fDez = (touring.view.mRenderer.texRect.TriangleCz - touring.view.mRenderer.texRect.MinTriangleCz) / 300.0f;
                        while (touring.mIsRunning
                                && (touring.view.mRenderer.texRect.TriangleCz > touring.view.mRenderer.texRect.MinTriangleCz
                                || touring.view.mRenderer.texRect.wallCount < 50)) {
                            if(touring.view.mRenderer.texRect.TriangleCz <= touring.view.mRenderer.texRect.MinTriangleCz) {
                                touring.view.mRenderer.drawMutex.lock();
                                touring.view.mRenderer.adjustVertex(touring.view.mRenderer.texRect.TriangleCz);
                                touring.view.mRenderer.drawMutex.unlock();
                                touring.view.mRenderer.texRect.TriangleCz = touring.view.mRenderer.texRect.MinTriangleCz;
                            }else {
                                touring.view.mRenderer.texRect.TriangleCz -= fDez;
                            }
                            try {
                                Thread.currentThread();
                                Thread.sleep(1L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (touring.view.mRenderer != null
                            && touring.view.mRenderer.texRect != null) {
                        // Here the bound is the fixed YAngleMax_180 and the full step is used, so
                        // yAngle sweeps between -YAngleMax_180 and YAngleMax_180; the signs mirror
                        // the branch above, so the first move is also downward.
                        float Temp_Angle = FishEyeView.YAngleMax_180;

                        if (touring.view.mRenderer.texRect.yAngle <= -Temp_Angle) {
                            touring.yChange = touring.view.fAutoCruiseVelocity * (-0.046875f);
                        } else if (touring.view.mRenderer.texRect.yAngle >= Temp_Angle) {
                            touring.yChange = touring.view.fAutoCruiseVelocity * 0.046875f;
                        }
                        touring.view.mRenderer.texRect.yAngle -= touring.yChange;
                    }
                }
            } else if (touring.view.mMode == touring.view.FE_DEWARP_HALFSPHERE) {
                if (touring.view.mRenderer != null
                        && touring.view.mRenderer.HalfSphereDis != null) {
                    if (101 == touring.view.mInstallPosition) {
                        touring.view.mRenderer.HalfSphereDis.zAngle -= touring.view.fAutoCruiseVelocity * 0.046875f;
                        if (touring.view.mRenderer.HalfSphereDis.zAngle <= -360.0f) {
                            touring.view.mRenderer.HalfSphereDis.zAngle = 0.f;
                        }
                        // Set on every tick; AutoTouring.stop() clears it.
                        touring.view.mRenderer.HalfSphereDis.mIsAutoTouring = true;
                    }
                }
            } else if (touring.view.mMode == touring.view.FE_DEWARP_BUCKET) {
                if (touring.view.mRenderer != null
                        && touring.view.mRenderer.BucketDis != null) {
                    if (101 == touring.view.mInstallPosition) {
                        touring.view.mRenderer.BucketDis.zAngle -= touring.view.fAutoCruiseVelocity * 0.046875f;
                        if (touring.view.mRenderer.BucketDis.zAngle <= -360.0f) {
                            touring.view.mRenderer.BucketDis.zAngle = 0.f;
                        }
                    }
                }
            } else if (touring.view.mMode == touring.view.FE_DEWARP_BOWL) {
                if (touring.view.mRenderer != null
                        && touring.view.mRenderer.BowlDis != null) {
                    if (101 == touring.view.mInstallPosition) {
                        touring.view.mRenderer.BowlDis.zAngle -= touring.view.fAutoCruiseVelocity * 0.046875f;
                        if (touring.view.mRenderer.BowlDis.zAngle <= -360.0f) {
                            touring.view.mRenderer.BowlDis.zAngle = 0.f;
                        }
                    }
                }
            } else if (touring.view.mMode == 8) {
                if (touring.view.mRenderer != null
                        && touring.view.mRenderer.multiRect != null) {
                    if (touring.view.mRenderer != null
                            && touring.view.mRenderer.multiRect != null) {
                        for (int i = 0; i < 4; i++) {
                            // Only the multiRect views flagged in bIsAutoTouring turn; the loop
                            // assumes four slots in both zAngle and bIsAutoTouring.
                            if (touring.view.mRenderer.multiRect.bIsAutoTouring[i]) {
                                touring.view.mRenderer.multiRect.zAngle[i] -= touring.view.fAutoCruiseVelocity
                                        * 0.046875f;
                                if (touring.view.mRenderer.multiRect.zAngle[i] <= -360.0f) {
                                    touring.view.mRenderer.multiRect.zAngle[i] = 0.f;
                                }
                            }
                        }
                    }
                }
            } else if (touring.view.mMode == touring.view.FE_DEWARP_MULTIVIEWMAP) {
                if (touring.view.mRenderer != null
                        && touring.view.mRenderer.C2RMapRect != null) {
                    if (touring.view.mRenderer != null
                            && touring.view.mRenderer.C2RMapRect != null) {
                        // Only the view selected by iRectView turns; changing iRectView moves the
                        // rotation to another view and leaves the previous angle where it stopped.
                        touring.view.mRenderer.C2RMapRect.zAngle[touring.view.mRenderer.C2RMapRect.iRectView] -= touring.view.fAutoCruiseVelocity
                                * 0.046875f;
                        if (touring.view.mRenderer.C2RMapRect.zAngle[touring.view.mRenderer.C2RMapRect.iRectView] <= -360.0f) {
                            touring.view.mRenderer.C2RMapRect.zAngle[touring.view.mRenderer.C2RMapRect.iRectView] = 0.f;
                        }
                    }
                }
            } else if (touring.view.mMode == 1) {
                if (touring.view.mRenderer != null
                        && touring.view.mRenderer.cylinderRect != null) {
                    // Slides the cylinder by 0.001 × fAutoCruiseVelocity per tick and wraps after
                    // one circumference, 2πR; with R 1 and velocity 2 that is about 3142 ticks,
                    // and the restart is at -0.05 rather than 0.
                    touring.view.mRenderer.cylinderRect.xMove -= 0.001f * touring.view.fAutoCruiseVelocity;
                    if (touring.view.mRenderer.cylinderRect.xMove <= -2.0f * Math.PI
                            * touring.view.mRenderer.cylinderRect.cylinderR) {
                        touring.view.mRenderer.cylinderRect.xMove = -0.05f;
                    }
                }
            }
            try {
                Thread.currentThread();
                // This 10 ms sleep sets the tick rate that the 20 ms wait in AutoTouring.stop() is
                // sized against; an interrupt is only printed, and the loop goes on.
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
