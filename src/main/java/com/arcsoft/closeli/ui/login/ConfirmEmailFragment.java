/*
 * Builds its view in code: a centred message and an OK button over a white layout. The button
 * calls login, which reads the username and password from the fragment arguments, shows a progress
 * dialog and starts CloudManager.login with a ConfirmEmailLoginCallback that is given this
 * fragment. hideProgress, showDialog and dismissPanel are visible in the package and finish the
 * attempt: they close the progress, report an error, or hand back the arguments and open the main
 * screen.
 */
package com.arcsoft.closeli.ui.login;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.CompatUtils;
import com.loosafe17see.ali.R;

/**
 * Shown after signing up when the new account must be activated by email: once the user has
 * confirmed the mail, "continue" logs in with the account and password passed in the arguments.
 */
public class ConfirmEmailFragment extends BaseLoginFragment {
    /**
     * Kept so hideProgress can close it; null before the first login and after hideProgress.
     */
    private ProgressDialog progressDialog;

    /**
     * Public no-argument form, which the fragment framework needs to re-create the fragment;
     * nothing passes a listener or an activity to the base here.
     */
    public ConfirmEmailFragment() {
    }

    public ConfirmEmailFragment(DismissListener listener, FragmentActivity activity) {
        super(listener, activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // A clickable root takes the touches itself, so they do not reach the views under the
        // panel.
        root.setClickable(true);
        root.setBackgroundColor(Color.WHITE);
        TextView message = new TextView(getActivity());
        message.setText(R.string.login_active_account_ed);
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        Button next = new Button(getActivity());
        next.setText(R.string.common_btn_ok);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.addView(next);
        return root;
    }

    final void login() {
        Bundle args = getArguments();
        // With no arguments there is no account to log in with: the click does nothing and no
        // progress dialog appears.
        if (args == null) {
            return;
        }
        // Indeterminate and not cancelable, so the user waits until hideProgress closes it.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.login_loading_text), true, false);
        CloudManager.login(args.getString("com.loosafe17see.ali.username"), args.getString("com.loosafe17see.ali.password"),
                "", new ConfirmEmailLoginCallback(this));
    }

    final void hideProgress() {
        // After the first call the field is null, so a second call does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    final void showDialog(String title, int message) {
        // The OK button has no listener, so a tap only closes the dialog.
        CompatUtils.createDialogBuilder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.common_btn_ok, null).create().show();
    }

    /** The account is logged in: the panel goes and the main screen opens. */
    final void dismissPanel() {
        // The host is taken before onDismiss runs, so it is still at hand whatever the listener
        // does to this fragment.
        FragmentActivity host = getActivity();
        if (listener != null) {
            // The listener gets the same Bundle that holds the account and password, unlike Back,
            // which passes null.
            listener.onDismiss(getArguments());
        }
        if (host instanceof LoginActivity) {
            ((LoginActivity) host).launchMainActivity();
        }
    }

    /** Back closes the panel. */
    @Override
    protected boolean handleKey(int keyCode, KeyEvent event) {
        // Back is consumed only when a listener is set; without one, false lets the key go on to
        // the host.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onDismiss(null);
            return true;
        }
        return false;
    }
}
