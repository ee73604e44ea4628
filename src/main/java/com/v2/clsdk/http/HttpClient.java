/*
 * Sends ApiRequest objects over OkHttp, either blocking or queued, and fills an ApiResponse while
 * recording timing, status and error text in an ELK log entry. The constructor picks one
 * OkHttpClient for the object's whole life. In staging that client accepts any certificate and
 * host name; otherwise it pins two key hashes per given domain and limits TLS settings by Android
 * version. Both request paths share buildRequest, parseResponse and recordFailure. The async path
 * hands its result back on the main thread through a Handler bound to the main Looper.
 */
package com.v2.clsdk.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKAPI;
import com.v2.clsdk.elk.model.ELKLog;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求客户端
 */
public class HttpClient {

    /**
     * Built once in the constructor and reused by every call, so connection settings cannot differ
     * per request.
     */
    private OkHttpClient httpClient;
    /**
     * Set only as a side effect of createTrustAllSocketFactory. createTrustAllClient relies on
     * Java's left-to-right argument evaluation, so that call runs before this field is read.
     */
    private TrustAllManager trustManager;
    /**
     * Bound to the main Looper. executeAsync uses it to move from OkHttp's worker thread to the
     * main thread before invoking the callback.
     */
    private Handler mainHandler;

    public HttpClient(List<String> domains) {
        mainHandler = new Handler(Looper.getMainLooper());
        // The domain list is read only on the pinned branch; in staging it is ignored.
        if (ServerConfig.isStagingEnvironment()) {
            // 测试环境不使用 pin_sha，信任所有证书
            httpClient = createTrustAllClient();
        } else {
            // 生产环境使用 pin_sha，不信任没有经过 pin_sha 的证书
            httpClient = createPinnedClient(domains);
        }
    }

    /**
     * 同步请求
     */
    public ApiResponse execute2(ApiRequest apiRequest) {
        //北极星
        ELKLog log = ELKLogger.getInstance().createLog(20000L);
        // Log timestamps follow the call: clack time when the method starts, ack time just before
        // the network call, and response time after it returns or fails.
        log.addClackTime();
        ELKAPI api = new ELKAPI();
        api.setUrl(apiRequest.getDomain());
        api.setFunc(apiRequest.getPath());
        // Error text starts empty, so a successful call logs no message. parseResponse or
        // recordFailure may overwrite it.
        api.setErrorMsg("");
        log.setContents(api);

        ApiResponse apiResponse = new ApiResponse();
        // This runs outside the try, and only IOException is caught below, so any other exception
        // from building the request leaves this method.
        Request request = buildRequest(apiRequest);
        try {
            // 仅在测试或预发布环境写入日志
            ClLogger.logDebug("CLHttpClient", String.format("================================================================="));
            ClLogger.logDebug("CLHttpClient", String.format("request: %s", apiRequest.toString()));

            log.addAckTime();
            Call call = httpClient.newCall(request);
            // Blocks the calling thread until the response arrives or an IOException is thrown.
            Response response = call.execute();
            log.addResponseTime();

            // Reads the whole body into the message. If reading fails, the IOException reaches the
            // catch below after sdkCode and the HTTP code are already set.
            parseResponse(response, apiResponse, log, api);


            if (response != null) {
                // 仅在测试或预发布环境写入日志
                ClLogger.logDebug("CLHttpClient", String.format("response: %s", response.toString()));
                // 正式环境也需要记录各接口的 response body
                ClLogger.logForced("CLHttpClient", String.format("response body:%s", apiResponse.getMessage()));
            } else {
                ClLogger.logError("CLHttpClient", String.format("response: null"));
                api.setErrorMsg("response is null");
            }

            // 仅在测试或预发布环境写入日志
            ClLogger.logDebug("CLHttpClient", String.format("================================================================="));

        } catch (IOException e) {
            e.printStackTrace();
            // If the call itself fails, sdkCode stays -1 with no message. Only the log carries the
            // mapped status code.
            recordFailure(e, log, api);
        }

        // Every path that reaches here sends the log, whether the call succeeded or hit a caught
        // failure.
        ELKLogger.getInstance().logEvent(log);
        return apiResponse;
    }

    /**
     * 异步请求
     */
    public void executeAsync(final ApiRequest apiRequest, final ResponseCallback callback) {
        //北极星
        final ELKLog log = ELKLogger.getInstance().createLog(20000L);
        log.addClackTime();
        final ELKAPI api = new ELKAPI();
        api.setUrl(apiRequest.getDomain());
        api.setFunc(apiRequest.getPath());
        api.setErrorMsg("");
        log.setContents(api);

        final ApiResponse apiResponse = new ApiResponse();
        // The request is built on the caller's thread, before anything is queued.
        Request request = buildRequest(apiRequest);

        // 仅在测试或预发布环境写入日志
        ClLogger.logDebug("CLHttpClient", String.format("================================================================="));
        ClLogger.logDebug("CLHttpClient", String.format("requestAsync: %s", apiRequest.toString()));

        // Ack time is stamped before the call is queued, not when the network exchange starts.
        log.addAckTime();
        Call call = httpClient.newCall(request);
        // OkHttp runs both callbacks on a background thread, so the caller's callback is reached
        // only through postToMain.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                recordFailure(e, log, api);

                // On failure the log is sent before the callback is posted, the reverse of the
                // order in onResponse.
                ELKLogger.getInstance().logEvent(log);

                if (callback != null) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(apiResponse);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // A failure while reading the body is caught, so the callback still fires.
                    // apiResponse then has sdkCode 0 and the HTTP code but no message.
                    parseResponse(response, apiResponse, log, api);
                } catch (IOException e) {
                    e.printStackTrace();
                    recordFailure(e, log, api);
                }
                // Response logging happens only when a callback is given. Without one, only the
                // ELK log records the result.
                if (callback != null) {

                    if (response != null) {
                        // 仅在测试或预发布环境写入日志
                        ClLogger.logDebug("CLHttpClient", String.format("responseAsync: %s", response.toString()));
                        // 正式环境也需要记录各接口的 response body
                        ClLogger.logForced("CLHttpClient", String.format("responseAsync body:%s", apiResponse.getMessage()));
                    } else {
                        // 仅在测试或预发布环境写入日志
                        ClLogger.logDebug("CLHttpClient", String.format("responseAsync: null"));
                        api.setErrorMsg("responseAsync is null");
                    }

                    // 仅在测试或预发布环境写入日志
                    ClLogger.logDebug("CLHttpClient", String.format("================================================================="));

                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(apiResponse);
                        }
                    });
                }

                // Response time is stamped after the callback is queued, not after it runs,
                // because post only queues the Runnable.
                log.addResponseTime();

                ELKLogger.getInstance().logEvent(log);
            }
        });
    }

    //区分不同的异常
    final void recordFailure(IOException e, ELKLog log, ELKAPI api) {
        // Status -9999 is the fallback for IOException types not matched below.
        api.setErrorMsg(e.toString());
        log.addResponseTime();
        log.setStatusCode(-9999);
        // Order matters here. ConnectException is a subclass of SocketException, and
        // SocketTimeoutException of InterruptedIOException, so each subclass is checked before its
        // parent. For example, a SocketTimeoutException gets -1001, not the -999 of
        // InterruptedIOException.
        if (e instanceof ConnectException) {
            //网络断开状态
            log.setStatusCode(-1004);//Could not connect to the server.
        } else if (e instanceof SocketException) {
            log.setStatusCode(-1009);//Connection reset by peer
        } else if (e instanceof SocketTimeoutException) {
            //连接超时
            log.setStatusCode(-1001);//The request timed out.
        } else if (e instanceof UnknownHostException) {
            //与后台主机通信错误（无法找到指定主机）
            log.setStatusCode(-1006);//DNS lookup failed.
        } else if (e instanceof SSLException) {
            log.setStatusCode(-1200);//Secure connection failed or cancelled.
        } else if (e instanceof InterruptedIOException) {
            //请求被取消
            log.setStatusCode(-999);//Request canceled
        }
    }

    /**
     * Status codes written to the log overwrite each other in turn: first the HTTP status, then a
     * code or failFlag from the JSON body if one is present.
     */
    final void parseResponse(Response response, ApiResponse apiResponse, ELKLog log, ELKAPI api) throws IOException {

        // Nothing is set on null, so sdkCode stays -1.
        if (response == null) {
            return;
        }

        apiResponse.setSdkCode(0);
        apiResponse.setCode(response.code());
        log.setStatusCode(response.code());

        if (response.body() != null) {
            // string() reads and closes the body, so it can be read only once. The raw text
            // becomes the message even when it is not JSON.
            String body = response.body().string();

            apiResponse.setMessage(body);
            try {
                // A non-JSON body throws JSONException, which is printed and ignored. The log then
                // keeps the HTTP status.
                JSONObject json = new JSONObject(body);
                //如果接口返回code，要按情况再上报
                int code = json.optInt("code", -1);
                int failFlag = json.optInt("failFlag", -1);
                if (code != -1) {

                    //接口返回 code 字段
                    log.setStatusCode(code);
                    String error = json.optString("error");
                    String desc = json.optString("description");
                    // error is preferred over description. optString returns an empty string for a
                    // missing key, so if both are missing the message is empty.
                    api.setErrorMsg(TextUtils.isEmpty(error) ? desc : error);

                } else if (failFlag != -1) {

                    //接口返回 failFlag 字段
                    log.setStatusCode(failFlag);
                    String msg = json.optString("failMsg");
                    api.setErrorMsg(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成网络请求
     */
    private Request buildRequest(ApiRequest apiRequest) {
        Request.Builder builder = new Request.Builder();
        // Created on every call but used only when there is form data or an upload file.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // A missing domain or path is only logged; the URL is still built from whatever is there.
        if (TextUtils.isEmpty(apiRequest.getDomain())) {
            ClLogger.logError("CLHttpClient", "domain is null");
        }
        if (TextUtils.isEmpty(apiRequest.getPath())) {
            ClLogger.logWarn("CLHttpClient", "path is null");
        }
        builder.url(apiRequest.getDomain() + apiRequest.getPath());

        // A non-empty data string makes this a POST with a url-encoded body. Otherwise the builder
        // stays a GET unless a multipart body is added below.
        if (!TextUtils.isEmpty(apiRequest.getData())) {
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
            RequestBody requestBody = RequestBody.create(mediaType, apiRequest.getData());
            builder.post(requestBody);
        }

        if (!TextUtils.isEmpty(apiRequest.getUserAgent())) {
            builder.addHeader("User-Agent", apiRequest.getUserAgent());
        } else {
            ClLogger.logError("CLHttpClient", "User-Agent is null");
        }

        if (!TextUtils.isEmpty(apiRequest.getFlowInfo())) {
            builder.addHeader("FLOWINFO", apiRequest.getFlowInfo());
        } else {
            ClLogger.logWarn("CLHttpClient", "FLOWINFO is null");
        }

        // A file counts only when both the file and its key are present. A file without a key is
        // left out of the request.
        final boolean hasUploadFile = apiRequest.getUploadFile() != null && !TextUtils.isEmpty(apiRequest.getUploadFileKey());
        if (hasUploadFile) {
            final File file = apiRequest.getUploadFile();
            MediaType mediaType = MediaType.parse("text/plain");
            multipartBuilder.addFormDataPart(apiRequest.getUploadFileKey(),
                    file.getName(), RequestBody.create(mediaType, file));
        }

        if (apiRequest.getFormData() != null) {
            for (Map.Entry<String, String> entry : apiRequest.getFormData().entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // The multipart POST replaces any url-encoded body set earlier, because the later post
        // call wins.
        if (apiRequest.getFormData() != null || hasUploadFile) {
            builder.post(multipartBuilder.build());
        }

        return builder.build();
    }

    /**
     * 创建使用证书锁定的客户端
     */
    private OkHttpClient createPinnedClient(List<String> domains) {
        ClLogger.logDebug("CLHttpClient", "create secure client with domain size:" + (domains == null ? -1 : domains.size()));
        ConnectionSpec cs;
        // Below Android 5.1 the spec keeps MODERN_TLS's full protocol list. From 5.1 up, only TLS
        // 1.2 is allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            //对于手机是5.1以下的，只启用MODERN_TLS
            cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .build();
        } else {
            cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();
        }

        CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();

        if (domains != null) {
            for (String domain : domains) {
                // Every domain gets the same two pins, and a connection passes if its chain
                // matches either one. With a null or empty list, no pins are added and the pinner
                // checks nothing.
                pinnerBuilder.add(domain,
                        "sha256/h6801m+z8v3zbgkRHpq6L29Esgfzhj89C1SyUCOQmqU=",
                        "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=");
            }
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(cs)).certificatePinner(pinnerBuilder.build());

        // On older devices, enableTls12 replaces the connection spec set above and installs its
        // own socket factory; the pinner stays.
        return enableTls12(builder).build();
    }

    /**
     * 信任所有服务器证书
     */
    private OkHttpClient createTrustAllClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //主机名验证
        builder.sslSocketFactory(createTrustAllSocketFactory(), trustManager).hostnameVerifier(new AllowAllHostnameVerifier(this));
        return builder.build();
    }

    /**
     * 生成一个信任所有服务器证书的SSF
     */
    private SSLSocketFactory createTrustAllSocketFactory() {
        // Returns null if context setup throws; the exception is only printed.
        SSLSocketFactory ssfFactory = null;
        try {
            trustManager = new TrustAllManager(this);
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered.
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    /**
     * 转向主线程执行
     */
    private void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    // 在 API 16 到 21 上强制启用 TLS 1.2
    private OkHttpClient.Builder enableTls12(OkHttpClient.Builder client) {
        // Covers API 16 up to but not including 22, the same range in which createPinnedClient
        // left the protocol list unrestricted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                X509TrustManager trustManager = defaultTrustManager();
                sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                // Wraps the TLSv1.2 context's factory so that every new socket has only TLSv1.2
                // enabled. The system's default trust manager still validates certificate chains.
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), trustManager);

                // Resets the spec to plain MODERN_TLS, replacing the one set by
                // createPinnedClient.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();

                client.connectionSpecs(Collections.singletonList(cs));
            } catch (Exception exc) {
                // On failure the builder is returned with whatever settings were applied before
                // the exception.
                ClLogger.logErrorWithThrowable("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }

    private static X509TrustManager defaultTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());

        // A null KeyStore makes the factory use the system's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        // Only the first trust manager is used, and it must be an X509TrustManager; anything else
        // throws.
        if (trustManagers == null
                || trustManagers.length < 1
                || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }
}
