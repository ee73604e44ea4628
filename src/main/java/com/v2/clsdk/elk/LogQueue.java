/*
 * Singleton first-in, first-out list of JSON log lines, filled by ELKLogger.logEvent and drained
 * by LogFileWriter, with every access synchronized on the list.
 */
package com.v2.clsdk.elk;

import java.util.ArrayList;
import java.util.List;

public class LogQueue {
    private static volatile LogQueue instance;
    private volatile List<String> queue = new ArrayList<String>();

    public static LogQueue getInstance() {
        if (instance == null) {
            synchronized (LogQueue.class) {
                if (instance == null) {
                    instance = new LogQueue();
                }
            }
        }
        return instance;
    }

    private LogQueue() {
    }

    /**
     * Returns null at once when empty instead of waiting, which is why LogFileWriter sleeps
     * between polls.
     */
    public String poll() {
        String log;
        synchronized (queue) {
            if (queue.isEmpty()) {
                log = null;
            } else {
                log = queue.get(0);
                queue.remove(0);
            }
        }
        return log;
    }

    public void push(String log) {
        synchronized (queue) {
            queue.add(log);
        }
    }
}
