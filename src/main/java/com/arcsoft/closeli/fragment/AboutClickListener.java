/*
 * Routes taps on the About screen's rows. The license, EULA and feedback-policy rows open their
 * activities. The rate row opens the store listing and then calls showAppInfo. The version row
 * drives a hidden tap counter kept on the fragment in clickCount and clickResetTimer. Those fields
 * are changed both here and from a Timer thread, so each access holds the fragment's lock. The
 * first tap starts a 10-second window, and reaching 10 taps within it calls showDebugInfo, which
 * also resets the counter.
 */
package com.arcsoft.closeli.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.setting.EULAActivity;
import com.arcsoft.closeli.setting.FeedbackPolicyActivity;
import com.arcsoft.closeli.setting.LegalNoticesActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loosafe17see.ali.R;

import java.util.Timer;
import java.util.TimerTask;

class AboutClickListener implements View.OnClickListener {

    /**
     * Supplies the activity for intents and owns the tap counter fields that this listener
     * changes.
     */
    final AboutFragment fragment;

    AboutClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_ll_tutorial) {
            IPCamApplication.getTracker().trackEvent("1_Main_Menu_License");
            Intent i = new Intent();
            i.setClass(fragment.getActivity(), LegalNoticesActivity.class);
            fragment.startActivity(i);
        } else if (v.getId() == R.id.setting_ll_about) {
            IPCamApplication.getTracker().trackEvent("1_Main_Menu_EULA");
            Intent i = new Intent();
            i.setClass(fragment.getActivity(), EULAActivity.class);
            fragment.startActivity(i);
        } else if (v.getId() == R.id.about_ll_version) {
            // The reset TimerTask writes the same fields on the Timer's own thread, so both sides
            // lock the fragment.
            synchronized (fragment) {
                fragment.clickCount++;
                Logger.debug("AboutFragment", "click count: " + fragment.clickCount);
                // showDebugInfo sets clickCount back to 0, so the dialog appears once per 10 taps
                // rather than on every tap after the tenth.
                if (fragment.clickCount >= 10) {
                    fragment.showDebugInfo();
                }

                // Only the first tap of a window schedules a reset. Any leftover timer is
                // cancelled first so one reset is pending at a time. Example: 4 taps within 10 s
                // leave the count at 4 until the task sets it to 0, and the next tap starts again
                // at 1.
                if (fragment.clickCount == 1) {
                    if (fragment.clickResetTimer != null) {
                        fragment.clickResetTimer.cancel();
                        fragment.clickResetTimer = null;
                    }
                    fragment.clickResetTimer = new Timer();
                    fragment.clickResetTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (fragment) {
                                fragment.clickResetTimer = null;
                                fragment.clickCount = 0;
                            }
                        }
                    }, 10000);
                }
            }
        } else if (v.getId() == R.id.about_rate) {
            // A return of 0 is ConnectionResult.SUCCESS, meaning Google Play services are usable,
            // so the market: scheme is used for the Play Store app. Otherwise the https listing is
            // opened by whatever handles web links.
            int ret = GooglePlayServicesUtil.isGooglePlayServicesAvailable(fragment.getActivity());
            if (ret == 0) {
                final String appPackageName = fragment.getActivity().getApplicationContext().getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                fragment.startActivity(goToMarket);
            } else {
                Log.i("AboutFragment", "the device did not support google service");
                //the non-google play support
                final String appPackageName = fragment.getActivity().getApplicationContext().getPackageName();
                Uri uri = Uri.parse("https://market.android.com/details?id="+appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                fragment.startActivity(goToMarket);
            }
            // Runs after either store intent, whichever branch was taken.
            fragment.showAppInfo();
        } else if (v.getId() == R.id.about_feedback_policy) {
            Intent i = new Intent();
            i.setClass(fragment.getActivity(), FeedbackPolicyActivity.class);
            fragment.startActivity(i);
        }
    }
}
