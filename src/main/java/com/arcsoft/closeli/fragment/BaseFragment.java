/*
 * Base fragment that keeps its host activity and application context and adds selection, back and
 * key hooks that subclasses override. attachListener and detachListener notify a FragmentListener
 * and then call onSelected or onDeselected, and the public dispatch methods forward to the
 * protected hooks.
 */
package com.arcsoft.closeli.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    public Activity activity;
    protected Context context;

    public void onAttach(Activity activity) {
        this.activity = activity;
        // The application context outlives the activity, so it stays usable after detach.
        this.context = activity.getApplicationContext();
        super.onAttach(activity);
    }

    public void onDetach() {
        // activity is null after detach, while context is kept.
        this.activity = null;
        super.onDetach();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
    }

    protected void onSelected() {
    }

    protected void onDeselected() {
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    protected boolean isBackHandled() {
        return false;
    }

    protected boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    protected void onNewIntent(Intent intent) {
    }

    public Object getTitle() {
        return "";
    }

    /**
     * onSelected runs even when listener is null.
     */
    public void attachListener(FragmentListener listener) {
        if (listener != null) {
            listener.onAttached(this);
        }
        onSelected();
    }

    /**
     * The listener is told only when notify is true, but onDeselected always runs.
     */
    public void detachListener(FragmentListener listener, boolean notify) {
        if (listener != null && notify) {
            listener.onDetached(this);
        }
        onDeselected();
    }

    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        return onKeyEvent(keyCode, event);
    }

    public void handleIntent(Intent intent) {
        onNewIntent(intent);
    }

    public String getPageName() {
        return null;
    }
}
