/*
 * Mostly stateless helpers, with three pieces of static state. A flag makes init load the native
 * libraries once. The last toast is kept so the next toast or beforePageChange can cancel it. The
 * single progress dialog is replaced by showProgressDialog and cleared by dismissProgressDialog.
 * Many methods are aliases that forward to one implementation, so changing that target changes
 * every alias: names go to getAppName, preview paths to getPreviewFilePath, the portrait checks to
 * isPhone, and the loading calls to the progress-dialog pair.
 */
package com.arcsoft.closeli.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers about the device the app runs on: screen, keyboard, toasts, progress dialogs,
 * formats, names and the app's file paths.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    /**
     * Only one progress dialog is tracked at a time, and it keeps the context it was made with
     * until it is dismissed.
     */
    private static ProgressDialog progressDialog;
    /**
     * The last toast shown, kept so a newer toast or a page change can cancel it.
     */
    private static Toast toast;
    /**
     * Read and written only inside synchronized init, so two threads cannot both pass the check.
     */
    private static boolean nativeLoaded;

    // ---- native libraries

    /** Loads the native libraries the cloud and ESD clients share; only the first call loads. */
    public static synchronized void init() {
        if (!nativeLoaded) {
            // The flag is set before loading, so a library that fails is not tried again on later
            // calls. loadLibrary's false result is ignored here, and a failure shows only in the
            // log.
            nativeLoaded = true;
            loadLibrary("stlport_shared");
            loadLibrary("crypto");
            loadLibrary("ssl");
        }
    }

    /** Loads lib&lt;name&gt;.so; a trailing ".so" in the name is dropped. */
    public static boolean loadLibrary(String name) {
        if (name.endsWith(".so")) {
            // "ssl.so" becomes "ssl", because System.loadLibrary adds the lib prefix and the .so
            // suffix itself.
            name = name.substring(0, name.length() - 3);
        }
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Logger.log(TAG, "loadLibrary failed: " + name + ", " + e.getMessage());
            return false;
        }
    }

    // ---- system

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Asks only for the top task. Any failure, such as an empty list or a
            // SecurityException, gives "".
            return am.getRunningTasks(1).get(0).topActivity.getClassName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** The country of the SIM, else of the locale, upper case. */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm != null ? tm.getSimCountryIso() : null;
        if (code == null || code.length() == 0) {
            code = context.getResources().getConfiguration().locale.getCountry();
        }
        // Locale.US keeps the upper-casing the same in every user language (Turkish would turn i
        // into a dotted capital); "us" becomes "US". If the locale has no country either, the
        // result is "".
        return code.toUpperCase(Locale.US);
    }

    /** Name of the active network type ("WIFI", "MOBILE"...), "" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null ? info.getTypeName() : "";
    }

    public static void dumpDeviceList(Map<String, ?> devices) {
        // A null map is logged as null instead of throwing.
        if (devices == null) {
            Logger.debug(TAG, "device list: null");
            return;
        }
        for (Map.Entry<String, ?> entry : devices.entrySet()) {
            Logger.debug(TAG, "device " + entry.getKey() + ": " + entry.getValue());
        }
    }

    public static void dumpDebugInfo() {
        Runtime rt = Runtime.getRuntime();
        // Used memory is the total heap minus free heap, in bytes; the thread count covers the
        // current thread's group.
        Logger.debug(TAG, String.format("memory used=[%s], max=[%s], threads=[%s]",
                rt.totalMemory() - rt.freeMemory(), rt.maxMemory(), Thread.activeCount()));
    }

    public static String toLogText(String url) {
        if (url == null) {
            return null;
        }
        // The query carries tokens: keep only the address.
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    public static String formatUrlForLog(String url) {
        return toLogText(url);
    }

    // ---- names

    public static String getAppName(Context context) {
        // The label the launcher shows. Each name getter below returns this same text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDisplayName(Context context) {
        return getAppName(context);
    }

    public static String getProductName(Context context) {
        return getAppName(context);
    }

    public static String getDeviceName(Context context) {
        return getAppName(context);
    }

    public static String getServiceName(Context context) {
        return getAppName(context);
    }

    public static String getPlanLabel(Context context) {
        return getAppName(context);
    }

    /** The app's folder name on external storage: its name without blanks. */
    public static String getAppDirName(Context context) {
        // \s matches any whitespace, so "My App" gives "MyApp".
        return getAppName(context).replaceAll("\\s", "");
    }

    public static String getAppFolderName(Context context) {
        return getAppDirName(context);
    }

    public static boolean isAccountSupported(Context context) {
        return true;
    }

    public static boolean isAddDeviceEnabled(Context context) {
        return true;
    }

    // ---- paths

    /** The file a camera's preview picture is kept in; every refresh overwrites it. */
    public static String getPreviewFilePath(String srcId) {
        // StoragePaths is set up with the application context before its cache directory is read.
        // The file name is appended directly to that text, with no separator added here.
        StoragePaths.init(IPCamApplication.getAppContext());
        return StoragePaths.getExternalCacheDir() + "preview_" + srcId + ".jpg";
    }

    public static String getPreviewPath(Context context, String srcId) {
        // Sets up with the given context, and then getPreviewFilePath sets up again with the
        // application context.
        StoragePaths.init(context);
        return getPreviewFilePath(srcId);
    }

    public static String getThumbnailPath(String srcId) {
        return getPreviewFilePath(srcId);
    }

    public static String getThumbnailPath(Context context, String srcId) {
        return getPreviewPath(context, srcId);
    }

    /** The last live picture of a camera, used as background of region and monitor settings. */
    public static String getSnapshotPath(Context context, String srcId) {
        StoragePaths.init(context);
        return StoragePaths.getExternalCacheDir() + "snapshot_" + srcId + ".jpg";
    }

    // ---- screen

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a device counts as a tablet at
        // 600 dp or more in either orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    /** Phones keep portrait; tablets turn with the sensor. */
    public static boolean isPortraitDevice(Context context) {
        // Like the three getters below it, this describes the device class, not the current
        // orientation; isPortrait reads the orientation.
        return isPhone(context);
    }

    public static boolean isPortraitMode(Context context) {
        return isPhone(context);
    }

    public static boolean usePortraitLayout(Context context) {
        return isPhone(context);
    }

    public static boolean shouldLockPortrait(Context context) {
        return isPhone(context);
    }

    /** Whether the screen is in portrait orientation now. */
    public static boolean isPortrait(Context context) {
        // Any value other than landscape counts as portrait, including an undefined orientation.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRotationSensorEnabled(Context context) {
        // Reads the system auto-rotate setting; a missing setting is taken as 0, meaning off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static boolean isScreenRotatable(Context context) {
        return isRotationSensorEnabled(context);
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Pixel sizes come from the window manager's default display, while getDensity reads the
        // context's resources.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenDensity(Context context) {
        return getDensity(context);
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /** Writes width and height in pixels into size[0] and size[1]. */
    public static void getScreenSize(Context context, int[] size) {
        DisplayMetrics dm = getMetrics(context);
        // The caller must pass an array of at least two elements, or this throws
        // ArrayIndexOutOfBoundsException.
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
    }

    public static void fillScreenSize(Context context, int[] size) {
        getScreenSize(context, size);
    }

    public static int getViewHeight(View view) {
        // Measures with no size limit, so the result is the height the view wants, not what a
        // parent would give it. This also replaces the view's previous measurement.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /** Render mode of the video view: 0 is the default renderer. */
    public static int getDisplayType(Context context) {
        return 0;
    }

    public static int getRenderMode(Context context) {
        return getDisplayType(context);
    }

    public static int getPixelFormat() {
        return PixelFormat.RGBA_8888;
    }

    // ---- keyboard

    public static void hideSoftInput(Context context, View view) {
        // Without a view there is no window token to hide the keyboard from.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden by window token, so any view attached to the focused window
        // works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        // The view takes focus first because the keyboard attaches to the focused view.
        // SHOW_IMPLICIT marks the request as not coming directly from the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(View view) {
        showSoftInput(view.getContext(), view);
    }

    /** The drawer covers the page: the keyboard goes away. */
    public static void onDrawerOpened(Activity activity, View view) {
        hideSoftInput(activity, view);
    }

    /** A toast of the page being left does not stay over the next page. */
    public static void beforePageChange() {
        if (toast != null) {
            // Cancelling removes a toast that is still showing or still waiting to show.
            toast.cancel();
            toast = null;
        }
    }

    // ---- toasts and dialogs

    public static void showToast(Context context, CharSequence text) {
        if (toast != null) {
            // The previous toast is cancelled, so quick calls replace each other instead of
            // queueing.
            toast.cancel();
        }
        // The application context keeps the static toast from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToastById(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showWarning(Context context, CharSequence text) {
        showToast(context, text);
    }

    /**
     * OK has no listener and only closes the dialog. The dialog is returned so the caller can
     * dismiss it.
     */
    public static AlertDialog showMessageDialog(Context context, CharSequence message) {
        AlertDialog dialog = CompatUtils.createDialogBuilder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAlert(Context context, CharSequence message) {
        return showMessageDialog(context, message);
    }

    /**
     * Either listener may be null, and a button with a null listener only closes the dialog.
     */
    public static AlertDialog showConfirmDialog(Context context, int messageId,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = CompatUtils.createDialogBuilder(context)
                .setMessage(context.getString(messageId))
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .create();
        dialog.show();
        return dialog;
    }

    public static void showProgressDialog(Context context) {
        // A dialog that is still showing is closed first, so only one is ever tracked.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so Back does not close it; only dismissProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // the window of the activity is gone already
            }
            // The reference is cleared even when dismiss throws, so the next show starts fresh and
            // the old context is let go.
            progressDialog = null;
        }
    }

    /**
     * Like hideLoading, dismissLoading and hideLoadingDialog, this forwards to
     * dismissProgressDialog.
     */
    public static void hideProgressDialog() {
        dismissProgressDialog();
    }

    public static void showLoading(Context context) {
        showProgressDialog(context);
    }

    public static void showLoadingDialog(Context context) {
        showProgressDialog(context);
    }

    public static void hideLoading() {
        dismissProgressDialog();
    }

    public static void dismissLoading() {
        dismissProgressDialog();
    }

    public static void hideLoadingDialog() {
        dismissProgressDialog();
    }

    // ---- time

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static boolean use24HourFormat(Context context) {
        return is24HourFormat(context);
    }

    public static java.text.DateFormat getDateFormat(Context context) {
        return DateFormat.getDateFormat(context);
    }

    public static java.text.DateFormat getTimeFormat(Context context) {
        return DateFormat.getTimeFormat(context);
    }

    public static java.text.DateFormat getDateTimeFormat() {
        // Uses the default locale's date and time styles, not the user's 12/24-hour setting that
        // getTimeFormat follows.
        return java.text.DateFormat.getDateTimeInstance();
    }

    /** Milliseconds since the epoch, as text. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTimeStamp() {
        return getTimestamp();
    }

    public static String getCurrentTime() {
        // Locale.US keeps Latin digits in the log text, for example "14:05:09.123".
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String getCurrentTimeString() {
        return getCurrentTime();
    }

    public static int getCurrentHour() {
        // Hour 0 to 23 in the default time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String formatTime(long millis) {
        // Formats in the default time zone, so the same millisecond value gives different text on
        // devices in different zones.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
