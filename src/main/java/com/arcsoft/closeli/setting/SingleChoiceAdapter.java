package com.arcsoft.closeli.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.loosafe17see.ali.R;

import java.util.Arrays;

/**
 * The rows of a single-choice setting dialog. Without setItems it offers the fisheye install
 * positions (row 0 ceiling, row 1 wall); the night-mode, video-quality and record-mode dialogs use
 * the subclasses with their own rows.
 */
class SingleChoiceAdapter extends ArrayAdapter<String> {
    SingleChoiceAdapter(Context context) {
        this(context, new String[]{
                context.getString(R.string.setting_install_mode_top),
                context.getString(R.string.setting_install_mode_wall)});
    }

    SingleChoiceAdapter(Context context, String[] items) {
        super(context, android.R.layout.select_dialog_singlechoice);
        setItems(items);
    }

    void setItems(String[] items) {
        clear();
        addAll(Arrays.asList(items));
    }
}
