package com.arcsoft.closeli.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one URL into a file, on the calling thread. With an offset above 0 it asks the server
 * for the rest of the file and appends to what is there. The filter may stop it between chunks; a
 * stopped or failed download deletes nothing but reports false.
 */
public class FileDownloader {
    private static final int TIMEOUT = 15000;

    private final String url;
    private final long offset;
    private final File file;
    private final Map<String, String> headers;
    private final DownloadFilter filter;
    private long downloaded;

    public FileDownloader(String url, long offset, File file, Map<String, String> headers, DownloadFilter filter) {
        this.url = url;
        this.offset = offset;
        this.file = file;
        this.headers = headers;
        this.filter = filter;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    /** Bytes written by this download so far. */
    public long getDownloaded() {
        return downloaded;
    }

    private boolean goOn() {
        return filter == null || (filter.accept(this) && filter.shouldContinue(this));
    }

    /** Returns true when the whole body was written to the file. */
    public boolean download() {
        if (url == null || file == null) {
            return false;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            boolean resume = offset > 0;
            if (resume) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file, resume && code == HttpURLConnection.HTTP_PARTIAL);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (!goOn()) {
                    return false;
                }
                out.write(buffer, 0, n);
                downloaded += n;
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // nothing more to do
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public boolean start() {
        return download();
    }
}
