/*
 * Background thread that drains LogQueue into files under the app's files/logs directory, one JSON
 * line per entry. An empty queue makes it sleep 0 to 59 seconds before polling again. Each file is
 * named by the millisecond time plus ".dat". A new file starts when the next line would push the
 * current one past 200 KB, and the loop ends only once stopped is true.
 */
package com.v2.clsdk.elk;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

public class LogFileWriter extends Thread {
    private static volatile LogFileWriter instance;
    private static String logDir = null;
    private static String currentFileName = null;
    private static String fileSuffix = ".dat"; // 文件名: 毫秒数 + 后缀
    private static Random random = new Random();

    private boolean stopped = false;

    private LogFileWriter(Context context) {
        logDir = context.getFilesDir() + File.separator + "logs";
        stopped = false;
    }

    public static LogFileWriter getInstance(Context context) {
        if (instance == null) {
            synchronized (LogFileWriter.class) {
                if (instance == null) {
                    instance = new LogFileWriter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        writeLogs();
    }

    void writeLogs() {
        String log;
        while (true) {
            if (stopped) {
                return;
            }

            log = LogQueue.getInstance().poll();
            if (log == null) {
                // 无日志，随机 sleep 一段时间
                try {
                    // nextInt(60) gives 0 to 59, so the wait is up to 59 seconds or none at all;
                    // an interrupt is printed and the loop goes on.
                    Thread.sleep((random.nextInt(60)) * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            if (currentFileName == null) {
                currentFileName = System.currentTimeMillis() + fileSuffix;
            }
            File dir = new File(logDir);
            File file = new File(logDir + File.separator + currentFileName);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (file.exists()) {
                // Compares the bytes on disk, plus the line's character count and one for the
                // newline, against 204800. A 204000-byte file and a 900-character line give
                // 204901, so writing moves to a new file.
                if ((file.length() + log.length() + 1) > 200 * 1024) {
                    currentFileName = System.currentTimeMillis() + fileSuffix;
                    file = new File(logDir + File.separator + currentFileName);
                }
            }

            FileWriter writer = null;
            try {
                writer = new FileWriter(file, true);
                writer.write(log + "\n");
            } catch (IOException e){
                e.printStackTrace();
            } finally {
                if (writer != null){
                    try {
                        writer.close();
                    } catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
