/*
 * Downloads an APK over HTTP on a background thread, resumes a partial file when it can, then
 * checks the file's MD5 and reports each stage to a ProgressListener. The worker started by
 * startDownload reads a serialized DownloadInfo from a sidecar file next to the APK. It then
 * requests the missing byte range, writes the body through a RandomAccessFile and deletes the
 * sidecar once the transfer ends normally. The info field and the volatile flags are shared
 * between the caller's thread and the worker. setCancelled and setFailed stop the copy loop from
 * outside.
 */
package com.arcsoft.closeli.media.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.arcsoft.closeli.Logger;
import com.v2.clsdk.utils.Md5Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
    private final String tag = getClass().getSimpleName();
    /**
     * Record for the current download. saveDownloadInfo serializes this field as it stands, so the
     * worker must assign it before that call.
     */
    DownloadInfo info;
    /**
     * Set by setFailed or by the worker on any error. The copy loop checks it after every write.
     */
    volatile boolean failed;
    volatile boolean cancelled = false;
    private volatile boolean running;

    public boolean getFailed() {
        return failed;
    }

    public boolean getRunning() {
        return running;
    }

    public void setFailed() {
        failed = true;
    }

    public void setCancelled() {
        cancelled = true;
    }
    
    /**
     * Check file md5
     */
    public boolean verifyFileMd5(String filePath, String fileMD5){
        if (filePath == null || filePath.length() == 0){
            return false;
        }
        
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent == null || !parent.exists())
        {
            return false;
        }
        
        boolean res = false;
        try{
            if (file.exists()) {
                String md5 = Md5Utils.getFileMd5(file);
                Logger.info(tag,"isFileExists: md5=" + md5 + ", fileMD5=" + fileMD5);
                if( md5 != null && md5.equalsIgnoreCase(fileMD5))
                {
                    res = true;
                }
            }
        }catch (Exception e){
            Logger.error(tag, "Exception", e);
        }
        return res;
    }
    
    public void startDownload(final String url, final String md5, final String dir, final String apkName, final ProgressListener listener) {
        failed = false;
        running = true;
        cancelled = false;
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                RandomAccessFile raf = null;
                InputStream is = null;
                try {
                    File targetFile = new File(dir, apkName);
                    // On a first download the empty file has length 0; on a resume its length is
                    // the number of bytes already on disk.
                    if (!targetFile.exists()) {
                        targetFile.createNewFile();
                    }
                    // Null on a first download, or when the saved record belongs to another url or
                    // md5.
                    info = loadDownloadInfo(url, md5, targetFile);
                    if (listener != null) {
                        int progress = 0;
                        if (info != null) {
                            // Starting percentage from the bytes on disk and the total saved
                            // earlier, e.g. 2500 of 10000 bytes gives 25; status 1 marks the
                            // start.
                            progress = (int) (targetFile.length() * 100 / info.totalBytes);
                        }
                        listener.onProgress(1, progress);
                    }
                    URL u = new URL(url);
                    conn = (HttpURLConnection) u.openConnection();
                    long start = 0;
                    if (info == null) {
                        info = new DownloadInfo();
                        info.md5 = md5;
                        info.url = url;
                    } else {
                        start = info.downloadedBytes;
                    }
                    // Requests only the bytes after those on disk, so getContentLength gives the
                    // remaining length: 4000 bytes on disk and 6000 returned make totalBytes
                    // 10000. The header has to be set before getContentLength, which opens the
                    // connection.
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                    long contentLength = conn.getContentLength();
                    Log.e("download", "start:" + start + ",downloaded:" + targetFile.length() + ",end:" + (start + contentLength));
                    // An unknown length (-1) gives no total, so the download fails with status 5
                    // before anything is written.
                    if (contentLength < 0) {
                        failed = true;
                        if (listener != null) {
                            listener.onProgress(5, 0);
                        }
                        return;
                    }
                    info.totalBytes = contentLength + start;
                    // The record is written before any data so that an interrupted download can
                    // resume. Its downloadedBytes is not kept current, because loadDownloadInfo
                    // recomputes it from the file length.
                    saveDownloadInfo(targetFile);//create file xxx_temp.dat
                    raf = new RandomAccessFile(targetFile, "rwd");
                    raf.seek(start);
                    long downloaded = start;
                    int code = conn.getResponseCode();
                    // A 200 reply to a ranged request carries the whole file, so the offset, count
                    // and total fall back to the full length.
                    if (code == 200 && start > 0) {//full body sent, write from the beginning
                        start = 0;
                        raf.seek(0);
                        downloaded = 0;
                        info.totalBytes = contentLength;
                    }
                    if (code == 206 || code == 200) {//get success
                        is = conn.getInputStream();
                        byte[] buff = new byte[1024];
                        int len = -1;
                        long time = System.currentTimeMillis();
                        // Copies 1 KB at a time until end of stream or cancellation. Progress goes
                        // out as status 2 at most once every 500 ms, e.g. 7500 of 10000 bytes
                        // gives 75.
                        while (!cancelled && (len = is.read(buff)) != -1) {
                            raf.write(buff, 0, len);
                            downloaded += len;
                            if (System.currentTimeMillis() - time > 500) {
                                time = System.currentTimeMillis();
                                int progress = (int) (100 * downloaded / info.totalBytes);
                                Log.e("download", "loading:" + progress);
                                if (listener != null) {
                                    listener.onProgress(2, progress);
                                }
                            }
                            // Returning here sends no final status and leaves the record in place,
                            // so the next startDownload resumes from the bytes already written.
                            if (failed) {//stop downloading
                                return;
                            }
                        }
                    }
                    // The record is dropped on every normal end, so a cancelled, completed or
                    // rejected file is never resumed.
                    deleteTempFile(targetFile);
                    // Cancellation deletes the partial APK and reports status 4.
                    if (cancelled) {
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        if (listener != null) {
                            listener.onProgress(4, 0);
                        }
                    } else {
                        // Compared case-sensitively; a match reports status 3 at 100 percent.
                        if (checkMd5(md5, targetFile)) {
                            if (listener != null) {
                                listener.onProgress(3, 100);
                            }
                        } else {
                            // A file that is not the one the server named fails; a retry loads it anew.
                            failed = true;
                            if (listener != null) {
                                listener.onProgress(5, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    failed = true;
                    if (listener != null) {
                        listener.onProgress(5, 0);
                    }
                    e.printStackTrace();
                    Log.e("download", "error:" + e.getMessage());
                } finally {
                    closeQuietly(is);
                    closeQuietly(raf);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Cleared last, after the streams and connection are closed, so getRunning
                    // turns false only once the worker has released them.
                    running = false;
                }
            }
        }).start();
    }

    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkMd5(String md5, File apkFile) {
        String fileMD5 = Md5Utils.getFileMd5(apkFile);
        return md5.equals(fileMD5);
    }

    /**
     * Reads the sidecar, whose name is the APK path with .apk replaced by _temp.dat (e.g.
     * /d/app.apk gives /d/app_temp.dat); a read error leaves the result null. A record for the
     * same url and md5 gets downloadedBytes set to the APK's current length. A record for another
     * url or md5 is deleted and null is returned, so the download starts at byte 0.
     */
    final DownloadInfo loadDownloadInfo(final String url, String md5, File apkFile) {
        String tempDatFile = apkFile.getAbsoluteFile().toString().replace(".apk", "_temp.dat");
        File tmpDat = new File(tempDatFile);
        DownloadInfo downloadInfo = null;
        if (tmpDat.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(tmpDat.toString());
                ois = new ObjectInputStream(fis);
                downloadInfo = (DownloadInfo) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ois != null)
                        ois.close();
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (downloadInfo != null) {
            if (url.equals(downloadInfo.url) && md5.equals(downloadInfo.md5)) {
                downloadInfo.downloadedBytes = apkFile.length();
            } else {//other package or md5, delete
                deleteTempFile(apkFile);
                if(tmpDat.exists()) {
                    tmpDat.delete();
                }
                downloadInfo = null;
            }
        }
        return downloadInfo;
    }

    /**
     * Uses the same name rule as loadDownloadInfo; a missing sidecar is ignored.
     */
    final void deleteTempFile(File apkFile) {
        String tempDatFile = apkFile.getAbsoluteFile().toString().replace(".apk", "_temp.dat");
        File file = new File(tempDatFile);
        file.delete();
    }

    /**
     * Flushes and syncs the descriptor so the record is on storage before any download data is
     * written. Errors are only printed.
     */
    final void saveDownloadInfo(File apkFile) {
        String tempDatFile = apkFile.getAbsoluteFile().toString().replace(".apk", "_temp.dat");
        FileOutputStream fis = null;
        ObjectOutputStream ois = null;
        try {
            File tmpDat = new File(tempDatFile);
            if (!tmpDat.exists()) {// create xxx_temp.dat
                tmpDat.createNewFile();
            }
            fis = new FileOutputStream(tmpDat.toString());
            FileDescriptor fd = fis.getFD();
            ois = new ObjectOutputStream(fis);
            ois.writeObject(info);
            ois.flush();
            fis.flush();
            fd.sync();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ACTION_VIEW with the APK MIME type hands the file to the system installer.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it. A null context does
     * nothing.
     */
    public void installApk(Context context, String apkFilePath) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
