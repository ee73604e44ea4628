/*
 * Singleton SDK entry point. init validates its arguments, sets the server mode and builds the one
 * instance under a lock, and the constructor then brings up preferences, config files, networking,
 * P2P, update and log-shipping services in a fixed order. The account, push, timeline and device
 * methods are thin wrappers over ApiFactory's APIs and the task classes. Login and registration
 * results pass through shared handlers; on code 0 these start a background P2P login, fill the
 * shared AccountInfo and give the tokens to the cloud API. When a callback is supplied, it is
 * wrapped so the same handler also runs on the asynchronous result.
 */
package com.v2.clsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.v2.sdk.CloudApi;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.UpnsRequestAPI;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.ClipStorageResult;
import com.v2.clsdk.api.model.CloudLoginResult;
import com.v2.clsdk.api.model.CloudRegisterResult;
import com.v2.clsdk.api.model.GetCaptchaResult;
import com.v2.clsdk.api.model.TimelineClipResult;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.api.model.UpnsMessageCountResult;
import com.v2.clsdk.api.model.UpnsRegisterResult;
import com.v2.clsdk.api.model.UpnsRequestResult;
import com.v2.clsdk.cloud.result.TimelineDeleteResult;
import com.v2.clsdk.esd.EsdManager;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.update.UpdateManager;
import com.v2.clsdk.update.UpdateStatus;
import com.v2.clsdk.timezone.TimeZoneSetting;
import com.v2.clsdk.utils.PhoneInfo;
import com.v2.clsdk.utils.FlowInfo;
import com.v2.clsdk.utils.LocaleUtils;
import com.v2.clsdk.utils.PathUtils;
import com.v2.clsdk.utils.PreferenceStore;
import com.v2.clsdk.utils.TimeUtils;
import com.v2.clsdk.model.AccountInfo;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.EsdCheckClientListRet;
import com.v2.clsdk.model.EsdCheckCompatibilityRet;
import com.v2.clsdk.model.LoginResult;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.timeline.CloudManager;
import com.v2.clsdk.timeline.TimelineEventListTask;
import com.v2.clsdk.timeline.TimelineEventListener;
import com.v2.clsdk.timeline.TimelineMakeClipTask;
import com.v2.clsdk.timeline.TimelineSectionListTask;
import com.v2.clsdk.timeline.TimelineSectionListener;

import java.security.InvalidParameterException;
import java.util.List;

public final class CloudSdk extends SdkBase implements CloudApi {
    /**
     * Declared volatile so that the double-checked locking in init publishes the constructed
     * instance to other threads.
     */
    private static volatile CloudSdk instance = null;

    public static LoginResult initResult = new LoginResult(0, "init");

    private Context appContext;

    private CloudSdk(Context context, String appId, String appKey) {
        super(appId, appKey);
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String snNumber = appInfo.metaData.getString("SN");
            // Initialization only continues when the SN meta-data is empty
            if (snNumber.equalsIgnoreCase("")) {
                this.appContext = context;
            } else {
                ClLogger.logError("CLSDK", "error: SN not match");
                // Returning here leaves appContext null and skips all service setup, yet init
                // still stores this instance and returns true.
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package entry also ends construction early, with the same outcome as a
            // non-empty SN.
            return;
        }
        // PreferenceStore must be initialized before getInstance is used on the lines that follow.
        PreferenceStore.init(this.appContext);
        String version = this.getSdkVersion();
        String prevVersion = PreferenceStore.getInstance().get("SDKVersion", null);
        ClLogger.logDebug("CLSDK", String.format("SDK version=[%s], saved=[%s]", version, prevVersion));
        // equalsIgnoreCase returns false for a null saved value, so the version is also stored on
        // the very first run.
        if (!version.equalsIgnoreCase(prevVersion)) {
            PreferenceStore.getInstance().put("SDKVersion", version);
        }
        // PathUtils must be set up before the copy helpers, which write into
        // PathUtils.getFilesDir(). copyCloudIni also relies on the server mode that init set
        // before construction.
        PathUtils.init(context);
        this.copyCloudIni(this.appContext, true);
        // The two plugin ini files are copied on a separate thread, so they may not exist yet when
        // the constructor returns. ca.crt and cloud.ini, by contrast, are written synchronously
        // just above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudSdk.this.copyMv3PluginIni(CloudSdk.this.appContext, true);
                CloudSdk.this.copyArcPluginIni(CloudSdk.this.appContext, true);
            }
        }, "InitFilesThread").start();
        // FlowInfo is initialized before ApiFactory.configure, which reads buildFlowInfo and
        // userAgent from it.
        FlowInfo.init(this.appContext, "Android_SDK");
        CloudManager.getInstance().init(this.appContext, SdkBase.getAppId(), SdkBase.getAppKey());
        EsdManager.getInstance().initEsd(this.appContext);
        ApiFactory.getInstance().configure(SdkBase.getAppId(), SdkBase.getAppKey(), FlowInfo.buildFlowInfo(this.appContext), FlowInfo.userAgent, ServerConfig.getCaCertPath(), "", "ANDMU-APP", P2pManager.getInstance().buildClientId(this.appContext));
        P2pManager.getInstance().init(this.appContext, SdkBase.getAppId());

        UpdateManager.getInstance().initUpdate();

        // ELKLogger is initialized before its workers are started.
        ELKLogger.getInstance().init(this.appContext, SdkBase.getAppId(), this.appContext.getPackageName(), "CLSDK");
        ELKLogger.getInstance().startWorkers();
    }

    /**
     * Throws until init has succeeded once, so callers must call init first.
     */
    public static CloudSdk getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized yet!!!");
        }
        return instance;
    }

    public static boolean init(Context context, String appId, String appKey, ServerMode serverMode) {

        // Validation runs before the singleton check, so bad arguments throw
        // InvalidParameterException even after a successful init.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || serverMode == null) {
            throw new InvalidParameterException("Params can not be null or empty.");
        }
        if (CloudSdk.instance == null) {
            // The unsynchronized test skips the lock once the instance is set. The second test
            // inside the lock stops two racing callers from both constructing an instance.
            synchronized (CloudSdk.class) {
                if (CloudSdk.instance == null) {
                    // The mode is set before construction because the constructor's copyCloudIni
                    // chooses the cloud.ini source from it.
                    ServerConfig.setMode(serverMode);
                    // The application context is stored rather than the caller's context, so an
                    // Activity passed in is not retained.
                    Context appContext = context.getApplicationContext();
                    CloudSdk.instance = new CloudSdk(appContext, appId, appKey);
                    return true;
                }
            }
        }
        // Reached whenever an instance already exists, including when another thread won the race
        // inside the lock.
        ClLogger.logWarn("CLSDK", "Initialize failed: already initialized");
        return false;
    }

    public String getVersionName() {
        return this.getSdkVersion();
    }

    @Override
    public CloudRegisterResult register(final String account, final String password, boolean saveToken, ResultCallback<CloudRegisterResult> callback) {
        final boolean fSaveToken = saveToken;
        // The direct return value goes through handleRegisterResult, and so does the asynchronous
        // result when a callback is given. The account is therefore set up from whichever path
        // delivers a code-0 result.
        ResultCallback<CloudRegisterResult> callback2 = null;
        if (callback != null) {
            callback2 = new ResultCallback<CloudRegisterResult>() {
                @Override
                public void onResult(CloudRegisterResult result) {
                    handleRegisterResult(result, account, password, fSaveToken);
                    callback.onResult(result);
                }
            };
        }
        // This overload sends a null captcha with type 9. The captcha overload below sends the
        // captcha with type 2.
        CloudRegisterResult result = ApiFactory.getInstance().getCloudApi().register(account, password, null, 9, callback2);
        return this.handleRegisterResult(result, account, password, saveToken);
    }

    @Override
    public CloudRegisterResult register(final String account, final String password, final String captcha, boolean saveToken, ResultCallback<CloudRegisterResult> callback) {
        final boolean fSaveToken = saveToken;
        ResultCallback<CloudRegisterResult> callback2 = null;
        if (callback != null) {
            callback2 = new ResultCallback<CloudRegisterResult>() {
                @Override
                public void onResult(CloudRegisterResult result) {
                    handleRegisterResult(result, account, password, fSaveToken);
                    callback.onResult(result);
                }
            };
        }
        CloudRegisterResult result = ApiFactory.getInstance().getCloudApi().register(account, password, captcha, 2, callback2);
        return this.handleRegisterResult(result, account, password, saveToken);
    }

    /**
     * On code 0 with saveToken, starts the background P2P login with the result's unified id and
     * token and fills the shared AccountInfo. It then sets the auth tokens from AccountInfo, so
     * the tokens applied are the ones parse stored. Failed codes come back unchanged after the
     * debug log, and a null result stays null.
     */
    private CloudRegisterResult handleRegisterResult(CloudRegisterResult result, String account, String password, boolean saveToken) {
        if (result != null) {
            ClLogger.logDebug("CLSDK", String.format("register account=[%s], result code=[%s], error=[%s]", account, result.getCode(), result.getError()));
            if (result.getCode() == 0 && saveToken) {
                P2pManager.getInstance().loginInBackground(result.getUnifiedId(), password, result.getToken());
                AccountInfo info = CloudManager.getInstance().getAccountInfo();
                info.parse(result, account, password);
                ApiFactory.getInstance().getCloudApi().setAuthTokens(info.getUnifiedId(), info.getToken(), info.getHeMuToken());
            }
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public LoginResult login(String account, final String password, ResultCallback<LoginResult> callback) {
        // Passes -1 as deviceClient when no mode is given.
        return this.loginWithMode(account, password, -1, callback);
    }

    public LoginResult loginWithMode(final String account, final String password, int deviceClient, ResultCallback<LoginResult> callback) {
        ResultCallback<CloudLoginResult> callback2 = null;
        if (callback != null) {
            callback2 = new ResultCallback<CloudLoginResult>() {
                @Override
                public void onResult(CloudLoginResult result) {
                    LoginResult r = handleLoginResult(result, account, password, "");
                    callback.onResult(r);
                }
            };
        }
        CloudLoginResult result = ApiFactory.getInstance().getCloudApi().loginWithPassword(account, password, deviceClient, callback2);
        return this.handleLoginResult(result, account, password, "");
    }

    /**
     * A non-empty token argument overwrites the token that parse stored, which is how loginByToken
     * keeps the caller's token. Password logins pass "" and keep the server's token. Any non-null
     * result yields a LoginResult carrying its code and the account, so failures return a code
     * rather than null.
     */
    private LoginResult handleLoginResult(CloudLoginResult result, String account, String factualPwd, String token) {
        LoginResult loginRet = null;
        if (result != null) {
            ClLogger.logDebug("CLSDK", String.format("login account=[%s], result code=[%s], error=[%s]", account, result.getCode(), result.getError()));
            if (result.getCode() == 0) {
                P2pManager.getInstance().loginInBackground(result.getUnifiedId(), factualPwd, result.getToken());
                AccountInfo info = CloudManager.getInstance().getAccountInfo();
                info.parse(result, account, factualPwd);
                if (!TextUtils.isEmpty(token)) {
                    info.setToken(token);
                }
                ApiFactory.getInstance().getCloudApi().setAuthTokens(info.getUnifiedId(), info.getToken(), info.getHeMuToken());
            }
            loginRet = new LoginResult(result.getCode(), account);
        }
        return loginRet;
    }

    @Override
    public LoginResult loginByToken(final String unifiedId, final String token, ResultCallback<LoginResult> callback) {
        ResultCallback<CloudLoginResult> callback2 = null;
        if (callback != null) {
            callback2 = new ResultCallback<CloudLoginResult>() {
                @Override
                public void onResult(CloudLoginResult result) {
                    // The unified id is passed as the account and the password as empty.
                    LoginResult r = handleLoginResult(result, unifiedId, "", token);
                    callback.onResult(r);
                }
            };
        }
        CloudLoginResult result = ApiFactory.getInstance().getCloudApi().loginWithTokenDefault(token, callback2);
        return this.handleLoginResult(result, unifiedId, "", token);
    }

    @Override
    public int getCaptcha(String account, int captchaType, ResultCallback<Integer> callback) {
        ResultCallback<GetCaptchaResult> callback2 = null;
        if (callback != null) {
            callback2 = new ResultCallback<GetCaptchaResult>() {
                @Override
                public void onResult(GetCaptchaResult result) {
                    // Reports -1 when no result object arrives, matching the synchronous return
                    // below.
                    int callbackResult = -1;
                    if (result != null) {
                        callbackResult = result.getCode();
                    }
                    callback.onResult(callbackResult);
                }
            };
        }
        GetCaptchaResult result = ApiFactory.getInstance().getCloudApi().getCheckCode(account, captchaType, callback2);
        if (result != null) {
            return result.getCode();
        } else {
            return -1;
        }
    }

    public ThumbnailResult getStreamTask(CameraInfo cameraInfo, String appNum) {
        // Built from the camera's source id and the P2P manager's wrapper. The caller gets
        // whatever execute returns.
        ThumbnailTask task = new ThumbnailTask(cameraInfo.getSrcId(), P2pManager.getInstance().getWrapper(), appNum);
        return task.execute();
    }

    @Override
    public UpnsRegisterResult upnsRegister(Context context, String account, int clientType, ResultCallback<UpnsRegisterResult> callback) {
        // The package name comes from the application context, while the client id is built from
        // the context passed in.
        Context ctx = context.getApplicationContext();
        String pkgName = ctx.getPackageName();
        TimeZoneSetting tzSetting = TimeUtils.getTimeZoneSetting();
        UpnsRequestAPI api = ApiFactory.getInstance().getUpnsRequestApi();
        // Registers with fixed platform values plus the device's SDK level, model, build info,
        // locale, time-zone id and this SDK's version.
        return api.register(account, clientType, String.valueOf(Build.VERSION.SDK_INT), P2pManager.getInstance().buildClientId(context), pkgName, true, "Android", 1, "AndroidSDK", LocaleUtils.getLocale(), tzSetting.id, this.getSdkVersion(), Build.MODEL, PhoneInfo.getBuildInfoJson(), callback);
    }

    @Override
    public UpnsRequestResult upnsRequest(Context context, ResultCallback<UpnsRequestResult> callback) {
        Context ctx = context.getApplicationContext();
        String pkgName = ctx.getPackageName();
        UpnsRequestAPI api = ApiFactory.getInstance().getUpnsRequestApi();
        // Subscribes this client, identified by the P2P client id, for the app's package name.
        return api.subscribeAll(P2pManager.getInstance().buildClientId(context), 2, pkgName, true, callback);
    }

    @Override
    public UpnsMessageCountResult getMessageCount(String account, ResultCallback<UpnsMessageCountResult> callback) {
        UpnsRequestAPI api = ApiFactory.getInstance().getUpnsRequestApi();
        return api.getMessageCount(account, callback);
    }

    @Override
    public void getTimelineEvents(String cameraId, long startEpoch, long endEpoch, int limit, String eventTypeId, String eventClassId, TimelineParam.Version version, TimelineEventListener listener) {
        // The task is started and the method returns at once, with events delivered to the
        // listener. The constant 2 here is the same value deleteSections uses as channelId.
        new TimelineEventListTask(cameraId, startEpoch, endEpoch, limit, 2L, eventTypeId, eventClassId, version, listener).start();
    }

    @Override
    public void getTimelineSections(String cameraId, long startEpoch, long endEpoch, int limit, String tagTypeId, String tagClassId, TimelineParam.Version version, TimelineSectionListener listener) {
        new TimelineSectionListTask(cameraId, startEpoch, endEpoch, limit, 2L, tagTypeId, tagClassId, version, listener).start();
    }

    @Override
    public TimelineClipResult makeTimelineClip(CameraInfo cameraInfo, String multiFileId, long startEpoch, long endEpoch, ResultCallback<TimelineClipResult> callback) {
        // The callback is handed to the task, and makeClip's result is also returned directly.
        TimelineMakeClipTask task = new TimelineMakeClipTask(cameraInfo, multiFileId, startEpoch, endEpoch, 2L, callback);
        return task.makeClip();
    }

    @Override
    public ClipStorageResult getClipStorage(CameraInfo cameraInfo, ResultCallback<ClipStorageResult> callback) {
        return ApiFactory.getInstance().getCloudApi().getClipStorage(cameraInfo.getSrcId(), cameraInfo.getRegion(), callback);
    }

    @Override
    public TimelineDeleteResult deleteSections(CameraInfo cameraInfo, long startEpoch, long endEpoch, ResultCallback<TimelineDeleteResult> callback) {
        // Deletes the sections of channel 2 in the given range for the camera's source id and
        // region, with deleteClip set to false.
        TimelineParam.SectionDeleteParam sdp = new TimelineParam.SectionDeleteParam();
        sdp.deviceId = cameraInfo.getSrcId();
        sdp.channelId = 2;
        sdp.startTime = startEpoch;
        sdp.endTime = endEpoch;
        sdp.deleteClip = false;
        return ApiFactory.getInstance().getCloudApi().deleteSection(sdp, cameraInfo.getRegion(), callback);
    }

    @Override
    public TimelineDeleteResult deleteTimelineClip(String unifiedId, String token, String clipId, ResultCallback<TimelineDeleteResult> callback) {
        return ApiFactory.getInstance().getCloudApi().deleteTimelineClip(unifiedId, token, clipId, callback);
    }

    @Override
    public UpdateStatus getUpdateStatus(List<String> deviceIds, List<Integer> channelIds, ResultCallback<UpdateStatus> callback) {
        // This and the two device checks below forward their arguments unchanged to the device
        // API.
        return ApiFactory.getInstance().getDeviceApi().checkDeviceUpdate(deviceIds, channelIds, callback);
    }

    @Override
    public EsdCheckClientListRet checkClientList(String[] deviceIds, String ip, String userIp, boolean allowLocal, ResultCallback<EsdCheckClientListRet> callback) {
        return ApiFactory.getInstance().getDeviceApi().checkClient(deviceIds, ip, userIp, allowLocal, callback);
    }

    @Override
    public EsdCheckCompatibilityRet checkCompatibility(String deviceIds, String alias, String[] myIp, boolean allowLocal, String userIp, String supportFeatures, ResultCallback<EsdCheckCompatibilityRet> callback) {
        return ApiFactory.getInstance().getDeviceApi().checkCompatibility(deviceIds, alias, myIp, allowLocal, userIp, supportFeatures, callback);
    }
}
