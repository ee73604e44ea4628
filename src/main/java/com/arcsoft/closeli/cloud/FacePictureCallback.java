package com.arcsoft.closeli.cloud;

public interface FacePictureCallback {
    /**
     * picPath is the downloaded file's path, or null when every attempt failed.
     */
    void onFacePictureDownloaded(String personId, String picPath);
}
