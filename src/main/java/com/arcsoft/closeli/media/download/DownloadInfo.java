/*
 * Serializable record of one APK download, kept in the sidecar file for resuming.
 */
package com.arcsoft.closeli.media.download;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    public long totalBytes;
    public String url;
    public long downloadedBytes;
    public String md5;
}
