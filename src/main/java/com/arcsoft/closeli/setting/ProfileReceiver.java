/*
 * Takes the profile broadcasts the fragment registers for and, for its own device, replaces the
 * fragment's settings info with the one carried in the broadcast. It then refreshes the timezone
 * and anti-flicker subtitles and re-evaluates which items can be edited. Broadcasts arriving while
 * the fragment reports itself inactive are ignored.
 */
package com.arcsoft.closeli.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.loosafe17see.ali.R;

/**
 * Handle profile-related broadcasts
 */

public class ProfileReceiver extends BroadcastReceiver {
    final CameraSettingDetailsFragment fragment;

    ProfileReceiver(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.isInactive()) {
            return;
        }

        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
            // Source ids are compared ignoring case; a missing id never matches, because
            // equalsIgnoreCase returns false for null.
            if (fragment.device.getSrcId().equalsIgnoreCase(srcId)) {
                if (action.equalsIgnoreCase("com.loosafe17see.ali.getprofile")) {
                    Bundle bundle = intent.getBundleExtra("com.loosafe17see.ali.paramprofile");
                    // The parcelable replaces settingsInfo even when null; updateEnabledStates
                    // then turns off every editable item, because editing requires settings info.
                    fragment.settingsInfo = (CameraSettingDetailsInfo) bundle.getParcelable("com.loosafe17see.ali.ResultActionCameraDetals");
                    if (fragment.settingsInfo != null) {
                        fragment.timezoneView.setSubtitleText(TimeZoneUtils.getZoneNameForValue(fragment.getActivity(), fragment.settingsInfo.getTimezone()));

                        String subtitle = "";
                        // 60 and 50 get labels; any other frequency clears the subtitle.
                        if (fragment.settingsInfo.getAntiFlicker() == 60) {
                            subtitle = fragment.getString(R.string.setting_details_60hz);
                        } else if (fragment.settingsInfo.getAntiFlicker() == 50) {
                            subtitle = fragment.getString(R.string.setting_details_50hz);
                        }
                        fragment.antiFlickerView.setSubtitleText(subtitle);
                    }
                    fragment.updateEnabledStates(fragment.device.isOnline());
                }
            }
        }
    }
}
