/*
 * Plays one prompt sound at a time through the activity's soundPlayer, starting each sound from a
 * background thread. enqueue ignores a request for the sound that is already current. When a sound
 * is playing, it stops that sound and starts the new one after 500 ms. playToken, guarded by this
 * object's lock, lets only the latest request reach play, and older threads drop out after their
 * sleep. The mute state is applied to each newly started sound and on every change.
 */
package com.arcsoft.closeli.face;

import com.arcsoft.closeli.Logger;

class SoundQueue {

	/**
	 * Holds the resource id of the current sound, or -1 when there is none.
	 */
	int currentIndex;
	int soundId;
	boolean stopped;
	int playToken;
    
    final FaceRegistrationActivity activity;

	private boolean muted;

	SoundQueue(
			FaceRegistrationActivity host) {
		this.activity = host;
        this.currentIndex = -1;
        this.soundId = 0;
        this.stopped = false;
        this.muted = false;
    }

    public void enqueue(int soundResId, int repeat) {
    	
    	if (this.activity.stopped) {
    		Logger.debug(
    				"FaceRegistrationActivity",
    				String.format(
    						"Skip enqueue sound because of stop process, " +
							"index=[%s], " +
							"duration=[%s]",
    						soundResId, repeat));
    		return;
    	}
    	
        // A soundId above 0 means a sound is live; it is stopped first, and the 500 ms delay
        // separates the two prompts.
        if (currentIndex != soundResId) {
            if (soundId > 0) {
                release();
                playAsync(500, soundResId, repeat);
            } else {
                playAsync(0, soundResId, repeat);
            }
        }
    }

    public void stop() {
        release();
        currentIndex = -1;
    }

	public void setMuted(boolean muted) {
		this.muted = muted;
		applyVolume();
	}


    private void playAsync(final int delay, final int soundResId, final int repeat) {
        // stopped is cleared here, after release set it, so the new thread is not cancelled by its
        // own switch.
        stopped = false;
        currentIndex = soundResId;
        final int token;
        synchronized (this) {
            token = ++playToken;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    handle(delay, soundResId, repeat);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
            }

            private void handle(int delay, final int soundResId, final int repeat) throws InterruptedException {
            	if (activity.stopped) {
            		return;
            	}
            	
                if (stopped) {
                    return;
                }
                
                Thread.sleep(delay);

                synchronized (SoundQueue.this) {
                	if (activity.stopped) {
                		return;
                	}
                	
                    // A later playAsync has bumped the token, so this thread's sound is stale.
                    if (stopped || token != playToken) {
                        return;
                    }

                    soundId = activity.soundPlayer.play(soundResId, repeat);
                    applyVolume();
                }
            }
        }).start();
    }

    private void release() {
        synchronized (this) {
            stopped = true;
            activity.soundPlayer.stop(soundId);
            soundId = 0;
            notifyAll();
        }
    }

    final void applyVolume() {
        if (soundId > 0) {
            if (muted) {
            	activity.soundPlayer.setVolume(soundId, 0F);
            } else {
            	activity.soundPlayer.setVolume(soundId, 1F);
            }
        }
    }

}
