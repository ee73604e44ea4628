package com.arcsoft.closeli.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.closeli.utils.PermissionUtils;

/**
 * Base of the round hold-to-talk buttons that draw their own bitmaps. Subclasses load the normal
 * and pressed bitmaps, track the press and draw the level rank; this class swaps the shown bitmap
 * with the press and reports start and stop to the listener, as AudioTalkImageView does.
 */
public abstract class AudioTalkView extends View {

    protected Bitmap normalBitmap;

    protected Bitmap pressedBitmap;

    protected Bitmap currentBitmap;

    protected boolean pressed = false;

    protected int rank = 0;

    private AudioTalkListener listener;

    public AudioTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setRank(int rank);

    public abstract void setDecibel(long decibel);

    public void setAudioTalkViewListener(AudioTalkListener listener) {
        this.listener = listener;
    }

    /**
     * The hit area is the circle around the view centre whose radius is half the width.
     */
    protected boolean isInside(float x, float y) {
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - getHeight() / 2, 2)) <= getWidth() / 2;
    }

    protected final void dispatchTalkState(boolean talking) {
        currentBitmap = talking ? pressedBitmap : normalBitmap;
        invalidate();
        if (talking) {
            if (PermissionUtils.checkAndRequestPermissions((Activity) getContext(), PermissionUtils.MICROPHONE_PERMISSIONS, 3)) {
                if (listener != null) listener.onTalkStart();
            }
        } else {
            if (PermissionUtils.checkPermissions((Activity) getContext(), PermissionUtils.MICROPHONE_PERMISSIONS)) {
                if (listener != null) listener.onTalkStop();
            }
        }
    }
}
