package com.arcsoft.closeli;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/** Short prompt sounds, loaded once under a key and played from memory. */
public class SoundPlayer {
    private final Context context;
    private final SoundPool pool;
    private final SparseIntArray samples = new SparseIntArray();

    private SoundPlayer(Context context) {
        this.context = context;
        pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    public static SoundPlayer create(Context context) {
        return new SoundPlayer(context.getApplicationContext());
    }

    public void load(int key, int rawResId) {
        samples.put(key, pool.load(context, rawResId, 1));
    }

    /** Plays the sound of a key, repeated the given number of times more; returns its stream, 0 if none. */
    public int play(int key, int repeat) {
        int sample = samples.get(key, 0);
        return sample == 0 ? 0 : pool.play(sample, 1f, 1f, 1, repeat, 1f);
    }

    public void stop(int streamId) {
        if (streamId != 0) {
            pool.stop(streamId);
        }
    }

    public void setVolume(int streamId, float volume) {
        pool.setVolume(streamId, volume, volume);
    }

    public void release() {
        pool.release();
    }
}
