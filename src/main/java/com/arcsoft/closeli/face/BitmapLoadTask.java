/*
 * Loads the bitmap for one ThumbRequest on a worker thread and hands the result back on the
 * cache's handler thread. It decodes the request's path directly when that file exists, and
 * otherwise follows the cache record stored under the key's save path. A missing record or missing
 * cached file sets loadStep to 1, and an undecodable file is reported through handleFailed. The
 * handler-side code always clears taskState, decrements loadingCount and calls loadNext, so the
 * cache's loading counter drops by one for each finished task.
 */
package com.arcsoft.closeli.face;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.SessionInfo;
import com.arcsoft.closeli.database.CacheRecordUtils;
import com.arcsoft.closeli.utils.FileCleaner;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.common.FileHelper;

import java.io.File;

class BitmapLoadTask implements Runnable{
	final ThumbRequest host;
	
	BitmapLoadTask(final ThumbRequest host) {
		this.host = host;
	}

	@Override
	public void run() {
        final Bitmap bmp = loadBitmap();
        // Shared request and cache state is updated on the handler's thread, not on this worker.
        host.cache.handler.post(new Runnable() {
			
			@Override
			public void run() {
				host.taskState = 0;
				host.cache.loadingCount--;
				// A bitmap for a cancelled request or a paused cache is kept in the memory cache
				// under thumbPath instead of being applied.
				if (host.cancelled || host.cache.paused) {
					if (bmp != null) {
		                ThumbCache.memoryCache.put(host.thumbPath, bmp);
		            }
				} else {
					host.applyBitmap(bmp);
				}
				host.cache.loadNext();
			}
		});
	}
	
	/**
	 * Returns null for an empty path, a failed decode, a missing record or file, or any exception.
	 */
	private Bitmap loadBitmap() {
		
		Bitmap bmp = null;
    	
		try {
			
	        final String sPath = host.thumbPath;
	        if (sPath == null || sPath.length() == 0) {
	        	bmp = null;
	        } else if (FileHelper.exists(sPath)) {
	        	bmp = BitmapUtils.decodeFile(sPath);
	        	Logger.debug("BitmapManager", "thumb--loadBmpX: local file thumbImg=" + bmp + ", sPath=" + sPath);
	        	if (bmp == null) {
	        		host.cache.handler.post(new Runnable() {
	        			
	        			@Override
	        			public void run() {
	        				host.cache.handleFailed(sPath);
	        			}
	        		});
	        	}
	        } else {
	        	
	        	ContentResolver resolver = host.cache.context.getContentResolver();
	        	SessionInfo info = CacheRecordUtils.findByPath(
	        			resolver, 
						host.key.getSavePath());

				if (info == null) {
					// loadStep 1 makes ThumbLoadTask skip its cached-record check, which only runs
					// when loadStep is 0.
					host.loadStep = 1;
					Logger.debug("BitmapManager", "thumb--loadBmpX: not local file [1] info=" + info);
				} else {
					File thumbFile = new File(info.getSummary());
					if (!thumbFile.exists()) {
						// The record points at a file that is gone, so the stale record is
						// removed.
						CacheRecordUtils.deleteByPath(resolver, host.key.getSavePath());
						host.loadStep = 1;
						Logger.debug(
								"BitmapManager", 
								"thumb--loadBmpX: not local file [2] !thumbFile.exists(), thumbPath="
								+ host.thumbPath
								+ ", info.getSavePath()="
								+ info.getSummary());
					} else {
						// The lock is released in finally, so a decode that throws cannot leave
						// the path locked.
						FileCleaner.lock(info.getSummary());
						try {
							bmp = BitmapUtils.decodeFile(info.getSummary());
						} finally {
							FileCleaner.unlock(info.getSummary());
						}
						Logger.debug("BitmapManager", "thumb--loadBmpX: not local file [3] thumbImg="
								+ bmp
								+ ", thumbPath="
								+ host.thumbPath
								+ ", info.getSavePath()="
								+ info.getSummary());
						
						if (bmp == null) {
			        		host.cache.handler.post(new Runnable() {
			        			
			        			@Override
			        			public void run() {
			        				host.cache.handleFailed(sPath);
			        			}
			        		});
	        	        }
					}
				}
	        	
	        }
        
		} catch(Exception e) {
			e.printStackTrace();
			bmp = null;
		}
        return bmp;
	}
	
	public void onReset() {
	}
}
