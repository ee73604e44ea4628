package com.arcsoft.closeli.setting;

import android.content.Context;

import com.loosafe17see.ali.R;

/** SD-card record-mode rows for modes 1 to 3: no recording, event recording, continuous. */
class RecordModeAdapter extends SingleChoiceAdapter {
    RecordModeAdapter(Context context) {
        super(context, new String[]{
                context.getString(R.string.setting_record_mode_none),
                context.getString(R.string.setting_record_mode_event),
                context.getString(R.string.setting_record_mode_continuous)});
    }
}
