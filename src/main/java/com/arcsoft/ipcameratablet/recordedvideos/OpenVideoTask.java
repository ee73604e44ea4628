/*
 * Opens a video through an async task whose background step only makes an empty name list.
 * onPostExecute then fills that list from the adapter and builds the VideoViewActivity intent. It
 * reads the page's currentVideo, downloadInfo, cloudMode, cameraId and thumbnail at that moment,
 * so the page must set them before it runs the task.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.Intent;

import com.arcsoft.closeli.VideoViewActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.ArrayList;

/**
 * Opens the page's chosen video in VideoViewActivity: from its downloaded file when there is one,
 * else from the cloud. The names of the page's videos go along, for stepping between them.
 */
class OpenVideoTask extends BaseAsyncTask<Void, Void, ArrayList<String>> {
    final RecordedVideosPage page;

    OpenVideoTask(RecordedVideosPage page) {
        this.page = page;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        // No work happens in the background; the list is filled on the UI thread in onPostExecute,
        // where the adapter is read.
        return new ArrayList<String>();
    }

    @Override
    protected void onPostExecute(ArrayList<String> names) {
        RecordVideoInfo video = page.currentVideo;
        // The page may have been destroyed, or may have lost its chosen video, while the task
        // waited; in that case nothing opens.
        if (video == null || page.destroyed) {
            return;
        }
        if (page.recordAdapter != null) {
            // Names follow the adapter's day-grouped order, as getVideos joins the groups.
            for (RecordVideoInfo item : page.recordAdapter.getVideos()) {
                names.add(item.getName());
            }
        }
        // The cloud download URL is built and passed in both branches, even when a local file is
        // played.
        String url = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), video, true);
        // Any non-null downloadInfo counts as downloaded. Its filePath then replaces the cloud
        // source and path, and download_flag carries the same choice.
        boolean downloaded = page.downloadInfo != null;
        Intent intent = new Intent(page.activity, VideoViewActivity.class);
        if (downloaded) {
            intent.putExtra("com.loosafe17see.ali.userdeftype", 2);
            intent.putExtra("com.loosafe17see.ali.path", page.downloadInfo.filePath);
        } else {
            intent.putExtra("com.loosafe17see.ali.src", video.getSource());
            intent.putExtra("com.loosafe17see.ali.path", video.getPath());
            intent.putExtra("com.loosafe17see.ali.isnasvideo", true);
            intent.putExtra("com.loosafe17see.ali.iscloud", page.cloudMode);
        }
        intent.putExtra("com.loosafe17see.ali.Title", video.getTitle());
        intent.putExtra("com.loosafe17see.ali.itemid", video.getItemId());
        intent.putExtra("com.loosafe17see.ali.starttime", video.getStartTime());
        intent.putExtra("com.loosafe17see.ali.macid", page.cameraId);
        intent.putExtra("com.loosafe17see.ali.DownloadUrl", url);
        intent.putExtra("com.loosafe17see.ali.AllowFastPlaying", true);
        intent.putExtra("com.loosafe17see.ali.downloadserver", video.getDownloadServer());
        intent.putExtra("thumb_bitmap", page.thumbnail);
        intent.putExtra("download_flag", downloaded);
        intent.putStringArrayListExtra("recordedvideos_name", names);
        page.activity.startActivity(intent);
    }
}
