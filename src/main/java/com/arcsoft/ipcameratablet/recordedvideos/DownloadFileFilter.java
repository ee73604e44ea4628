package com.arcsoft.ipcameratablet.recordedvideos;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;

/**
 * Tells a page whether a download (by its URL) is of one of the videos the page shows.
 */
class DownloadFileFilter {
    private RecordedVideosPage page;

    DownloadFileFilter(RecordedVideosPage page) {
        this.page = page;
    }

    boolean matches(String url) {
        if (page == null || page.recordAdapter == null) {
            return false;
        }
        for (RecordVideoInfo video : page.recordAdapter.getVideos()) {
            if (url.equals(RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), video, true))) {
                return true;
            }
        }
        return false;
    }

    void release() {
        page = null;
    }
}
