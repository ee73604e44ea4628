/*
 * Click listener holding the page whose footerView contains the experience-video row, and the
 * preference store where that row's flag is kept; each click runs the same three steps.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;

/**
 * Hides the recorded-video footer.
 */
class ExperienceVideoCloseListener implements View.OnClickListener {
    final MainPhonePage page;
    final PreferenceStore preferences;

    ExperienceVideoCloseListener(MainPhonePage page, PreferenceStore preferenceStore) {
        this.page = page;
        this.preferences = preferenceStore;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().trackEvent("1_Main_List_RemoveExperienceVideo");
        // The flag is saved as false before the footer is hidden.
        this.preferences.putBoolean("com.loosafe17see.ali.ExperienceHemuRecordedVideo", false).commit();
        // GONE also removes the row from layout, so the footer leaves no blank gap.
        this.page.footerView.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(
                View.GONE);
    }
}
