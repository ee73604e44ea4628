/*
 * Declares the cloud account, push, timeline and device-check calls; the two timeline list calls
 * return nothing and report through a listener instead of a callback.
 */
package com.v2.sdk;

import android.content.Context;

import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.ClipStorageResult;
import com.v2.clsdk.api.model.CloudRegisterResult;
import com.v2.clsdk.api.model.TimelineClipResult;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.api.model.UpnsMessageCountResult;
import com.v2.clsdk.api.model.UpnsRegisterResult;
import com.v2.clsdk.api.model.UpnsRequestResult;
import com.v2.clsdk.cloud.result.TimelineDeleteResult;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.EsdCheckClientListRet;
import com.v2.clsdk.model.EsdCheckCompatibilityRet;
import com.v2.clsdk.model.LoginResult;
import com.v2.clsdk.timeline.TimelineEventListener;
import com.v2.clsdk.timeline.TimelineSectionListener;
import com.v2.clsdk.update.UpdateStatus;

import java.util.List;

/**
 * The cloud SDK's public calls (implemented by CloudSdk). Each returns its result when the
 * callback is null and otherwise delivers it through the callback.
 */
public interface CloudApi {
    CloudRegisterResult register(String account, String password, boolean saveToken, ResultCallback<CloudRegisterResult> callback);

    /**
     * Takes the same arguments as the overload above, plus a captcha.
     */
    CloudRegisterResult register(String account, String password, String captcha, boolean saveToken, ResultCallback<CloudRegisterResult> callback);

    LoginResult login(String account, String password, ResultCallback<LoginResult> callback);

    /**
     * Signs in with a unified id and a stored token instead of a password.
     */
    LoginResult loginByToken(String unifiedId, String token, ResultCallback<LoginResult> callback);

    /**
     * Unlike the other calls, returns a plain int code instead of a result object.
     */
    int getCaptcha(String account, int captchaType, ResultCallback<Integer> callback);

    /**
     * Takes an Android Context, as upnsRequest does, and the account to register for push.
     */
    UpnsRegisterResult upnsRegister(Context context, String account, int clientType, ResultCallback<UpnsRegisterResult> callback);

    UpnsRequestResult upnsRequest(Context context, ResultCallback<UpnsRequestResult> callback);

    UpnsMessageCountResult getMessageCount(String account, ResultCallback<UpnsMessageCountResult> callback);

    /**
     * The version picks which server version of the list call is used.
     */
    void getTimelineEvents(String cameraId, long startEpoch, long endEpoch, int limit, String eventTypeId, String eventClassId, TimelineParam.Version version, TimelineEventListener listener);

    void getTimelineSections(String cameraId, long startEpoch, long endEpoch, int limit, String tagTypeId, String tagClassId, TimelineParam.Version version, TimelineSectionListener listener);

    /**
     * The returned result holds the ids of the files made for the span between the two epochs.
     */
    TimelineClipResult makeTimelineClip(CameraInfo cameraInfo, String multiFileId, long startEpoch, long endEpoch, ResultCallback<TimelineClipResult> callback);

    ClipStorageResult getClipStorage(CameraInfo cameraInfo, ResultCallback<ClipStorageResult> callback);

    /**
     * Deletes by camera and time span, while deleteTimelineClip names a single clip by its id.
     */
    TimelineDeleteResult deleteSections(CameraInfo cameraInfo, long startEpoch, long endEpoch, ResultCallback<TimelineDeleteResult> callback);

    TimelineDeleteResult deleteTimelineClip(String unifiedId, String token, String clipId, ResultCallback<TimelineDeleteResult> callback);

    UpdateStatus getUpdateStatus(List<String> deviceIds, List<Integer> channelIds, ResultCallback<UpdateStatus> callback);

    /**
     * Takes the device ids as an array; checkCompatibility takes them as a single string.
     */
    EsdCheckClientListRet checkClientList(String[] deviceIds, String ip, String userIp, boolean allowLocal, ResultCallback<EsdCheckClientListRet> callback);

    EsdCheckCompatibilityRet checkCompatibility(String deviceIds, String alias, String[] myIp, boolean allowLocal, String userIp, String supportFeatures, ResultCallback<EsdCheckCompatibilityRet> callback);
}
