/*
 * Defines the calls the app makes to the cloud. Each call either returns its result or hands it to
 * a callback. The only body here is init, which clears the session locally without a server call.
 * The two timeline calls return nothing and report only through their listeners. CloudSdkClient
 * supplies every other body and does not override init, so this default is the one that runs.
 */
package com.v2.client;

import android.content.Context;

import com.v2.clsdk.BaseResult;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.ClipStorageResult;
import com.v2.clsdk.api.model.CloudRegisterResult;
import com.v2.clsdk.api.model.TimelineClipResult;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.api.model.UpnsMessageCountResult;
import com.v2.clsdk.api.model.UpnsRegisterResult;
import com.v2.clsdk.api.model.UpnsRequestResult;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.EsdCheckClientListRet;
import com.v2.clsdk.model.EsdCheckCompatibilityRet;
import com.v2.clsdk.model.LoginResult;
import com.v2.clsdk.timeline.TimelineEventListener;
import com.v2.clsdk.timeline.TimelineSectionListener;
import com.v2.clsdk.update.UpdateStatus;

import java.util.List;

/**
 * The cloud client the app holds (CloudClientHolder), built by CloudClientFactory. Each call
 * returns its result when the callback is null and otherwise delivers it through the callback.
 */
public interface CloudClient {
    /**
     * Starts the client afresh with no session (as at logout): the SDK forgets the account and
     * the cloud API its tokens. The result has code 0.
     */
    default BaseResult init(Context context, ResultCallback<BaseResult> resultCallback) {
        // Resets CloudManager first, then clears the tokens held by the cloud API. getCloudApi
        // builds that client if nothing has asked for it yet, so this works even before any login.
        com.v2.clsdk.timeline.CloudManager.getInstance().reset();
        ApiFactory.getInstance().getCloudApi().setAuthTokens(null, null, null);
        // The code is set to 0 by hand because a new BaseResult starts at -1.
        BaseResult result = new BaseResult();
        result.setCode(0);
        // The callback runs on the calling thread before the return, and the same object is
        // returned either way. ApiBase.request instead returns null and answers later on the main
        // thread.
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
        return result;
    }

    CloudRegisterResult register(String account, String password, boolean flag, ResultCallback<CloudRegisterResult> resultCallback);

    CloudRegisterResult register(String account, String password, String extra, boolean flag, ResultCallback<CloudRegisterResult> resultCallback);

    LoginResult login(String account, String password, ResultCallback<LoginResult> resultCallback);

    LoginResult relogin(String account, String password, ResultCallback<LoginResult> resultCallback);

    /**
     * Answers a plain int rather than a result object, so there is no error text to read.
     */
    int requestStatus(String id, int type, ResultCallback<Integer> resultCallback);

    UpnsRegisterResult upnsRegister(Context context, String token, int type, ResultCallback<UpnsRegisterResult> resultCallback);

    UpnsRequestResult upnsRequest(Context context, ResultCallback<UpnsRequestResult> resultCallback);

    UpnsMessageCountResult getUpnsMessageCount(String id, ResultCallback<UpnsMessageCountResult> resultCallback);

    /**
     * Returns nothing: the events reach the caller only through the listener, so this call has no
     * synchronous form.
     */
    void getTimelineEvents(String srcId, long startTime, long endTime, int count, String filter, String token, TimelineParam.Version version, TimelineEventListener timelineEventListener);

    void getTimelineSections(String srcId, long startTime, long endTime, int count, String filter, String token, TimelineParam.Version version, TimelineSectionListener timelineSectionListener);

    TimelineClipResult getTimelineClip(CameraInfo cameraInfo, String id, long startTime, long endTime, ResultCallback<TimelineClipResult> resultCallback);

    ClipStorageResult getClipStorage(CameraInfo cameraInfo, ResultCallback<ClipStorageResult> resultCallback);

    BaseResult requestClipRange(CameraInfo cameraInfo, long startTime, long endTime, ResultCallback<BaseResult> resultCallback);

    BaseResult uploadImage(String adminToken, String jpgPath, String deviceIDs, ResultCallback<BaseResult> callback);

    UpdateStatus checkUpdateStatus(List<String> ids, List<Integer> types, ResultCallback<UpdateStatus> resultCallback);

    EsdCheckClientListRet esdCheckClientList(String[] ids, String model, String version, boolean flag, ResultCallback<EsdCheckClientListRet> resultCallback);

    EsdCheckCompatibilityRet esdCheckCompatibility(String id, String model, String[] ids, boolean flag, String version, String extra, ResultCallback<EsdCheckCompatibilityRet> resultCallback);
}
