/*
 * Draws a pill-shaped on/off toggle over CompoundButton's checked state, sized 52 by 30 dp unless
 * the layout asks otherwise. The checked listener is also kept in a field, so setChecked with
 * notify false can detach it, change the state and put it back. A second listener hears each press
 * as it begins.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

/** The on/off switch of the settings rows: a rounded track with a round thumb. */
public class SettingsSwitch extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Copy of the listener given to setOnCheckedChangeListener; setChecked(boolean, boolean)
     * reinstalls it after a silent change.
     */
    private OnCheckedChangeListener checkedListener;
    private SettingsSwitchEventListener eventListener;

    public SettingsSwitch(Context context) {
        this(context, null);
    }

    public SettingsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setSettingsSwitchEventListener(SettingsSwitchEventListener listener) {
        eventListener = listener;
    }

    /** With notify false the state changes without telling the listener. */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
            return;
        }
        // The superclass listener is cleared only for this one setChecked call. checkedListener
        // must therefore hold the current listener, because it is what gets put back.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires on ACTION_DOWN, before the superclass toggles the state on the click that ends the
        // gesture; a disabled switch reports nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && eventListener != null && isEnabled()) {
            eventListener.onSwitchTouched();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = h / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(isChecked() ? Color.rgb(0x2d, 0xb7, 0xf5) : Color.rgb(0xcc, 0xcc, 0xcc));
        // A radius of h/2 makes both ends of the track half circles, and a disabled switch draws
        // its track at half opacity. The later setColor(WHITE) resets alpha as well, so the thumb
        // is always opaque.
        paint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = isChecked() ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius - 2, paint);
    }
}
