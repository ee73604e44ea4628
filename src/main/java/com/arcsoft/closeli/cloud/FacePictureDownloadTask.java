/*
 * Downloads a person's face picture into the app cache on a background thread and reports the
 * saved path, or null, to a FacePictureCallback. downloadFacePicture looks up the picture URL in
 * the face list and makes up to three attempts. It returns the path, which onPostExecute passes to
 * notifyResult. The download filter reads the cancelled flag, which is reset at the start of each
 * run.
 */
package com.arcsoft.closeli.cloud;

import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.DownloadFilter;
import com.arcsoft.closeli.utils.FileDownloader;
import com.arcsoft.homelink.AppDirs;
import com.arcsoft.esd.Ret_GetFaceList;

import java.io.File;

public class FacePictureDownloadTask extends BaseAsyncTask<Void,Void,String> {
    private final FacePictureCallback callback;
    private String personId;
    private String faceListId;
    private String pictureUrl;
    /**
     * Read by progressListener to stop a download, and cleared when a run starts.
     */
    boolean cancelled = false;

    public FacePictureDownloadTask(String personId, String faceListId, FacePictureCallback callback){
        super();
        this.personId = personId;
        this.faceListId = faceListId;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        return downloadFacePicture(params);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyResult(result);
    }

    protected String downloadFacePicture(Void... params) {

        boolean bDownloadResult = false;
        Logger.log("DownloadFacePictureTask", "DownloadFacePictureTask start, person id =" + personId);
        cancelled = false;
        String desFile = null;
        // Example: if the lookup keeps returning no URL, all three attempts are used up and the
        // method returns null.
        int tryTime = 3;

        // up to three attempts; the picture url is looked up again while it is still unknown
        while (tryTime > 0 && !bDownloadResult) {
            tryTime--;
            // pictureUrl is a field, so a URL found in one attempt is reused by later attempts
            // without a new lookup.
            if (TextUtils.isEmpty(pictureUrl)) {
                pictureUrl = fetchPictureUrl(personId);
            }
            if (TextUtils.isEmpty(pictureUrl)) {
                // The attempt still counts here, because tryTime was already decremented.
                continue;
            }
            try {
                // The cache path depends only on personId, so it is built once and reused on
                // retries.
                desFile = desFile == null ? buildCachePath(pictureUrl) : desFile;
                FileDownloader downloader = new FileDownloader(
                        pictureUrl, 0L, new File(desFile), null, progressListener);
                Logger.log("DownloadFacePictureTask",
                        "DownloadFacePictureTask downloadurl: " + DeviceUtils.toLogText(pictureUrl));
                bDownloadResult = downloader.download();
            } catch (Exception e) {
                // A thrown error leaves the result false, and the loop tries again while attempts
                // remain.
                e.printStackTrace();
            } finally {
                if (bDownloadResult) {
                    Logger.log("DownloadFacePictureTask",
                            "DownloadFacePictureTask success, event or section id =" + personId);
                } else {
                    Logger.log("DownloadFacePictureTask",
                            "DownloadFacePictureTask failed , event or section id ="  + personId);
                }
            }
        }

        // Only a successful download yields the path; every other outcome gives null.
        if (!bDownloadResult) {
            return null;
        }

        return desFile;
    }

    protected void notifyResult(String result) {
        // The callback gets personId together with the path, or null on failure. Without a
        // callback the result is dropped.
        if (callback != null) {
            callback.onFacePictureDownloaded(personId, result);
        }
    }

    private final String fetchPictureUrl(String personId){
        // Only the first entry's picture URL is used. A null or empty list gives null, which makes
        // the caller retry.
        Ret_GetFaceList [] retGetFacelst = PurchaseManager.getFaceList(faceListId, personId);
        if(retGetFacelst != null && retGetFacelst.length > 0) {
            return retGetFacelst[0].picURL;
        }

        return null;
    }

    private final String buildCachePath(String pictureUrl){
        String savePath = null;

        savePath = AppDirs.getCachePath();
        // Example: personId 42 with cache path C gives C followed by face42.jpg.thumb, so the same
        // person always maps to the same file.
        String fileName = "face"+personId+".jpg";
        savePath = savePath + fileName + ".thumb";

        return savePath;
    }

    /**
     * Tells the downloader whether to continue, answering false once cancelled is set.
     */
    private DownloadFilter progressListener = new DownloadFilter() {
        @Override
        public boolean shouldContinue(FileDownloader downloader) {
            return !cancelled;
        }
    };
}
