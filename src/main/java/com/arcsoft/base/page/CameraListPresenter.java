package com.arcsoft.base.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.database.CameraDao;
import com.arcsoft.closeli.utils.CompatUtils;
import com.loosafe17see.ali.R;

/**
 * A page shown inside a host activity, inside the view it is given: the camera list pages and the
 * face recognition page. The host forwards its lifecycle (onCreate ... onDestroy, or start and
 * destroy), keys, intents and results; pages override the hooks they need.
 */
public class CameraListPresenter {
    public final Activity activity;
    public final Activity hostActivity;
    public final Context context;
    protected final View contentView;
    private boolean destroyed;
    private boolean resumed;
    private ProgressDialog progressDialog;

    public CameraListPresenter(Activity activity, View contentView) {
        this.activity = activity;
        this.hostActivity = activity;
        this.context = activity;
        this.contentView = contentView;
    }

    /** Stores a camera's changed state in the phone's camera list. */
    public static void syncCamera(Context context, CameraDevice camera) {
        CameraDao.updateCamera(context.getContentResolver(), camera);
    }

    /** Compares dot-separated versions part by part, numeric parts as numbers; negative when v1 is older. */
    protected static int compareVersionNames(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String p1 = i < a.length ? a[i] : "0";
            String p2 = i < b.length ? b[i] : "0";
            int result;
            if (p1.matches("\\d+") && p2.matches("\\d+")) {
                p1 = p1.replaceFirst("^0+(?=.)", "");
                p2 = p2.replaceFirst("^0+(?=.)", "");
                result = p1.length() != p2.length() ? p1.length() - p2.length() : p1.compareTo(p2);
            } else {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    // ---- lifecycle, as the host calls it

    public void onCreate() {
        onCreated();
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        resumed = false;
        hideProgress();
        onClose();
    }

    public void start() {
        onCreate();
        resumed = true;
    }

    public void destroy() {
        onDestroy();
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    public boolean handleBackPressed() {
        return onBackPressed();
    }

    public void handleIntent(Intent intent) {
        onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ---- hooks

    protected void onCreated() {
    }

    protected void onClose() {
    }

    protected void onNewIntent(Intent intent) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    // ---- what pages read of their host

    public Activity getActivity() {
        return activity;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Context getHostContext() {
        return activity;
    }

    public Context getAppContext() {
        return activity.getApplicationContext();
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public Resources getPageResources() {
        return activity.getResources();
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return activity.getString(resId, args);
    }

    public String getResString(int resId) {
        return activity.getString(resId);
    }

    public CharSequence getText(int resId) {
        return activity.getText(resId);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public boolean isFinishing() {
        return activity.isFinishing();
    }

    /** In front: started (or resumed by the host) and not paused or destroyed since. */
    public boolean isResumed() {
        return resumed && !destroyed;
    }

    public Intent getIntent() {
        return activity.getIntent();
    }

    /** A spinner dialog with the given message that the user cannot cancel. */
    public void showProgress(int messageId) {
        hideProgress();
        progressDialog = ProgressDialog.show(activity, null, activity.getString(messageId), true, false);
    }

    /** An alert with the given title and message; its OK button calls listener. */
    public void showAlert(int titleId, int messageId, boolean cancelable, DialogInterface.OnClickListener listener) {
        CompatUtils.createDialogBuilder(activity).setTitle(titleId).setMessage(messageId)
                .setCancelable(cancelable)
                .setPositiveButton(activity.getString(R.string.common_btn_ok), listener).show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isPageDestroyed() {
        return destroyed;
    }
}
