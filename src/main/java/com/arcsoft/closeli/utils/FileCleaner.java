package com.arcsoft.closeli.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the picture caches small. After a file is written, clean(path) deletes the oldest files of
 * its folder until the folder holds at most MAX_BYTES. Files being read are protected (lock or
 * protect, undone by unlock or unprotect) and never deleted; protection counts, so two readers of
 * one file both have to let go.
 */
public class FileCleaner {
    static final long MAX_BYTES = 20L * 1024 * 1024;

    private static final Map<String, Integer> protectedPaths = new HashMap<String, Integer>();

    public static synchronized void protect(String path) {
        if (path == null) {
            return;
        }
        Integer count = protectedPaths.get(path);
        protectedPaths.put(path, count == null ? 1 : count + 1);
    }

    public static synchronized void unprotect(String path) {
        Integer count = protectedPaths.get(path);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            protectedPaths.remove(path);
        } else {
            protectedPaths.put(path, count - 1);
        }
    }

    public static void lock(String path) {
        protect(path);
    }

    public static void unlock(String path) {
        unprotect(path);
    }

    private static synchronized boolean isProtected(String path) {
        return protectedPaths.containsKey(path);
    }

    /** Trims the folder of a file just written; the file itself stays. */
    public static void clean(String path) {
        if (path == null) {
            return;
        }
        File written = new File(path);
        File dir = written.getParentFile();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        long total = 0;
        final Map<File, Long> times = new HashMap<File, Long>();
        for (File f : files) {
            total += f.length();
            times.put(f, f.lastModified());
        }
        if (total <= MAX_BYTES) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(times.get(a), times.get(b));
            }
        });
        for (File f : files) {
            if (total <= MAX_BYTES) {
                break;
            }
            if (!f.isFile() || f.equals(written) || isProtected(f.getAbsolutePath()) || isProtected(f.getPath())) {
                continue;
            }
            long size = f.length();
            if (f.delete()) {
                total -= size;
            }
        }
    }
}
