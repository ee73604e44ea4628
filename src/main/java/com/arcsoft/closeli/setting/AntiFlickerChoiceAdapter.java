package com.arcsoft.closeli.setting;

import android.widget.ArrayAdapter;

/** The anti-flicker choices of CameraSettingDetailsFragment: item 0 is 60 Hz, item 1 is 50 Hz. */
class AntiFlickerChoiceAdapter extends ArrayAdapter<String> {
    AntiFlickerChoiceAdapter(CameraSettingDetailsFragment fragment) {
        super(fragment.getActivity(), android.R.layout.select_dialog_singlechoice,
                new String[]{"60 Hz", "50 Hz"});
    }
}
