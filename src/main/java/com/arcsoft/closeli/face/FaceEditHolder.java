package com.arcsoft.closeli.face;

import android.widget.TextView;

import com.arcsoft.closeli.widget.SettingsSwitch;

/** The views of one camera row of a person: its name, tips and the two switches. */
class FaceEditHolder {
    final FaceRecognitionActivity activity;
    TextView nameView;
    TextView recordTipView;
    TextView notificationTipView;
    SettingsSwitch recognitionSwitch;
    SettingsSwitch recordSwitch;

    FaceEditHolder(FaceRecognitionActivity activity) {
        this.activity = activity;
    }

    void setEditable(boolean editable) {
        recognitionSwitch.setEnabled(editable);
        recordSwitch.setEnabled(editable);
    }
}
