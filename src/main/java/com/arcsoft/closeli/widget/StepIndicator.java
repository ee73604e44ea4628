/*
 * Fills a container with one small oval per step, the current one dark grey and the rest light
 * grey; setStepCount rebuilds the dots and reapplies the remembered step.
 */
package com.arcsoft.closeli.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** One dot per step in a container; the dot of the current step is drawn darker. */
public class StepIndicator {
    private final ViewGroup container;
    private final StepIndicatorStyle style;
    private int current;

    public StepIndicator(ViewGroup container, StepIndicatorStyle style) {
        this.container = container;
        this.style = style;
    }

    public void setStepCount(int count) {
        container.removeAllViews();
        // Each dot is 8 dp square with half that as its left and right margin, e.g. 16 px with 8
        // px margins at density 2; the params are LinearLayout's.
        int size = (int) (8 * container.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(container.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            container.addView(dot, params);
        }
        setCurrentStep(current);
    }

    /**
     * A step outside 0 to count-1 leaves every dot light, and the value is kept so a later
     * setStepCount reapplies it.
     */
    public void setCurrentStep(int step) {
        current = step;
        for (int i = 0; i < container.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == step ? Color.DKGRAY : Color.LTGRAY);
            container.getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    public void release() {
        container.removeAllViews();
    }
}
