/*
 * Runs on the UI handler after a recording stops and reports the outcome in the player overlay. On
 * success it shows the saved path and, when the build flag allows, registers the file with the
 * system DownloadManager as a completed MP4 download. On failure it shows a generic failure string
 * instead. In both cases the tips text is hidden first and the overlay text is shown last.
 */
package com.arcsoft.closeli;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import com.arcsoft.closeli.utils.BuildFlags;
import com.loosafe17see.ali.R;

import java.io.File;

class CaptureSavedRunnable implements Runnable {
    final CaptureCallback owner;

    final boolean success;
    final String path;

    CaptureSavedRunnable(CaptureCallback owner, boolean success, String path) {
        this.owner = owner;
        this.success = success;
        this.path = path;
    }

    @Override
    public void run() {
        owner.owner.owner.tipsText.setVisibility(View.GONE);
        if (success) {
            String captureFormat = owner.owner.owner.activity
                    .getString(R.string.live_capture_saved);
            String strCap = String.format(captureFormat, path);
            owner.owner.owner.recordMsgText.setText(strCap);

            File file = new File(path);
            if (BuildFlags.supportsDownloadManager) {
                DownloadManager dm = (DownloadManager)
                        owner.owner.owner.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // The file name is used as both title and description. The two booleans make the
                // file visible to the media scanner and suppress the download notification.
                dm.addCompletedDownload(file.getName(), file.getName(), true, "video/mp4", file.getAbsolutePath(), file.length(), false);
            }
        } else {
            String captureFormat = owner.owner.owner.activity
                    .getString(R.string.common_fail_et);
            owner.owner.owner.recordMsgText.setText(captureFormat);
        }

        owner.owner.owner.showOverlayText();
    }
}
