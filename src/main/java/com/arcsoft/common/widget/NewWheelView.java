package com.arcsoft.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that picks one of a list of texts (built on the platform NumberPicker). The first item
 * is selected until the user turns the wheel.
 */
public class NewWheelView extends NumberPicker {
    private final List<String> items = new ArrayList<String>();

    public NewWheelView(Context context) {
        super(context);
    }

    public NewWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Displayed values must be cleared before the range shrinks below their count.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            setDisplayedValues(items.toArray(new String[items.size()]));
        }
        setWrapSelectorWheel(false);
        setValue(0);
    }

    public int getSeletedIndex() {
        return getValue();
    }

    /** The selected text, or "" when there are no items. */
    public String getSeletedItem() {
        int index = getValue();
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
