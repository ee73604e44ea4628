/*
 * Holds one update offer captured by AboutFragment.showUpdate and opens UpdateManager's update
 * dialog for it when the latest-version row is tapped.
 */
package com.arcsoft.closeli.fragment;

import android.view.View;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.cameraupdate.UpdateManager;

class UpdateClickListener implements View.OnClickListener {

    final String newVersion;
    final String url;
    final int urlType;
    final String checksum;
    final boolean forceUpdate;
    final AboutFragment outer;

    UpdateClickListener(AboutFragment outer, String newVersion, String url, int urlType, String checksum, boolean forceUpdate) {
        this.outer = outer;
        this.newVersion = newVersion;
        this.url = url;
        this.urlType = urlType;
        this.checksum = checksum;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while UpdateManager reports a download in progress, so no dialog opens
        // mid-download.
        if (!UpdateManager.downloading) {
            IPCamApplication.getTracker().trackEvent("1_Main_Menu_AppUpdate");
            UpdateManager.showUpdateDialog(outer.getActivity(), newVersion, url, urlType, checksum, forceUpdate);
        }
    }
}
