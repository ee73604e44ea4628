/*
 * On click, stores false under the ShowPtzIntroduce preference key and saves it, then dismisses
 * the PTZ tips dialog and clears the activity's reference to it.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.utils.PreferenceStore;

class Player1Activity$21 implements View.OnClickListener {
    final Player1Activity activity;
    final PreferenceStore preferenceStore;

    Player1Activity$21(Player1Activity activity, PreferenceStore preferenceStore) {
        this.activity = activity;
        this.preferenceStore = preferenceStore;
    }

    @Override
    public void onClick(View view) {
        this.preferenceStore.putBoolean("com.loosafe17see.ali.ShowPtzIntroduce", false).save();
        this.activity.ptzTipsDialog.dismiss();
        this.activity.ptzTipsDialog = null;
    }
}
