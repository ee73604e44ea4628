/*
 * Fetches the list of recorded video files from the cloud page by page on a background thread and
 * hands each page to a RecordedVideoCallback. The start() loop calls requestPage, which builds one
 * of four signed query strings from the last seen file id and the device id, makes an HTTPS GET
 * with up to two attempts, and returns the body text. The loop parses the JSON list into
 * RecordedVideo objects, moves lastId to the last file id, and uses hasMore to decide whether to
 * ask again. The callback is polled through isCancelled() after each request and receives one
 * shared list that is cleared after every call.
 */
package com.arcsoft.closeli.cloud;

import android.text.TextUtils;

import com.arcsoft.base.util.FileNameUtils;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;

import com.v2.clsdk.ServerConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordedVideoTask {
    /**
     * The four query templates differ only in whether device_id and last_id are present, and
     * requestPage picks one by which of the two is empty. Keys are in alphabetical order, and the
     * signature is computed over this exact text, so any change here changes the sig value.
     */
    private final String paramsWithDeviceAndLastId = "client_id=%s&device_id=%s&extra=%s&last_id=%s&order=%s&page_size=%s&parent=0&recursion=1&token=%s&use_https=true";
    private final String paramsWithLastId = "client_id=%s&extra=%s&last_id=%s&order=%s&page_size=%s&parent=0&recursion=1&token=%s&use_https=true";
    private final String paramsWithDevice = "client_id=%s&device_id=%s&extra=%s&order=%s&page_size=%s&parent=0&recursion=1&token=%s&use_https=true";
    private final String paramsDefault = "client_id=%s&extra=%s&order=%s&page_size=%s&parent=0&recursion=1&token=%s&use_https=true";

    /**
     * Filled with the region prefix, the chosen params string, then the signature.
     */
    private String listUrlFormat = "%s/core/v1/file/list?%s&sig=%s";
    /**
     * May be null; every use checks it first. It is also polled for cancellation after each page
     * request.
     */
    RecordedVideoCallback callback;

    private String clientId;
    private String token;
    /**
     * When empty, the list has no device filter. It is also the key used to look up the camera
     * whose region forms the URL.
     */
    String deviceId;

    private final String extraFields = "duration,thumbnail";
    private final String order = "0";
    /**
     * Page size sent to the server. Paging stops on hasMore and an empty page, not on this number.
     */
    private final String pageSize = "500";

    /**
     * File id to continue after; empty starts from the first page.
     */
    String startFileId;
    /**
     * Null as initialised and passed to SSLContext.init in trustAllHosts, where null means the
     * platform's default trust managers are used.
     */
    TrustManager[] trustManagers = null;
    /**
     * Logs each check and returns whatever the platform's default hostname verifier decides.
     */
    HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            Logger.d("GetRecordedVideoTask","GetRecordedVideoTask verify host");
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    public RecordedVideoTask(String clientId, String token, String deviceId, String startFileId,
                             RecordedVideoCallback callback) {
        this.clientId = clientId;
        this.token = token;
        this.deviceId = deviceId;
        this.startFileId = startFileId;
        this.callback = callback;
    }

    /**
     * Returns at once. All paging, parsing and every callback run on the new thread named
     * GetRecordedVideoTask, so any UI work in the callback needs its own switch to the main
     * thread.
     */
    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask start");
                Logger.d("GetRecordedVideoTask",
                        String.format("GetRecordedVideoTask: %s, %s", startFileId, deviceId));

                // lastId is the cursor for the next request and is moved to the fileId of each
                // parsed item, so the next page starts after the last item of this one.
                String lastId = startFileId;
                boolean hasMore = true;
                // 保存每页的结果
                ArrayList<RecordedVideo> videos = new ArrayList<RecordedVideo>();
                // Example: page one returns 500 items with hasMore "true", so the callback gets
                // (true, false, 500 items) and the next request carries last_id of the 500th item.
                // Page two returns 20 items with hasMore "false", which gives (true, true, 20
                // items) and ends the loop.
                while (hasMore) {
                    String rsp = requestPage(lastId);
                    // Cancellation is checked only after a request returns, so a request already
                    // in flight still finishes. A cancelled callback still gets one last
                    // onPageResult(true, true, ...), and the list is empty here because it is
                    // cleared after each page.
                    if (callback != null && callback.isCancelled()) {
                        Logger.d("GetRecordedVideoTask","fetch video form cloud failed 111111111");
                        callback.onPageResult(true, true, videos);
                        break;
                    }
                    // An empty body, which requestPage gives when setup fails or no attempt reads
                    // anything, ends paging with a failure report.
                    if (!TextUtils.isEmpty(rsp)) {
                        try {
                            JSONObject object = new JSONObject(rsp);

                            String code = object.optString("code");
                            String error = object.optString("error");

                            // A page counts only when both "code" and "error" are missing or
                            // empty. Otherwise nothing is added and paging ends.
                            if (TextUtils.isEmpty(code) && TextUtils.isEmpty(error)) {
                                String more = object.optString("hasMore");
                                // A missing or non-array list adds nothing, and hasMore then ends
                                // up false because videos stays empty.
                                JSONArray arrayJson = object.optJSONArray("list");
                                if (arrayJson != null) {
                                    if (arrayJson.length() == 0){
                                        Logger.d("GetRecordedVideoTask", "no video arrayJson!!!!!");
                                    }
                                    for (int i = 0; i < arrayJson.length(); i++) {
                                        // Entries that are not objects are skipped and do not move
                                        // lastId.
                                        JSONObject objectInner = arrayJson.optJSONObject(i);
                                        if (objectInner != null) {
                                            RecordedVideo video = new RecordedVideo();
                                            video.fileName = objectInner.optString("fileName");
                                            video.fileId = objectInner.optString("fileId");
                                            video.fileType = objectInner.optInt("fileType");
                                            // The opt getters return 0 or "" for missing or
                                            // mistyped fields, so a sparse entry still becomes a
                                            // RecordedVideo.
                                            video.fileTime = objectInner.optLong("fileTime");
                                            video.uploadStatus = objectInner.optInt("uploadStatus");
                                            video.size = objectInner.optLong("size");
                                            video.downloadServer = objectInner.optString("downloadServer");
                                            video.thumbnailSize = objectInner.optString("");
                                            video.path = objectInner.optString("path");
                                            video.createTime = objectInner.optLong("createTime");
                                            video.duration = objectInner.optString("duration");
                                            video.comment = objectInner.optString("comment");
                                            video.deviceId = objectInner.optString("did");
                                            video.version = objectInner.optInt("version");
                                            try {
                                                // Thumbnail size comes from the first element only.
                                                // The inner try stops a malformed thumbnail from
                                                // dropping the video or the rest of the page.
                                                JSONArray thumbnailArray = objectInner.optJSONArray("thumbnail");
                                                if (thumbnailArray != null && thumbnailArray.length() > 0) {
                                                    video.thumbnailSize = thumbnailArray.optJSONObject(0).optString("size");
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            videos.add(video);
                                            // 记录最后一个的文件id
                                            lastId = video.fileId;
                                        }
                                    }
                                }
                                // Only "true", in any case, keeps paging, and only after a page
                                // that moved lastId on. A missing hasMore gives "", which parses to
                                // false and ends the loop.
                                hasMore = Boolean.parseBoolean(more) && !videos.isEmpty();
                            } else {
                                hasMore = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure keeps any items already added from this response,
                            // and those are still reported below before paging stops.
                            hasMore = false;
                        }
                        // callback
                        if (callback != null && !callback.isCancelled()) {
                            // Success is reported for every non-empty response, even when code or
                            // error was set or parsing stopped part way. bOver is true on the last
                            // page, or when code, error or a parse failure ends paging.
                            callback.onPageResult(true, !hasMore, videos);
                        }

                        // The same list object is passed to every onPageResult and cleared right
                        // after, so a callback that keeps the videos must copy them first.
                        videos.clear();
                    } else {
                        Logger.d("GetRecordedVideoTask","postRequest return null");
                        if (callback != null) {
                            Logger.d("GetRecordedVideoTask","fetch video form cloud failed 22222222");
                            // Sent whether or not the callback reports cancelled. The list is
                            // empty at this point because it is cleared after each page.
                            callback.onPageResult(false, true, videos);
                        }
                        hasMore = false;
                    }
                }

                Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask end");
            }
        }, "GetRecordedVideoTask");
        thread.start();
    }

    /**
     * Builds the signed list URL for one page and makes a GET, returning the body with a newline
     * after each line. Errors are logged and not rethrown, so the caller treats an empty body as
     * failure.
     */
    final String requestPage(String fileId) {
        Logger.d("GetRecordedVideoTask", "post request for fileId: " + fileId);

        String result = "";
        try {
            // 构造请求参数
            String params;
            // Example: an empty fileId with deviceId "d1" selects paramsWithDevice. When both are
            // present, paramsWithDeviceAndLastId is used, and the argument order must match that
            // template's placeholders.
            if (TextUtils.isEmpty(fileId)) {
                // last_id为空的情况
                if (TextUtils.isEmpty(deviceId)) {
                        params = String.format(paramsDefault, clientId, extraFields, order,
                                pageSize, token);

                } else {
                        params = String.format(paramsWithDevice, clientId, deviceId,
                                extraFields, order, pageSize, token);

                }
            } else {
                // last_id不为空的情况
                if (TextUtils.isEmpty(deviceId)) {
                        params = String.format(paramsWithLastId, clientId, extraFields, fileId,
                                order, pageSize, token);

                } else {
                        params = String.format(paramsWithDeviceAndLastId, clientId, deviceId,
                                extraFields, fileId, order, pageSize, token);

                }
            }

            // 对参数进行签名
            String baseParams = FileNameUtils.sign(AppConfig.FeatureFlags.getSignKey() + "&"
                    + params);

            // Failures here or at the next line, such as a failed camera lookup, reach the outer
            // handler, and the method returns the empty string set above.
            CameraDevice cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);

            // The signature covers the sign key, an ampersand and the params string exactly as
            // placed in the URL. The camera's region is the prefix before /core/v1/file/list.
            String url = String.format(listUrlFormat, cameraInfo.getRegion(), params, baseParams);

            HttpsURLConnection httpsURLConnection;
            InputStreamReader isr = null;
            BufferedReader in = null;

            // time counts failed attempts, and the check at the top allows at most two. A
            // successful read leaves through the break.
            int time = 0;
            do {
                if (time >= 2) {
                    break;
                }
                Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask Retry times: " + time);
                httpsURLConnection = null;
                try {
                    // Reset per attempt so text from a failed attempt is not joined to the next
                    // one.
                    result = "";
                    URL getUrl = new URL(url);
                    Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask open connection");
                    // Only https URLs get the custom hostname verifier and the default socket
                    // factory reset, and only outside test mode.
                    if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                        Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask https protocol");
                        httpsURLConnection = (HttpsURLConnection) getUrl.openConnection();

                        if (!ServerConfig.isTestMode()) {
                            httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                            // trustAllHosts replaces the process-wide default socket factory. The
                            // new default applies to HttpsURLConnection objects created
                            // afterwards, not to the one already opened here.
                            trustAllHosts();
                        }
                    } else {
                        httpsURLConnection = (HttpsURLConnection) getUrl.openConnection();
                    }

                    Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask set connect timeout: 30000");
                    // Thirty seconds for the connect and for each read wait; a timeout counts as
                    // one failed attempt.
                    httpsURLConnection.setConnectTimeout(30 * 1000);

                    Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask set read timeout: 30000");
                    httpsURLConnection.setReadTimeout(30 * 1000);

                    Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask get input stream");
                    isr = new InputStreamReader(httpsURLConnection.getInputStream());
                    Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask create buffering stream");
                    in = new BufferedReader(isr);
                    Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask read buffer");
                    String rspLine;
                    // Each line is joined with a trailing newline, which the JSON parser in start
                    // skips as whitespace.
                    while ((rspLine = in.readLine()) != null) {
                        result = result + rspLine + "\n";
                    }

                    Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask results: " + result);
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                    break;
                } catch (SocketTimeoutException e) {
                    time++;
                    Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask timeout, try times: " + time);
                    e.printStackTrace();
                } catch (Exception e) {
                    time++;
                    Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask occur unexpected error: " + e.getMessage());
                    if (httpsURLConnection != null) {
                        try {
                            // Reading the response code can itself throw, for example when the
                            // connection never opened, hence the nested try.
                            Logger.d("GetRecordedVideoTask", String.format("GetRecordedVideoTask exception: ResponseCode=[%s], ResponseMsg=[%s]", httpsURLConnection.getResponseCode(), httpsURLConnection.getResponseMessage()));
                        } catch (Exception e1) {
                            Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask exception when try to get response code: " + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask exception: can not get the respose code and msg");
                    }
                    e.printStackTrace();
                } finally {
                    if (isr != null) {
                        try {
                            isr.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                }
            } while (true);
            Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask end");
        } catch (Exception e) {
            // Catches failures outside the retry loop, such as formatting, signing or the camera
            // lookup, leaving result as the empty string.
            Logger.d("GetRecordedVideoTask", "GetRecordedVideoTask occur unknown exception: " + e.getMessage());
            e.printStackTrace();
        }
        Logger.d("GetRecordedVideoTask", "end request for fileId: " + fileId);
        return result;
    }

    /**
     * Builds a TLS context with no key managers, the trustManagers field and a fresh SecureRandom,
     * then installs its socket factory as the default for all later HttpsURLConnection objects in
     * the process. Failures are only logged.
     */
    private void trustAllHosts() {
        try {
            Logger.d("GetRecordedVideoTask", "init ssl socket factory");
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            Logger.d("GetRecordedVideoTask", "init ssl socket factory occur exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
