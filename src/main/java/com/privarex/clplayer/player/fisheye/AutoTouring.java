/*
 * Runs a continuous automatic tour of the current dewarped view on a background thread, nudging
 * one angle every 10 ms on whichever renderer object the dewarp mode and install position select.
 * Most modes turn their angle by zoomScale × 0.046875 per tick and wrap it at ±360. For mode 7 at
 * install positions 100 and 103, the loop first eases yawRotation down to the cylinder's
 * programHandle value, then sweeps roll back and forth between two limits, using step as the
 * signed increment. start launches the thread, guarded by running; stop clears running, releases
 * the roof-mode spin lock and waits briefly.
 */
package com.privarex.clplayer.player.fisheye;

import android.util.Log;

class AutoTouring {
    final FishEyeView view;

    /** The thread in which the touring runs; null when stopped. */
    private Thread thread;

    /** Whether the touring thread should keep running. */
    volatile boolean running;
    float step;
    
    AutoTouring(FishEyeView view) {
    	this.view = view;
        running = false;
        
        // 0.0075 × 6.25 = 0.046875, the same base rate the rotating modes use, scaled so that
        // zoomScale 2 doubles it.
        step = 0.0075f * 6.25f;
        step *= view.zoomScale;
    }
    
    public void start() {
        // A start while running is already true is ignored.
        if(!running){
    		running = true;

    		// step is reset to the positive rate on each start, so a roll sweep always begins by
    		// decreasing roll.
    		step = 0.0075f * 6.25f;
    		step *= view.zoomScale;

            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                	long sleepTime;    	
                	
                	while(running) {
                		if(running) {
                			if(view.dewarpMode == 7){
                				if(view.installPosition == 101){
                        			if((view.renderer != null) && (view.renderer.cylinder != null)){                					
                            			// At 0.046875 per 10 ms tick with zoomScale 1, a full 360
                            			// takes at least 7,680 ticks, about 77 s; reaching -360
                            			// resets spin to 0.
                            			view.renderer.cylinder.spin -= view.zoomScale * 0.046875f;
                                		if(view.renderer.cylinder.spin <= -360){
                                			view.renderer.cylinder.spin = 0;
                                		}
                        			}
                				}else if(view.installPosition == 100){
                        			float dZModify;
                        			float dAngleModify;
                        			float fAngleLimit;
                        			
                        			if((view.renderer != null) && (view.renderer.cylinder != null)){
                        				// The gap is cut into 300 equal steps once per pass, so
                        				// easing takes about 300 sleeps of 1 ms. After the first
                        				// pass yawRotation sits at or below programHandle and the
                        				// inner loop is skipped.
                        				dZModify = view.renderer.cylinder.yawRotation - view.renderer.cylinder.programHandle;
                        				dAngleModify = dZModify / 300.0f;
                        				
                        				while(running && view.renderer.cylinder.yawRotation > view.renderer.cylinder.programHandle){
                        					view.renderer.cylinder.yawRotation -= dAngleModify;
                        			        sleepTime = 1;
                        			        
                        				    try {
                        				        Thread.currentThread();
                        						Thread.sleep(sleepTime);
                        					} catch (InterruptedException e) {
                        						e.printStackTrace();
                        					}                        					
                        				}
                        			}


                        			if((view.renderer != null) && (view.renderer.cylinder != null)){
                        				if(2 == FishEyeView.msg_install_deskTop){
                        					// The sweep half-width is atan(-yawRotation / d) in
                        					// degrees, with d = 6.1 when msg_install_deskTop is 2
                        					// and 2.5 otherwise; yawRotation -2.5 with the 2.5
                        					// divisor gives 45. A yawRotation of 0 gives a limit
                        					// of 0, so roll just jitters about zero.
                        					fAngleLimit = (float) Math.toDegrees(
                        							Math.atan(-view.renderer.cylinder.yawRotation / 6.1));
                        				}else{
                        					fAngleLimit = (float) Math.toDegrees(
                        							Math.atan(-view.renderer.cylinder.yawRotation / 2.5));
                        				}

                        				// step flips sign only at the limits, so roll ping-pongs
                        				// between them; subtracting a negative step moves roll up.
                        				// At half rate, 0.0234375 per tick at zoomScale 1, a
                        				// 90-wide sweep takes 3,840 ticks, at least 38 s.
                        				if(view.renderer.cylinder.roll <= -fAngleLimit){
                        					step = -(0.0075f * 6.25f) * view.zoomScale;
                        				}else if(view.renderer.cylinder.roll >= fAngleLimit){
                        					step = (0.0075f * 6.25f) * view.zoomScale;
                        				}
                        				view.renderer.cylinder.roll -= step * 0.5f;
                        			}

                                	
                				}else if(view.installPosition == 103){       
                        			float dZModify;
                        			float dAngleModify;
                        			float fAngleLimit;
                        			
                        			if((view.renderer != null) && (view.renderer.cylinder != null)){
                        				dZModify = view.renderer.cylinder.yawRotation - view.renderer.cylinder.programHandle;
                        				dAngleModify = dZModify / 300.0f;
                        				
                        				// This loop also keeps going while pitchMax is under 50.
                        				// Once yawRotation has reached programHandle, each pass
                        				// calls the renderer's springback start, restoreAngle with
                        				// the current yawRotation, and springback stop. It then
                        				// pins yawRotation to programHandle.
                        				while(running && (view.renderer.cylinder.yawRotation > view.renderer.cylinder.programHandle
                        						|| view.renderer.cylinder.pitchMax < 50)){
                        					if(view.renderer.cylinder.yawRotation <= view.renderer.cylinder.programHandle){
                        						view.renderer.springback.start();
                        						view.renderer.restoreAngle(view.renderer.cylinder.yawRotation);
                        						view.renderer.springback.stop();
                          				
                        						view.renderer.cylinder.yawRotation = view.renderer.cylinder.programHandle;
                        					}else{
                        						view.renderer.cylinder.yawRotation -= dAngleModify;
                        					}
                        					
                        			        sleepTime = 1;
                        				    try {
                        				        Thread.currentThread();
                        						Thread.sleep(sleepTime);
                        					} catch (InterruptedException e) {
                        						e.printStackTrace();
                        					}                        					
                        				}
                        			}


                        			if((view.renderer != null) && (view.renderer.cylinder != null)){
                        				// Install position 103 sweeps roll between
                        				// ±FishEyeView.rollLimit at the full step rather than
                        				// half.
                        				fAngleLimit = FishEyeView.rollLimit;
                        				if(view.renderer.cylinder.roll <= -fAngleLimit){
                        					step = -(0.0075f * 6.25f) * view.zoomScale;
                        				}else if(view.renderer.cylinder.roll >= fAngleLimit){
                        					step = (0.0075f * 6.25f) * view.zoomScale;
                        				}
                        				view.renderer.cylinder.roll -= step;
                        			}
                				}                			
                        	}else if(view.dewarpMode == FishEyeView.modeRoof){
                    			// Roof mode turns only at install position 101 and sets
                    			// spinDisabled on every tick; stop sets it back to false.
                    			if((view.renderer != null) && (view.renderer.halfSphere != null) && view.installPosition == 101){
                    				view.renderer.halfSphere.rotationZ -= view.zoomScale * 0.046875f;
                            		if(view.renderer.halfSphere.rotationZ <= -360){
                            			view.renderer.halfSphere.rotationZ = 0;
                            		}
                            		
                            		view.renderer.halfSphere.spinDisabled = true;
                    			}
                            } else if(view.dewarpMode == 10){
                    			if((view.renderer != null) && (view.renderer.yRing != null) && view.installPosition == 101){                 				
                    				// Modes 10 and 11 turn their ring angle upward and wrap at
                    				// +360, the opposite direction to the other modes.
                    				view.renderer.yRing.angle += view.zoomScale * 0.046875f;
                            		if(view.renderer.yRing.angle >= 360){
                            			view.renderer.yRing.angle = 0;
                            		}                    			
                    			}
                            } else if(view.dewarpMode == 11){
                    			if((view.renderer != null) && (view.renderer.zRing != null) && view.installPosition == 101){
                    				view.renderer.zRing.angle += view.zoomScale * 0.046875f;
                            		if(view.renderer.zRing.angle >= 360){
                            			view.renderer.zRing.angle = 0;
                            		}
                    			}                            
                            } else if(view.dewarpMode == 8){
                    			if((view.renderer != null) && (view.renderer.sphereMesh != null)){
				                    if((view.renderer != null) && (view.renderer.sphereMesh != null)){
										// Of the four sub-views, only those whose done flag is set
										// turn, each from its own angle.
										for(int i = 0; i < 4; i++){
											if(view.renderer.sphereMesh.done[i]){
												view.renderer.sphereMesh.angles[i] -= view.zoomScale * 0.046875f;
                                    		if(view.renderer.sphereMesh.angles[i] <= -360){
												view.renderer.sphereMesh.angles[i] = 0;
                                    			}
                                    		}
                                    	}
                                	}
                            	}
                            } else if(view.dewarpMode == FishEyeView.modeWall){
                    			if((view.renderer != null) && (view.renderer.multiView != null)){
				                    if((view.renderer != null) && (view.renderer.multiView != null)){
												// Only the multiView angle indexed by modeOff turns.
												// Like mode 8 and mode 1, this branch runs at any
												// install position, unlike the roof and ring modes.
												view.renderer.multiView.viewAngles[view.renderer.multiView.modeOff] -= view.zoomScale * 0.046875f;
                                    		if(view.renderer.multiView.viewAngles[view.renderer.multiView.modeOff] <= -360){
												view.renderer.multiView.viewAngles[view.renderer.multiView.modeOff] = 0;
                                    		}
                                	}
                            	}                            	
                            	}else if(view.dewarpMode == 1){
                			if((view.renderer != null) && (view.renderer.triangle != null)){
                				// Mode 1 moves spinOffset by a fixed 0.001 × zoomScale. Once it
                				// passes -2π × tiltAngle, it restarts just below zero at -0.05.
                				view.renderer.triangle.spinOffset -= 0.001f * view.zoomScale;
                        		if(view.renderer.triangle.spinOffset <= -2.0 * Math.PI * view.renderer.triangle.tiltAngle){
                        			view.renderer.triangle.spinOffset = -0.05f;
                        		}
                			}
                        }
                		
                        // One 10 ms sleep per pass sets the touring speed; it runs outside the
                        // mode branches, so it applies even when no branch matched.
                        sleepTime = 10;

                        try {
                            Thread.currentThread();
    						Thread.sleep(sleepTime);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
                	}
                	}
                }
            }, "AutoTouring");
            
            thread.start();       		
            }
    }

    /** Signals the auto touring thread to stop. */
    final void stop() {
    	// A stop while not running does nothing and leaves thread as it is.
    	if(running){
    	  Log.e(FishEyeView.logTag, "stop auto touring");
            running = false;
            
            // Gives spin control back to the roof half-sphere, undoing the lock the loop sets in
            // that mode.
            if(view.dewarpMode == FishEyeView.modeRoof && 
            		(view.renderer != null) && 
            		(view.renderer.halfSphere != null) && 
            		view.installPosition == 101){
            	view.renderer.halfSphere.spinDisabled = false;
            }
            
            // 20 ms is two 10 ms ticks for the loop to see running cleared. The thread is not
            // joined; the yaw easing loops check running too.
            try {
                Thread.currentThread();
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
        }
    }
}
