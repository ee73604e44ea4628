/*
 * Builds its only view in code, a FrameLayout whose generated id serves as the fragment container,
 * and keeps that id across recreation. On creation it reuses the fragment already in that
 * container or adds a new one, then registers itself as the fragment's listener. Back presses go
 * to the fragment, and onDetached ends the activity.
 */
package com.arcsoft.closeli.face;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.arcsoft.closeli.fragment.BaseFragment;
import com.arcsoft.closeli.fragment.FaceManagerFragment;
import com.arcsoft.closeli.fragment.FragmentListener;
import com.arcsoft.closeli.utils.BaseSupportActivity;

/**
 * The face manager page on its own, for the camera in the extra com.loosafe17see.ali.src: hosts
 * FaceManagerFragment in manager mode and closes when the fragment leaves.
 */
public class FaceRecognitionManagerActivity extends BaseSupportActivity implements FragmentListener {
    private static final String KEY_CONTAINER_ID = "containerId";
    private FaceManagerFragment fragment;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The id is saved in onSaveInstanceState so the recreated container gets the same id and
        // the restored fragment is found in it; with a fresh id the lookup would fail and a second
        // fragment would be added.
        containerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.generateViewId())
                : View.generateViewId();
        content.setId(containerId);
        setContentView(content);

        fragment = savedInstanceState != null
                ? (FaceManagerFragment) getSupportFragmentManager().findFragmentById(containerId)
                : null;
        if (fragment == null) {
            fragment = new FaceManagerFragment();
            Bundle args = new Bundle();
            args.putInt("com.loosafe17see.ali.FaceRecognitionType", 0);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
        }
        // Runs on every creation, including when the fragment was restored, so the new activity
        // instance receives the fragment's callbacks.
        fragment.attachListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    public void onBackPressed() {
        // The fragment's answer is ignored and super is not called, so the activity closes only
        // through onDetached.
        fragment.isBackHandled();
    }

    @Override
    public void onAttached(BaseFragment baseFragment) {
    }

    @Override
    public void onDetached(BaseFragment baseFragment) {
        finish();
    }
}
