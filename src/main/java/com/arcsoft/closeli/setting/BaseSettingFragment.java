package com.arcsoft.closeli.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.arcsoft.closeli.utils.DeviceUtils;

/**
 * A setting page shown as a fragment over its host activity's content. open()/show() add it,
 * close() removes it. The host forwards its key events to onKeyUp; BACK reaches onKeyDown, which
 * by default closes the page and tells the callback through onBack.
 */
public class BaseSettingFragment extends Fragment {
    protected FragmentActivity activity;
    protected Context context;
    /** The one callback given to the constructor, under the names the subclasses use. */
    protected FragmentResultCallback callback;
    protected FragmentResultCallback listener;
    protected FragmentResultCallback host;

    private boolean dismissed = true;

    public BaseSettingFragment() {
    }

    public BaseSettingFragment(FragmentResultCallback callback, FragmentActivity activity) {
        this.callback = callback;
        this.listener = callback;
        this.host = callback;
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        if (activity == null && ctx instanceof FragmentActivity) {
            activity = (FragmentActivity) ctx;
        }
        if (context == null) {
            context = ctx;
        }
    }

    public void open() {
        show();
    }

    public void show() {
        if (activity == null || !dismissed) {
            return;
        }
        dismissed = false;
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, this, getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void close() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        hideProgressDialog();
        if (activity != null && isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().remove(this)
                    .commitAllowingStateLoss();
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /** True once the page is closed or no longer attached to an activity. */
    public boolean isFragmentGone() {
        return dismissed || activity == null || activity.isFinishing() || isDetached();
    }

    public boolean isInactive() {
        return isFragmentGone() || isRemoving();
    }

    protected void showLoading() {
        showProgressDialog();
    }

    protected void hideLoading() {
        hideProgressDialog();
    }

    protected void showProgress() {
        showProgressDialog();
    }

    protected void hideProgress() {
        hideProgressDialog();
    }

    protected void showProgressDialog() {
        if (activity != null) {
            DeviceUtils.showProgressDialog(activity);
        }
    }

    protected void hideProgressDialog() {
        DeviceUtils.hideProgressDialog();
    }

    /** BACK closes the page and hands the callback a null bundle; other keys are not consumed. */
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            if (callback != null) {
                callback.onBack(null);
            }
            return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (dismissed) {
            return false;
        }
        return onKeyDown(keyCode, event);
    }
}
