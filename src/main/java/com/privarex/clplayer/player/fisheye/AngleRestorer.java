/*
 * Eases the renderer cylinder's yaw and roll back to zero on a background thread, moving both a
 * fixed amount every 3 ms so that they arrive together. restoreAngle starts the thread, and the
 * loop reads and writes the cylinder fields directly. The loop only steps while running is true,
 * which restoreAngle itself does not set. stop clears running and detaches this object from the
 * view.
 */
package com.privarex.clplayer.player.fisheye;

import android.util.Log;

class AngleRestorer {
    final FishEyeView view;

    /** The thread in which the restore runs; null when stopped. */
    private Thread thread;

    /** Whether the restore thread should keep running. */
    volatile boolean running;
    float step;
    
    AngleRestorer(FishEyeView view) {
    	this.view = view;
        running = false;
        step = 0;
    }

    public void restoreAngle(float distance) {    	
    	// distance is the yaw change per 3 ms tick; roll moves by distance times fRatio.
    	step = distance;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean finishedYaw = false;
                boolean finishedRoll= false;
                float fRatio = 2.5f;
                
                if((view.renderer != null) && (view.renderer.cylinder != null)) {
                	if(0 != view.renderer.cylinder.yaw && 0 != view.renderer.cylinder.roll ){
                    	// Scales roll's step by |roll|/|yaw| so both reach zero on the same tick:
                    	// yaw 10, roll 25 and step 0.5 give fRatio 2.5, roll steps of 1.25 and 20
                    	// ticks for each. If either angle is zero the default 2.5 is kept.
                    	fRatio =  Math.abs(view.renderer.cylinder.roll) /  Math.abs(view.renderer.cylinder.yaw);
                    }
                }
                
                while(((view.renderer != null) && (view.renderer.cylinder != null))
                		&&(view.renderer.cylinder.yaw != 0 || view.renderer.cylinder.roll != 0)
                		&& running) {
                	// Yaw moves toward zero from whichever side it is on. The finished flag stops
                	// the second branch from undoing an overshoot on the same tick. A yaw of
                	// exactly 0 still takes one step to -step before it counts as finished.
                	if(view.renderer.cylinder.yaw >= 0 && !finishedYaw){
                		view.renderer.cylinder.yaw -= step;
                		if(view.renderer.cylinder.yaw <= 0){
                			finishedYaw = true;
                		}
                	}
                	if(view.renderer.cylinder.yaw <= 0 && !finishedYaw){
                		view.renderer.cylinder.yaw += step;
                		if(view.renderer.cylinder.yaw >= 0){
                			finishedYaw = true;
                		}
                	}
                	
                	if(view.renderer.cylinder.roll >= 0 && !finishedRoll){
                		view.renderer.cylinder.roll -= step*fRatio;
                		if(view.renderer.cylinder.roll <= 0){
                			finishedRoll = true;
                		}
                	}
                	if(view.renderer.cylinder.roll <= 0 && !finishedRoll){
                		view.renderer.cylinder.roll += step*fRatio;
                		if(view.renderer.cylinder.roll >= 0){
                			finishedRoll = true;
                		}
                	}

                    try {
                        Thread.currentThread();
						Thread.sleep(3);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    
                    // Both angles are forced to exactly zero once both have crossed, which removes
                    // any overshoot.
                    if(finishedYaw && finishedRoll){
                    	view.renderer.cylinder.yaw = 0;
                    	view.renderer.cylinder.roll = 0;
                    	
                    	break;
                    }
                }
                
                // Cleared on every exit, including when the view or cylinder goes away, so running
                // reads false once the thread is done.
                running = false;
            }
        }, "AngleRestoreThread");
        
        thread.start();
    }

    /** Signals the Angle Restore Thread to stop. */
    public void stop() {
    	if(running) {
        Log.d(FishEyeView.logTag, "AngleRestoreThread,stop.");
          running = false;
        }
    	
    	thread = null;
    	
    	// Detaches itself from the view; the thread is not joined and finishes the tick it is in.
    	this.view.angleRestorer = null;
    }
}
