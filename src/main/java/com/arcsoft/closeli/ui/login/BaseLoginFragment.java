package com.arcsoft.closeli.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.support.v4.app.an;
import android.support.v4.app.w;
import android.view.KeyEvent;

import com.arcsoft.closeli.Logger;

public class BaseLoginFragment extends Fragment {
    protected w           activity;
    protected DismissListener listener;
    private ac        fragmentManager;

    public BaseLoginFragment(final DismissListener listener, final w activity) {
        this.listener = listener;
        this.activity = activity;
        this.fragmentManager = activity.e();
    }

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

        activity = null;
        listener = null;

        super.onDestroy();
    }

    protected boolean handleKey(int keyCode, KeyEvent event) {
        return false;
    }

    protected void replaceIn(int containerViewId) {
        an transaction = fragmentManager.a();
        transaction.a(containerViewId, this);
        transaction.b();
    }

    protected void removeSelf() {
        an transaction = fragmentManager.a();
        transaction.a(this);
        transaction.b();
    }
}
