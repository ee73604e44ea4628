/*
 * Queries the full list of recordings matching the page's filters in the background, then opens
 * the selected clip in VideoViewActivity with the clip names passed along. One intent serves a
 * clip already downloaded, using the local path from downloadInfo. The other serves a clip played
 * from its source, using the selected record's source and path. If the query returns null,
 * transitToNextView is reset and nothing opens.
 */
package com.arcsoft.closeli.ui;

import android.content.Intent;
import android.database.Cursor;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.VideoViewActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.query.RecordVideoQuery;

class VideoOpenTask extends BaseAsyncTask {
	final RecordedVideosPage outer;

	VideoOpenTask(RecordedVideosPage outer) {
		super();
		this.outer = outer;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryRecords();
	}

	@Override
	protected void onPostExecute(Object result) {
		openVideo((Cursor) result);
	}

	/**
	 * Uses the same filter rules as the list load, but without grouping: nasMode selects queries
	 * that also take deviceId, and mode -1 means every mode.
	 */
	protected Cursor queryRecords(Void... params) {
		Cursor ret;
		if (!outer.nasMode) {
			if (outer.mode == -1)
				ret = RecordVideoQuery.queryVideosByNas(outer.activity, outer.nasId);
			else
				ret = RecordVideoQuery.queryVideosByNasAndMode(outer.activity, outer.nasId, outer.mode);
		}
		else {
			if (outer.mode == -1)
				ret = RecordVideoQuery.queryVideosByMacAndNas(outer.activity, outer.nasId, outer.deviceId);
			else
				ret = RecordVideoQuery.queryVideosByMacNasAndMode(outer.activity, outer.nasId, outer.deviceId, outer.mode);
		}
		return ret;
	}

	@SuppressWarnings("static-access")
	protected void openVideo(Cursor result) {
		if (null != result) {
			// The names are stored on the page before either intent is built, so both branches
			// send the same list.
			outer.pendingNames = outer.cursorToNames(result);
			// The URL is built from the current session token. Its fileId is what the cache lookup
			// below compares, and both branches also send it as the download URL.
			String netAddr = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), outer.selectedVideo, true);

			// This is true when the clip has been downloaded and the URL's fileId is among the
			// cached visible rows. That branch takes its path from downloadInfo and allows a null
			// selectedVideo, while the other branch requires selectedVideo to be non-null.
			boolean existsFlag = outer.downloadInfo != null && outer.fileIdCache.containsFile(netAddr);
			if (existsFlag)
			{
				Intent intent = new Intent();
				intent.putExtra("com.loosafe17see.ali.userdeftype", 2);
				intent.putExtra("com.loosafe17see.ali.path", outer.downloadInfo.path);
				Logger.debug("RecordedVideosPage", "path1: " + outer.downloadInfo.path);
				
				String title = outer.downloadInfo.title;
				// selectedVideo may be null in this branch. The title then falls back to the
				// download title, and the item id and start time fall back to 0.
				if (null != outer.selectedVideo) {
					title = outer.selectedVideo.getTitle();
				}
				intent.putExtra("com.loosafe17see.ali.Title", title);
				long itemId = 0;
				if (null != outer.selectedVideo) {
					itemId = outer.selectedVideo.getItemId();
				}
				intent.putExtra("com.loosafe17see.ali.itemid", itemId);
				intent.putExtra("com.loosafe17see.ali.macid", outer.deviceId);
				long startTime = 0;
				if (null != outer.selectedVideo) {
					startTime = outer.selectedVideo.getStartTime();
				}
				intent.putExtra("com.loosafe17see.ali.starttime", startTime);
				intent.putExtra("thumb_bitmap", outer.thumbnail);
				intent.putStringArrayListExtra("recordedvideos_name", outer.pendingNames);
				// download_flag carries existsFlag, which is true here and false in the other
				// branch.
				intent.putExtra("download_flag", existsFlag);
				intent.putExtra("com.loosafe17see.ali.DownloadUrl", netAddr);
				intent.putExtra("com.loosafe17see.ali.AllowFastPlaying", true);
				if (null != outer.selectedVideo)
				{
					intent.putExtra("com.loosafe17see.ali.downloadserver",		outer.selectedVideo.getDownloadServer());
				}
				intent.setClass(outer.activity, VideoViewActivity.class);
				outer.activity.startActivity(intent);

				// The cursor is closed once its names have been copied, in both branches.
				result.close();
			}
			else
			{

				// The analytics event is recorded only on this branch, not for downloaded clips.
				Analytics.track(CameraAction.PlayRecordedVideo, SetupStep.Step1);
				Intent intent = new Intent();

				intent.putExtra("com.loosafe17see.ali.src", outer.selectedVideo.getSource());
				intent.putExtra("com.loosafe17see.ali.path", outer.selectedVideo.getPath());
				Logger.debug("RecordedVideosPage","path2: " + outer.selectedVideo.getPath());
				intent.putStringArrayListExtra("recordedvideos_name", outer.pendingNames);
				intent.putExtra("com.loosafe17see.ali.isnasvideo", true);
				intent.putExtra("com.loosafe17see.ali.iscloud", outer.cloudMode);
				// isFavoriteView is sent under the record_downingpause key.
				intent.putExtra("record_downingpause", outer.isFavoriteView);
				intent.putExtra("com.loosafe17see.ali.Title", outer.selectedVideo.getTitle());
				intent.putExtra("thumb_bitmap", outer.thumbnail);
				intent.putExtra("download_flag", existsFlag);
				intent.putExtra("com.loosafe17see.ali.DownloadUrl", netAddr);
				intent.putExtra("com.loosafe17see.ali.AllowFastPlaying", true);
				intent.putExtra("com.loosafe17see.ali.downloadserver", outer.selectedVideo.getDownloadServer());
				intent.putExtra("com.loosafe17see.ali.macid", outer.deviceId);
				intent.setClass(outer.activity, VideoViewActivity.class);
				outer.activity.startActivity(intent);
	
				result.close();
			}

		}
		else {
			// transitToNextView is reset only when the query yields no cursor; the success path
			// leaves it unchanged.
			outer.transitToNextView = false;
			Logger.debug("RecordedVideosPage", "cursor=null, transitToNextView=" + outer.transitToNextView);
		}
	}
}
