/*
 * Runs a one-shot background thread that, only in dewarp mode 7 with install position 101 and a
 * renderer holding a cylinder sphere, steps the sphere's yaw and pitch offset up toward their
 * resting values while decaying the spin, redrawing through the renderer's animator after each
 * step. A touch on the view or a cleared resetDone flag ends the loop early. start() and stop()
 * coordinate only through the running flag.
 */
package com.privarex.clplayer.player.fisheye;

class AnimationController {
	final FishEyeView view;
	private Thread animationThread;
	boolean running;
	float speed;

	AnimationController(FishEyeView paramFishEyeView) {
		this.view = paramFishEyeView;
		this.running = false;
		this.speed = 4.5F;
	}

	public void start() {
		// The thread never clears running itself, so a second start() does nothing until stop()
		// has been called.
		if (!this.running) {
			this.running = true;
			this.speed = 4.5F;
			this.animationThread = new Thread(new Runnable() {
				// Eases yaw and pitch back to their resting values while the spin slows down.
				@Override
				public void run() {
					if (view.dewarpMode == 7) {
						if ((101 == view.installPosition)
								&& (view.renderer != null)
								&& (view.renderer.cylinderSphere != null)) {
							while ((view.renderer.cylinderSphere.yaw < 0.0F)
									|| (view.renderer.cylinderSphere.pitchOffset < FishEyeView.yawOffset)) {
								if ((!view.touchActive) && (view.resetDone)) {
									if (view.renderer.cylinderSphere.yaw < 0.0F) {
										view.renderer.cylinderSphere.yaw += 0.6F;
									}
									if (view.renderer.cylinderSphere.pitchOffset < FishEyeView.yawOffset) {
										view.renderer.cylinderSphere.pitchOffset += 0.03F;
									}
									// Speed shrinks by 2% per step, e.g. 4.5, then 4.41, then
									// about 4.32, so each spin change is smaller than the last.
									speed *= 0.98F;
									view.renderer.cylinderSphere.spin -= speed;

									if (view.renderer.animator != null) {
										view.renderer.animator.start();
										view.renderer
												.updateTilt(view.renderer.cylinderSphere.tiltY);
										view.renderer.animator.stop();
									}
									try {
										Thread.currentThread();
										Thread.sleep(2L);
									} catch (InterruptedException localInterruptedException) {
										localInterruptedException.printStackTrace();
									}
								} else {
									// Aborting leaves yaw and pitch wherever they stopped, without
									// the final snap below.
									view.resetDone = false;
									return;
								}
							}
							// The fixed steps of 0.6 and 0.03 can pass the targets, so both are
							// set to the exact resting values.
							view.renderer.cylinderSphere.yaw = 0.0F;
							view.renderer.cylinderSphere.pitchOffset = FishEyeView.yawOffset;
						}
						view.resetDone = false;
					}
				}
			}, "BasicAnimationThread");
			this.animationThread.start();
		}
	}

	public void stop() {
		if (this.running) {
			// The easing loop does not read running, so it keeps going until its own exit
			// conditions are met.
			this.running = false;
			try {
				Thread.currentThread();
				Thread.sleep(20L);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
			this.animationThread = null;
		}
	}
}
