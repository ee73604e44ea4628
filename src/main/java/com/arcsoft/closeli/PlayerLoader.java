package com.arcsoft.closeli;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes a new VideoPlayer for a screen, on the main thread once the closing of earlier players
 * no longer holds the registry, and hands it to the callback. release() drops a load not yet done.
 */
public class PlayerLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerStateListener listener;
    private final PlayerCallback callback;
    private boolean released;

    private final Runnable create = new Runnable() {
        @Override
        public void run() {
            if (!released) {
                callback.onEvent(new VideoPlayer(listener), null);
            }
        }
    };

    /** previous is a player this load replaces; it has been closed by the caller, or is null. */
    public PlayerLoader(Player previous, PlayerStateListener listener, PlayerCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (VideoPlayer.registry) {
                    // a closing player notifies the registry when it is gone
                    if (!VideoPlayer.registry.isEmpty()) {
                        try {
                            VideoPlayer.registry.wait(3000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                handler.post(create);
            }
        }, "PlayerLoader").start();
    }

    public void release() {
        released = true;
        handler.removeCallbacks(create);
    }
}
