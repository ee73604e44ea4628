package com.arcsoft.closeli.setting;

import android.content.Context;

import com.loosafe17see.ali.R;

/** Night-mode rows, indexed by the profile's iNightVision: 0 off, 1 on, 2 auto. */
class NightModeAdapter extends SingleChoiceAdapter {
    NightModeAdapter(Context context) {
        super(context, new String[]{
                context.getString(R.string.setting_off),
                context.getString(R.string.setting_on),
                context.getString(R.string.setting_auto)});
    }
}
