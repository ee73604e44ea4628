/*
 * Base activity that shows a cancelable, indeterminate progress dialog with a connecting message
 * and an animated drawable, and dismisses it on request.
 */
package com.arcsoft.closeli.utils;

import android.app.ProgressDialog;

import com.loosafe17see.ali.R;

public abstract class ProgressActivity extends BaseSettingActivity {
    private ProgressDialog progressDialog;

    public void showLoading() {
        // No dialog is shown once the activity is finishing, because its window can no longer host
        // one.
        if (!isFinishing()) {
            this.progressDialog = ProgressDialog.show(this, null, getString(R.string.common_connecting_msg), true, true);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        }
    }

    public void hideLoading() {
        try {
            // Only the most recent dialog is tracked. Nulling it makes a second call a no-op, and
            // a dismiss that fails is printed and swallowed.
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
