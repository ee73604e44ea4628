package com.arcsoft.closeli.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Drops the views the input method manager still holds after an activity is gone, so the activity
 * can be collected. Given an activity it drops only that activity's views; given the application
 * context, every view it holds.
 */
public class ActivityCleaner {
    private static final String[] FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        boolean all = context == context.getApplicationContext();
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && (all || belongsTo((View) value, context))) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // this platform keeps no such field
            }
        }
    }

    private static boolean belongsTo(View view, Context context) {
        Context c = view.getContext();
        while (c instanceof ContextWrapper) {
            if (c == context) {
                return true;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == context;
    }

    public static void clearActivities(Context context) {
        clear(context);
    }

    public static void clean(Context context) {
        clear(context);
    }

    public static void release(Context context) {
        clear(context);
    }
}
