/*
 * Produces the cached thumbnail file for one ThumbRequest on a worker thread, either by scaling a
 * local image or by fetching a face image through AlgCloudManager. When loadStep is 0, it first
 * reuses a file already recorded in the cache database under the key's save path. Results are
 * posted to the cache's handler, where failures are counted in ThumbCache. The finally block
 * always clears taskState, decrements downloadingCount and calls loadNext, even after an
 * exception. cancel makes shouldContinue return false and suppresses failure reporting.
 */
package com.arcsoft.closeli.face;

import android.graphics.Bitmap;

import com.arcsoft.base.util.FileNameUtils;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.AlgCloudManager;
import com.arcsoft.closeli.data.SessionInfo;
import com.arcsoft.closeli.database.CacheRecordUtils;
import com.arcsoft.closeli.utils.DownloadFilter;
import com.arcsoft.closeli.utils.FileCleaner;
import com.arcsoft.closeli.utils.FileDownloader;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.common.FileHelper;
import com.arcsoft.homelink.AppDirs;
import com.arcsoft.util.MediaUtils;

import java.io.File;

class ThumbLoadTask implements DownloadFilter, Runnable {

	/**
	 * Volatile, so a write from another thread is seen by the worker and by shouldContinue.
	 */
	private volatile boolean cancelled;
	
	final ThumbRequest host;
	
	ThumbLoadTask(final ThumbRequest host) {
		this.host = host;
		this.cancelled = false;
	}

	@Override
	public void run() {
		try {
			final String thumbPath = host.thumbPath;
			
			// a leading "$" marks a local file
			if (thumbPath.startsWith("$")) {
				Logger.debug("BitmapManager", "thumb--fetchLocal: thumbPath=" + thumbPath);
				fetchLocal();
			} else {
				Logger.debug("BitmapManager", "thumb--downInternal: thumbPath=" + thumbPath);
				downloadInternal();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			host.cache.handler.post(new Runnable() {
				
				@Override
				public void run() {
					host.taskState = 0;
					host.cache.downloadingCount--;
					host.cache.loadNext();
				}
			});
		}
	}

	private void fetchLocal() {
		Logger.debug("BitmapManager", "thumb--fetchLocal<<<<<<<<<<");
		final String thumbPath = host.thumbPath;
		// loadStep 1, set when BitmapLoadTask found no usable record, skips this lookup and forces
		// the file to be rebuilt.
		if (host.loadStep == 0) {
			SessionInfo existInfo = CacheRecordUtils.findByPath(host.cache.context.getContentResolver(), host.key.getSavePath());
			if (existInfo != null) {
				File fExist = new File(existInfo.getSummary());
				Logger.debug("BitmapManager", "thumb--fetchLocal:[loadStep == Step_BmpLocal] fExist.exists()=" + fExist.exists());
				if (fExist.exists()) {
					notifyReady(thumbPath);
					Logger.debug("BitmapManager", "thumb--fetchLocal>>>>>>>>>> -1");
					return;
				}
			}
		}
		
		final String sOutFilePath = host.key.getSavePath();
		Logger.debug("BitmapManager", "thumb--fetchLocal: sOutFilePath=" + sOutFilePath);
		
		// The '$' is stripped to get the file path; if that file does not exist, neither ready nor
		// failed is reported.
		if (thumbPath.startsWith("$") && FileHelper.exists(thumbPath.substring(1))) {

			Bitmap thumbImg = BitmapUtils.loadThumbnail(thumbPath.substring(1));
			Logger.debug("BitmapManager", "thumb--fetchLocal: thumbImg=" + thumbImg);
			
			// An unreadable source deletes any file at the output path and counts a failure.
			if (thumbImg == null) {
				final File f = new File(sOutFilePath);
				f.delete();
				notifyFailed(thumbPath);
				Logger.debug("BitmapManager", "thumb--fetchLocal>>>>>>>>>> 0");
			} else {
				// The image is scaled to 128 by 96 and saved as JPEG at the key's save path. The
				// record uses that path as both title and summary and stores the saved length as
				// duration.
				Bitmap thumb = BitmapUtils.scale(thumbImg, 128, 96);
				long savedLen = MediaUtils.saveBitmap(thumb, Bitmap.CompressFormat.JPEG, sOutFilePath);
				SessionInfo sinfo = new SessionInfo();
				sinfo.setTitle(sOutFilePath);
				sinfo.setSummary(sOutFilePath);
				sinfo.setDuration(savedLen);
				CacheRecordUtils.insertRecord(host.cache.context.getContentResolver(), sinfo);
				notifyReady(thumbPath);
				Logger.debug("BitmapManager", "thumb--fetchLocal>>>>>>>>>>");
			}
		}
	}

	private void downloadInternal() {
		Logger.debug("BitmapManager", "thumb--downInternal<<<<<<<<<<");
		
		final String thumbPath = host.thumbPath;
		if (host.loadStep == 0) {
			SessionInfo existInfo = CacheRecordUtils.findByPath(host.cache.context.getContentResolver(), host.key.getSavePath());
			if (existInfo != null) {
				File fExist = new File(existInfo.getSummary());
				Logger.debug("BitmapManager", "thumb--downInternal existInfo.getSavePath()=" + existInfo.getSummary());

				if (fExist.exists()) {
					notifyReady(thumbPath);
					Logger.debug("BitmapManager", "thumb--downInternal>>>>>>>>>> -1");
					return;
				}
			}
		}
		
		// Downloads go to a fresh, time-stamped file name rather than the key's save path, and the
		// record maps the save path (title) to that file (summary).
		final String sOutFilePath = buildSavePath(thumbPath);
		boolean downOK = AlgCloudManager.addFace(
				host.cache.context, 
				host.key.getUnifiedId(),
				host.key.getOwnerId(),
				host.key.getFaceId(),
				sOutFilePath);
		
		if (downOK) {
			SessionInfo sinfo = new SessionInfo();
			sinfo.setTitle(host.key.getSavePath());
			sinfo.setSummary(sOutFilePath);
			CacheRecordUtils.insertRecord(host.cache.context.getContentResolver(), sinfo);
			
			FileCleaner.unlock(sOutFilePath);
			notifyReady(thumbPath);
			Logger.debug(
					"BitmapManager", 
					"thumb--downInternal downer.start()==true>>>>>>>>>> 0"
					+ " savePath="
					+ host.key.getSavePath()
					+ ", sOutFilePath="
					+ sOutFilePath
					+ ", sPath="
					+ thumbPath);
		} else {
			final File f = new File(sOutFilePath);
			f.delete();
			// A failure after cancel is not counted against the path.
			if (!cancelled) {
				notifyFailed(thumbPath);
			}
			Logger.debug("BitmapManager", "thumb--downInternal>>>>>>>>>> cancelFlag=" + cancelled);
		}
	}
	
	public void cancel() {
		cancelled = true;
	}

    /**
     * Appends the current time in milliseconds to the url before converting it to a file name, so
     * repeated fetches of one url get different files. The result is the thumb directory, then
     * that name, then '.thumb'.
     */
    private final String buildSavePath(final String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append(String.valueOf(System.currentTimeMillis()));
        final String sCurMilis = sb.toString();
        sb.delete(0, sb.length());
        sb.append(AppDirs.getThumbDir());
        sb.append(FileNameUtils.toFileName(sCurMilis));
        sb.append(".thumb");
        return sb.toString();
    }
    
    /**
     * Resets loadStep to 0 so the next load uses the cached-record lookup; the posted part only
     * logs.
     */
    private void notifyReady(final String thumbUrl) {
    	host.loadStep = 0;
		host.cache.handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (host.cache.paused) {
					Logger.debug("BitmapManager", "thumb--onDownloadReady [A] thumbUrl = " + thumbUrl);
					Logger.debug("BitmapManager", "thumb--onDownloadReady [B] thumbUrl = " + thumbUrl);
				} else {
					Logger.debug("BitmapManager", "thumb--onDownloadReady LOAD_TO_BOUND >>>");
				}
			}
		});
    }
    
    private void notifyFailed(final String downPath) {
		host.cache.handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Only when the recorded failure count for this path reaches 3 does loadStep go
				// back to 0; counts of 1 and 2 leave it unchanged.
				final long failedCount = ThumbCache.addFailed(downPath);
				Logger.debug("BitmapManager", "thumb--whenDownFailed: addFailed(downPath)=" + failedCount + ", downPath=" + downPath);
				if (failedCount >= 3) {
					host.loadStep = 0;
				}
			}
		});
    }

	/**
	 * Reports false once cancel has been called.
	 */
	@Override
	public boolean shouldContinue(FileDownloader downloader) {
		return !cancelled;
	}
}
