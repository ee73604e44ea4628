/*
 * Replaces the field's background with one line drawn after the text, coloured by focus on every
 * draw.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field drawn with only a line under the text, darker while it has the focus. */
public class EditTextWithBottomLine extends EditText {
    private final Paint paint = new Paint();

    public EditTextWithBottomLine(Context context) {
        this(context, null);
    }

    public EditTextWithBottomLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The transparent background removes the default underline, so only the drawn line shows.
        setBackgroundColor(Color.TRANSPARENT);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isFocused() ? Color.rgb(0x2d, 0xb7, 0xf5) : Color.LTGRAY);
        // The scroll offsets are added because the canvas is in scrolled content coordinates.
        // Without them the line would move away when the text scrolls.
        float y = getHeight() - paint.getStrokeWidth() + getScrollY();
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, paint);
    }
}
