/*
 * Thread that uploads the log files present when it was constructed, one at a time through the
 * blocking sendLog call, and deletes each file the server accepts. Files written after
 * construction are not in the snapshot, and files that fail stay on disk.
 */
package com.v2.clsdk.elk;

import android.content.Context;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.elk.model.SendLogResult;

import java.io.File;

public class LogUploader extends Thread {
    private static volatile LogUploader instance;

    private File[] logFiles;
    private boolean cancelled = false;

    public static LogUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader(context);
                }
            }
        }
        return instance;
    }

    public LogUploader(Context context) {
        String logDir = context.getFilesDir().getAbsolutePath() + File.separator + "logs";
        File dir = new File(logDir);
        if (dir.exists()) {
            // If the directory is missing, logFiles stays null and run returns at once.
            logFiles = dir.listFiles();
        }
        cancelled = false;
    }

    @Override
    public void run() {
        if (logFiles == null || logFiles.length <= 0) {
            return;
        }

        for (File file : logFiles) {
            if (cancelled) {
                return;
            }
            SendLogResult result = ApiFactory.getInstance().getElkApiClient().sendLog(1, "Privarex", file);
            if (result != null) {
                // Only failflag 0 counts as accepted; a nonzero flag or a null result leaves the
                // file in place.
                if (result.getFailflag() == 0) {
                    file.delete();
                } else {
                    ClLogger.logError("ELKLogUploader", String.format("SendLog failed: %s", result.toString()));
                }
            } else {
                ClLogger.logError("ELKLogUploader", "Server return null");
            }
        }
    }
}
