/*
 * upload copies the file in 8 KB chunks straight into the request body, between a part header and
 * a closing boundary line, so the whole file is never held in memory. HTTPS connections go through
 * HttpHelper.setupConnection first. Any IOException gives false, and once a connection is opened
 * it is disconnected in every outcome.
 */
package com.arcsoft.closeli.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts one JPEG file as a multipart form ("file" field) with the given request headers; upload
 * tells whether the server answered 200.
 */
public class ImageUploader {
    private static final String BOUNDARY = "----ImageUploaderBoundary";
    private static final int TIMEOUT = 30 * 1000;

    private final String url;
    private final String filePath;
    private final Map<String, String> headers;

    public ImageUploader(String url, String filePath, Map<String, String> headers) {
        this.url = url;
        this.filePath = filePath;
        this.headers = headers;
    }

    public boolean upload() {
        File file = new File(filePath);
        // A missing path or a directory returns false before any connection is opened.
        if (!file.isFile()) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                HttpHelper.setupConnection((HttpsURLConnection) conn);
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The same boundary string opens the part and, with two trailing dashes, closes the
            // body. A header of the same name in headers replaces this Content-Type, since
            // setRequestProperty overwrites.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + BOUNDARY + "\r\n");
            // The server sees the file's own name, and the part is labelled image/jpeg whatever
            // the file holds.
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.flush();
            // The body is closed before getResponseCode sends the request and reads the answer.
            // Only 200 counts as success, so 201 or 204 also give false.
            out.close();
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
