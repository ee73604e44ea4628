/*
 * A circular hold-to-talk image that reports talk start and stop to an AudioTalkListener. Touch
 * handling schedules state changes on a Handler: start is sent 200 ms after a press inside the
 * circle, while release, cancel or leaving the circle stops talk. dispatchTalkState gates both
 * callbacks on the microphone permission and needs the view's context to be an Activity.
 */
package com.arcsoft.closeli.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.arcsoft.closeli.utils.PermissionUtils;

public class AudioTalkImageView extends ImageView {

    private Handler handler;

    private AudioTalkListener listener;

    /**
     * Tracks whether a start has been dispatched, so each start and stop is reported once.
     */
    boolean talking = false;

    @SuppressLint("HandlerLeak")
    public AudioTalkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (!talking) {
                            talking = true;
                            dispatchTalkState(talking);
                        }
                        break;
                    case 1:
                        if (talking) {
                            talking = false;
                            dispatchTalkState(talking);
                        }
                        break;
                }
            }
        };
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInside(event.getX(), event.getY())) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clearing both message types before scheduling means a release within 200 ms
                    // cancels the start, so a quick tap never starts talk.
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(0, 200);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                    break;
                default:
                    return super.onTouchEvent(event);
            }
        } else {
            handler.removeMessages(0);
            if (talking) {
                talking = false;
                dispatchTalkState(talking);
            }
        }
        return true;
    }

    /**
     * 设置触摸监听
     *
     * @param listener 点击和抬起事件
     */
    public void setAudioTalkViewListener(AudioTalkListener listener) {
        this.listener = listener;
    }

    /**
     * 是否在区域内
     */
    private boolean isInside(float x, float y) {
        // Hit area is a circle centred in the view with radius half the width; for example, in a
        // 100x100 view the touch (90, 90) is about 56.6 from the centre and falls outside.
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - getHeight() / 2, 2)) <= getWidth() / 2;
    }

    final void dispatchTalkState(boolean talking) {
        if (talking) {
            // Start asks for microphone permission with request code 3 if it is missing, and the
            // listener hears onTalkStart only when permission is already granted.
            if (PermissionUtils.checkAndRequestPermissions((Activity) getContext(), PermissionUtils.MICROPHONE_PERMISSIONS, 3)) {
                if (listener != null) listener.onTalkStart();
            }
        } else {
            // Stop only checks permission without asking, so onTalkStop is skipped when permission
            // is absent.
            if (PermissionUtils.checkPermissions((Activity) getContext(), PermissionUtils.MICROPHONE_PERMISSIONS)) {
                if (listener != null) listener.onTalkStop();
            }
        }
    }
}
