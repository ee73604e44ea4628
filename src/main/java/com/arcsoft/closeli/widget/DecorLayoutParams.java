/*
 * Layout params that carry a decor flag and a gravity; the no-argument constructor fills the
 * parent in both directions.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout parameters for views added to a VerticalViewPager.
 */
public class DecorLayoutParams extends ViewGroup.LayoutParams{

    public DecorLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }

    public DecorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Gravity comes from the first attribute of VerticalViewPager.LAYOUT_ATTRS and is 0 when
        // that attribute is absent; the array is recycled once the value is read.
        final TypedArray array = context.obtainStyledAttributes(attrs, VerticalViewPager.LAYOUT_ATTRS);
        this.gravity = array.getInteger(0, 0);
        array.recycle();
    }

    /**
     * Defaults to false.
     */
    public boolean decor;

    /**
     * Gravity read from the layout attributes.
     */
    public int gravity;
}
