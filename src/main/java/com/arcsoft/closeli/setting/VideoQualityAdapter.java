/*
 * Passes three localized labels to SingleChoiceAdapter, whose setItems adds them as rows in array
 * order, so the order here fixes each label's row index.
 */
package com.arcsoft.closeli.setting;

import android.content.Context;

import com.loosafe17see.ali.R;

/** Video-quality rows: 0 high, 1 medium, 2 low. */
class VideoQualityAdapter extends SingleChoiceAdapter {
    VideoQualityAdapter(Context context) {
        super(context, new String[]{
                context.getString(R.string.setting_high),
                context.getString(R.string.setting_medium),
                context.getString(R.string.setting_low)});
    }
}
