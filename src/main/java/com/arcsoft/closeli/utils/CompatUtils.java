/*
 * Static helpers that cover Android API-level differences: removing a layout listener, building an
 * alert dialog with a theme suited to the platform version, forcing a dialog's showing flag by
 * reflection, and answering a WebView SSL error. The methods share no state and can be called in
 * any order.
 */
package com.arcsoft.closeli.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class CompatUtils {
    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // When the flag is set, removeOnGlobalLayoutListener is looked up and invoked by
        // reflection. Any failure, including a missing method, is printed and swallowed, and the
        // listener then stays registered.
        if (BuildFlags.isLegacyApi) {
            try {
                ViewTreeObserver.class.getMethod("removeOnGlobalLayoutListener", new Class[]{ViewTreeObserver.OnGlobalLayoutListener.class}).invoke(view.getViewTreeObserver(), new Object[]{listener});
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static AlertDialog.Builder createDialogBuilder(Context context) {
        // Below Honeycomb the constructor that takes a theme is not available, so the default
        // theme is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return new AlertDialog.Builder(context);
        }
        return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
    }

    // Sets the dialog's private mShowing field through reflection.
    public static void setDialogShowing(DialogInterface dialog, boolean isShowing) {
        try {
            // The field is looked up only on the direct superclass of the runtime class. If that
            // superclass does not declare mShowing, the exception is printed and the dialog is
            // left unchanged.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, Boolean.valueOf(isShowing));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void proceedOnSslError(Context context, WebView view, SslErrorHandler handler, SslError error) {
        // The request is always cancelled. Context, view and error are ignored, so the page never
        // loads past the SSL error.
        handler.cancel();
    }
}
