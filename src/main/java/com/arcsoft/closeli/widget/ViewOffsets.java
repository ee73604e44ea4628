/*
 * Static entry points that move all children of a ViewGroup by a pixel offset, plus a reflective
 * setter for an int field declared on View.
 */
package com.arcsoft.closeli.widget;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * Moves a group's children through the one offset strategy (View's own offsets, on every SDK
 * level).
 */
public class ViewOffsets {

    /**
     * Fixed when the class loads; both offset methods delegate to it.
     */
    private static ChildOffsetStrategy strategy = new ApiBelow11OffsetStrategy();

    public static void offsetChildrenVertically(ViewGroup parent, int offset) {
        strategy.offsetChildrenVertically(parent, offset);
    }

    public static void offsetChildrenHorizontally(ViewGroup parent, int offset) {
        strategy.offsetChildrenHorizontally(parent, offset);
    }

    public static void setViewIntField(Object value, String fieldName, int fieldValue) {
        try {
            Class cls = View.class;
            // getDeclaredField finds only fields declared on View itself, not on its subclasses;
            // any lookup or access failure prints a stack trace and leaves the field unchanged.
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.setInt(value, fieldValue);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
