/*
 * Creates one GuideView up front and writes each setting straight into its fields, returning
 * itself for chaining. build returns that same view, so setters called after build still change
 * it.
 */
package com.arcsoft.closeli.widget;

import android.app.Activity;
import android.view.View;

/** Sets up a GuideView: anchor, content, alignment, hole shape and size, shadow colour. */
public class GuideViewBuilder {
    private final GuideView view;

    private GuideViewBuilder(Activity activity) {
        view = new GuideView(activity);
    }

    public static GuideViewBuilder from(Activity activity) {
        return new GuideViewBuilder(activity);
    }

    public GuideViewBuilder anchor(View anchor) {
        // Each setter only stores a value. The view reads these fields in its next layout and
        // draw.
        view.anchor = anchor;
        return this;
    }

    public GuideViewBuilder content(View content) {
        view.content = content;
        return this;
    }

    public GuideViewBuilder align(GuideAlignment alignment) {
        view.alignment = alignment;
        return this;
    }

    /**
     * A radius of 0 or less makes the hole size follow the anchor.
     */
    public GuideViewBuilder radius(int radius) {
        view.radius = radius;
        return this;
    }

    public GuideViewBuilder offset(int x, int y) {
        view.offsetX = x;
        view.offsetY = y;
        return this;
    }

    public GuideViewBuilder shape(GuideShape shape) {
        view.shape = shape;
        return this;
    }

    public GuideViewBuilder shadowColor(int color) {
        view.shadowColor = color;
        return this;
    }

    public GuideViewBuilder dismissOnTouch(boolean dismiss) {
        view.dismissOnTouch = dismiss;
        return this;
    }

    public GuideView build() {
        return view;
    }
}
