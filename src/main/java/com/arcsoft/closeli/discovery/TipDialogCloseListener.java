/*
 * Handles the close button of the smart config tip dialog: it records in the given store that the
 * tip should stay hidden and closes the dialog the fragment currently holds.
 */
package com.arcsoft.closeli.discovery;

import android.view.View;

import com.arcsoft.closeli.utils.PreferenceStore;

class TipDialogCloseListener implements android.view.View.OnClickListener {

    TipDialogCloseListener(AddCameraSmartConfigFragment addcamerasmartconfigfragment, PreferenceStore preferencestore) {
        fragment = addcamerasmartconfigfragment;
        preferences = preferencestore;
    }

    @Override
    public void onClick(View v) {
            // Stores false so showTipDialog never shows the tip again, then closes the open
            // dialog.
            preferences.putBoolean("com.loosafe17see.ali.SmartConfigPageShowTipDialog", false)
                    .commit();
            // tipDialog is not set to null here; showTipDialog and a scan result check it and
            // dismiss it again before replacing it.
            fragment.tipDialog.dismiss();
    }

    private final AddCameraSmartConfigFragment fragment;
    private final PreferenceStore preferences;
    
}
