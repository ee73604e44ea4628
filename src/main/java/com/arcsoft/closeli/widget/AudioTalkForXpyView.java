/*
 * A hold-to-talk button that draws a fixed background bitmap and, while pressed, a spreading
 * bitmap scaled and faded by the current rank. Touches inside the control start talk only after a
 * 200 ms hold, and release, cancel or leaving the control stops it, with the state change
 * serialised through a Handler. Decibel readings become ranks at ten decibels per rank, and
 * setRank triggers a redraw. The range and rank limits are static, so setting them changes every
 * instance.
 */
package com.arcsoft.closeli.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.loosafe17see.ali.R;

/**
 * 对讲按钮
 */
public class AudioTalkForXpyView extends AudioTalkView {

    private static int maxAlpha = 255;

    private static int minAlpha = 80;

    private static float maxScale = 1.8f; // 实际上是setMaxRange

    private static float minScale = 1.0f;

    private static int maxRank = 10; // 实际上是setMaxRank

    private Handler handler;

    @SuppressLint("HandlerLeak")
    public AudioTalkForXpyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.talk_back_n);// 静态背景
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.talk_back_p);// 点击背景
        currentBitmap = normalBitmap; // 需要显示的图片，由是否为点击状态决定是静态背景还是点击背景图片
        rankBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.talk_back_p_01);// 动态扩散图片
        // Message 0 starts talk and message 1 stops it. Each one checks pressed first, so repeated
        // messages dispatch each state only once.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (!pressed) {
                            pressed = true;
                            dispatchTalkState(pressed);
                        }
                        break;
                    case 1:
                        if (pressed) {
                            pressed = false;
                            dispatchTalkState(pressed);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Set the max range of the animation.<br>
     * 设置MaxRange的值 (作用域在所有实例之间，设置一次即可)
     *
     * @param range Set max range Bigger or equal to 0.
     */
    public void setMaxRange(float range) {
        if (range < 0) {
            throw new IllegalArgumentException("Max range can not be negative.");
        }
        maxScale = range;
    }

    /**
     * Set the max rank value. The rank goes from 0 to the max rank.
     *
     * @param rank Set max rank value.
     */
    public void setMaxRank(int rank) {
        if (rank < 0) {
            throw new IllegalArgumentException("Max rank can not be negative.");
        }
        maxRank = rank;
    }

    /**
     * Set the rank value, from 0 to the max rank value.
     *
     * @param range Set range value.
     */
    @Override
    public void setRank(int range) {
        // A rank outside 0..maxRank throws instead of being clamped, so callers must keep values
        // in range.
        if (range < 0) {
            throw new IllegalArgumentException("range can not be negative.");
        }
        if (range > maxRank) {
            throw new IllegalArgumentException(String.format("range can not large then %s.", maxRank));
        }
        this.rank = range;
        invalidate();
    }

    /**
     * Set the decibel value. Every 10 decibels make one rank.
     *
     * @param decibel Set decibel value.
     */
    @Override
    public void setDecibel(long decibel) {
        // Integer division truncates; with maxRank 10, 105 dB gives rank 10, while 110 dB gives
        // rank 11 and throws, as does any value of -10 or below.
        setRank((int) (decibel / 10));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInside(event.getX(), event.getY())) {// 控件内
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any pending start or stop is cleared, and start is only sent after 200 ms,
                    // so a release before then removes the start and the stop message dispatches
                    // nothing.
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
            // Moving outside the control drops a pending start and ends an active talk at once,
            // without going through the Handler.
            handler.removeMessages(0);
            if (pressed) {
                pressed = false;
                dispatchTalkState(pressed);
            }
        }
        // The touch is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private Bitmap rankBitmap;

    @Override
    public void onDraw(Canvas canvas) {
        // Higher rank fades the spreading image; with the defaults, rank 0 gives alpha 255, rank 5
        // gives 80 + 175 * 5 / 10 = 167, and rank 10 gives 80.
        int alpha = minAlpha + ((maxAlpha - minAlpha) * (maxRank - rank) / maxRank);// 根据指数调整alpha值
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        int width = getWidth();
        int height = getHeight();
        if (pressed) {
            // The scale grows linearly from 1 to maxScale; for example, rank 5 of 10 with maxScale
            // 1.8 gives 1.4, so a 100 px bitmap is drawn at 140 px, centred.
            int dWidth = (int) (rankBitmap.getWidth() * (1 + (maxScale - minScale) * rank / maxRank));// 根据动态显示的最大值调整位图的宽
            int dHeight = (int) (rankBitmap.getHeight() * (1 + (maxScale - minScale) * rank / maxRank));
            canvas.drawBitmap(rankBitmap,
                    new Rect(0, 0, rankBitmap.getWidth(), rankBitmap.getHeight()),
                    new Rect((width - dWidth) / 2, (height - dHeight) / 2, (width + dWidth) / 2, (height + dHeight) / 2), paint);// 指数越大图越大
        }
        int left = (width) / 2 - (currentBitmap.getWidth()) / 2;
        int top = (height) / 2 - (currentBitmap.getHeight()) / 2;

        canvas.drawBitmap(currentBitmap, left, top, null); // 在中心绘制图片
    }
}
