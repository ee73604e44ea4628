/*
 * Lets a preview download go on only until its DevicePreviewTask is cancelled.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.utils.DownloadFilter;
import com.arcsoft.closeli.utils.FileDownloader;

class DevicePreviewFilter implements DownloadFilter {
    final DevicePreviewTask task;

    DevicePreviewFilter(DevicePreviewTask task) {this.task = task;}

    @Override
    public boolean shouldContinue(FileDownloader downloader)
    {
        // Reads the live flag, so release() takes effect at the downloader's next check.
        return (!this.task.cancelled);
    }
}
