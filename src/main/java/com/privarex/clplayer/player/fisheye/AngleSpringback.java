/*
 * Moves the cylinder's roll back to the edge of the ±flingThreshold band and its yaw back to zero
 * on a background thread, only while the view's install position is 103. Step sizes are fixed on
 * the first tick from the starting offset, so the motion lasts a set number of 3 ms ticks whatever
 * the distance. start spawns the thread without setting running itself. The loop goes on only
 * while running is true, the cruise task is not cancelled, and roll or yaw is off target. stop
 * clears running, waits 20 ms and detaches this object from the view.
 */
package com.privarex.clplayer.player.fisheye;

import android.util.Log;

class AngleSpringback {
    final FishEyeView view;

    /** The thread in which the springback runs; null when stopped. */
    private Thread thread;

    /** Whether the springback thread should keep running. */
    volatile boolean running;
    float step;
    
    AngleSpringback(FishEyeView view) {
    	this.view = view;
        running = false;
        step = 0;
    }

    public void start() {
    	
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean finishedYaw = false;
                boolean finishedRoll= false;
                
                boolean bRollLarge = false;
                boolean bRollNegLimit = false;
                
                boolean bYawLarge = false;
                boolean bYawNegLimit = false;

                float stepRoll = 0;
                float stepYaw = 0;
                
                boolean firstRollStep = false;
                boolean firstYawStep = false;
                
                while(103 == view.installPosition
                		&& ((view.renderer != null) && (view.renderer.cylinder != null))
                		&&(Math.abs(view.renderer.cylinder.roll) != FishEyeView.flingThreshold || 0 != view.renderer.cylinder.yaw) 
                		&& running
                		
                        && !view.cruiseTask.cancelled
                		) {
           			if(!firstYawStep && 0 != view.renderer.cylinder.yaw) {
           				// Yaw covers its starting offset in 200 ticks: yaw 20 gives stepYaw 0.1,
           				// about 0.6 s of 3 ms sleeps.
           				stepYaw = Math.abs(view.renderer.cylinder.yaw) / 200.0f;
           				firstYawStep = true;
           			}
            		if(view.renderer.cylinder.yaw > 0){
            			bYawLarge = true;
           			}else{
           				bYawNegLimit = true;
           			}

           			// Roll steps are sized only when roll starts outside the band, as 1/300 of its
           			// absolute value: roll 90 gives 0.3 per tick.
           			if(!firstRollStep && Math.abs(view.renderer.cylinder.roll) > FishEyeView.flingThreshold) {
           				stepRoll = Math.abs(view.renderer.cylinder.roll) / 300.0f;
           				firstRollStep = true;
           			}
                	
                	// These direction flags are only ever set during a run, never cleared.
                	if(view.renderer.cylinder.roll >= FishEyeView.flingThreshold){
                		bRollLarge = true;
           			}else if(view.renderer.cylinder.roll <= -FishEyeView.flingThreshold){
           				bRollNegLimit = true;
           			}
                	
                	// Roll holds still while the view is flinging. Once it crosses the band edge
                	// it is clamped to exactly ±flingThreshold, which also satisfies the loop's
                	// exact-equality test.
                	if(bRollLarge && !finishedRoll && !view.flinging){
                		view.renderer.cylinder.roll -= stepRoll;
                		
                		if(view.renderer.cylinder.roll <= FishEyeView.flingThreshold){
                			view.renderer.cylinder.roll = FishEyeView.flingThreshold;
                			finishedRoll = true;
                		}
                	} else if(bRollNegLimit && !finishedRoll && !view.flinging) {
                		view.renderer.cylinder.roll += stepRoll;
                		
                		if(view.renderer.cylinder.roll >= -FishEyeView.flingThreshold){
                			view.renderer.cylinder.roll = -FishEyeView.flingThreshold;
                			finishedRoll = true;
                		}
                	} else if(!view.flinging && !bRollNegLimit && !bRollLarge) {
                		finishedRoll = true;
                	}
            		
            		// Yaw keeps moving even while the view is flinging; crossing zero clamps it to
            		// exactly 0.
            		if(bYawLarge && !finishedYaw) {
            			view.renderer.cylinder.yaw -= stepYaw;
            			if(view.renderer.cylinder.yaw <= 0){
            				view.renderer.cylinder.yaw = 0;
            				finishedYaw = true;
            			}
            		}else if(bYawNegLimit && !finishedYaw){
            			view.renderer.cylinder.yaw += stepYaw;
            			if(view.renderer.cylinder.yaw >= 0){
            				view.renderer.cylinder.yaw = 0;
            				finishedYaw = true;
            			}            			
            		} else if(!view.flinging && !bYawNegLimit && !bYawLarge) {
            			finishedYaw = true;
            		}

                    try {
                        Thread.currentThread();
						Thread.sleep(3);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    
                    // Leaves once both axes are done; running is then cleared below.
                    if(finishedRoll && finishedYaw) {
                    	break;
                    }
                }
                
                running = false;
            }
        }, "AngleSpringbackThread");
        
        thread.start();
    }

    /** Signals the Angle Springback Thread to stop. */
    public void stop() {
    	if(running) {
    		Log.i(FishEyeView.logTag, "AngleSpringbackThread,stop.");
          running = false;
        }

        // Sleeps the calling thread 20 ms, several 3 ms ticks, so the loop has time to see running
        // cleared; the thread is not joined.
        try {
            Thread.currentThread();
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        thread = null;

        // Detaches from the view, so a later springback needs a new instance.
        this.view.angleSpringback = null;
    }
}
