/*
 * Base for login-screen fragments that are built with a dismiss listener and the host activity,
 * then put into and taken out of a container through the activity's support fragment manager.
 * Subclasses call replaceIn to appear and removeSelf to leave. Both need the two-argument
 * constructor, the only place the manager is set.
 */
package com.arcsoft.closeli.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.arcsoft.closeli.Logger;

public class BaseLoginFragment extends Fragment {
    protected FragmentActivity           activity;
    protected DismissListener listener;
    private FragmentManager        fragmentManager;

    public BaseLoginFragment(final DismissListener listener, final FragmentActivity activity) {
        this.listener = listener;
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Sets no fields, so activity, listener and fragmentManager all stay null.
     */
    public BaseLoginFragment() {
    }

    @Override
    public void onDestroyView() {
        Logger.log("test", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.log("test", "onDestroy");

        // Drops the activity and listener so the destroyed fragment no longer holds them.
        activity = null;
        listener = null;

        super.onDestroy();
    }

    protected boolean handleKey(int keyCode, KeyEvent event) {
        return false;
    }

    protected void replaceIn(int containerViewId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, this);
        transaction.commit();
    }

    protected void removeSelf() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }
}
