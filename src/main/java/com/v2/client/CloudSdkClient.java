/*
 * Implements the client by passing every call straight to the CloudSdk singleton, with the
 * arguments in the order they arrive and the SDK's result returned as is. No state is kept here;
 * sdk() looks the instance up on each call. Only the two calls the SDK serves with delete methods
 * change anything on the way: they wrap the caller's BaseResult callback so it can take the SDK's
 * delete result. init is not overridden, so the interface's local reset runs.
 */
package com.v2.client;

import android.content.Context;

import com.v2.clsdk.BaseResult;
import com.v2.clsdk.CloudSdk;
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
 * The CloudClient the factory builds: each call is served by the started CloudSdk. The two
 * interfaces hold the same calls under other names: relogin is loginByToken (unified id, token),
 * requestStatus is getCaptcha, requestClipRange is deleteSections, uploadImage is
 * deleteTimelineClip (unified id, token, clip id), and the update and compatibility checks keep
 * their order of arguments.
 */
class CloudSdkClient implements CloudClient {

    /**
     * Read fresh on every call rather than cached, so each call uses whatever instance CloudSdk
     * holds at that moment. The factory starts the SDK before it builds this class.
     */
    private static CloudSdk sdk() {
        return CloudSdk.getInstance();
    }

    /** Hands a delete result to a caller that takes the base result. */
    private static ResultCallback<TimelineDeleteResult> toDeleteCallback(final ResultCallback<BaseResult> callback) {
        // A null callback stays null instead of being wrapped, so the SDK is given no callback, as
        // the caller asked. The call then keeps the return-the-result form the interface promises.
        if (callback == null) {
            return null;
        }
        // The wrapper passes the very same object on. It compiles because the delete result is a
        // BaseResult, so the caller can read its code and error but needs a cast for anything
        // more.
        return new ResultCallback<TimelineDeleteResult>() {
            @Override
            public void onResult(TimelineDeleteResult result) {
                callback.onResult(result);
            }
        };
    }

    @Override
    public CloudRegisterResult register(String account, String password, boolean flag, ResultCallback<CloudRegisterResult> resultCallback) {
        return sdk().register(account, password, flag, resultCallback);
    }

    @Override
    public CloudRegisterResult register(String account, String password, String extra, boolean flag, ResultCallback<CloudRegisterResult> resultCallback) {
        return sdk().register(account, password, extra, flag, resultCallback);
    }

    @Override
    public LoginResult login(String account, String password, ResultCallback<LoginResult> resultCallback) {
        return sdk().login(account, password, resultCallback);
    }

    @Override
    public LoginResult relogin(String account, String password, ResultCallback<LoginResult> resultCallback) {
        // account and password reach loginByToken in that order, so callers must put the session's
        // unified id and token in them, not a typed password.
        return sdk().loginByToken(account, password, resultCallback);
    }

    @Override
    public int requestStatus(String id, int type, ResultCallback<Integer> resultCallback) {
        return sdk().getCaptcha(id, type, resultCallback);
    }

    @Override
    public UpnsRegisterResult upnsRegister(Context context, String token, int type, ResultCallback<UpnsRegisterResult> resultCallback) {
        return sdk().upnsRegister(context, token, type, resultCallback);
    }

    @Override
    public UpnsRequestResult upnsRequest(Context context, ResultCallback<UpnsRequestResult> resultCallback) {
        return sdk().upnsRequest(context, resultCallback);
    }

    @Override
    public UpnsMessageCountResult getUpnsMessageCount(String id, ResultCallback<UpnsMessageCountResult> resultCallback) {
        return sdk().getMessageCount(id, resultCallback);
    }

    @Override
    public void getTimelineEvents(String srcId, long startTime, long endTime, int count, String filter, String token, TimelineParam.Version version, TimelineEventListener timelineEventListener) {
        sdk().getTimelineEvents(srcId, startTime, endTime, count, filter, token, version, timelineEventListener);
    }

    @Override
    public void getTimelineSections(String srcId, long startTime, long endTime, int count, String filter, String token, TimelineParam.Version version, TimelineSectionListener timelineSectionListener) {
        sdk().getTimelineSections(srcId, startTime, endTime, count, filter, token, version, timelineSectionListener);
    }

    @Override
    public TimelineClipResult getTimelineClip(CameraInfo cameraInfo, String id, long startTime, long endTime, ResultCallback<TimelineClipResult> resultCallback) {
        // The start and end times go through unconverted, so the caller's unit is the one the SDK
        // receives.
        return sdk().makeTimelineClip(cameraInfo, id, startTime, endTime, resultCallback);
    }

    @Override
    public ClipStorageResult getClipStorage(CameraInfo cameraInfo, ResultCallback<ClipStorageResult> resultCallback) {
        return sdk().getClipStorage(cameraInfo, resultCallback);
    }

    @Override
    public BaseResult requestClipRange(CameraInfo cameraInfo, long startTime, long endTime, ResultCallback<BaseResult> resultCallback) {
        // Served by deleteSections with the camera and the two times. The callback goes through
        // toDeleteCallback because that SDK call answers a TimelineDeleteResult, and the value
        // returned here is read as its BaseResult part.
        return sdk().deleteSections(cameraInfo, startTime, endTime, toDeleteCallback(resultCallback));
    }

    @Override
    public BaseResult uploadImage(String adminToken, String jpgPath, String deviceIDs, ResultCallback<BaseResult> callback) {
        // The three strings reach deleteTimelineClip in the same order, so adminToken, jpgPath and
        // deviceIDs fill its unified id, token and clip id; callers must pass those values. The
        // callback is adapted as in requestClipRange.
        return sdk().deleteTimelineClip(adminToken, jpgPath, deviceIDs, toDeleteCallback(callback));
    }

    @Override
    public UpdateStatus checkUpdateStatus(List<String> ids, List<Integer> types, ResultCallback<UpdateStatus> resultCallback) {
        // ids and types go to getUpdateStatus as the same list objects, in the same order.
        return sdk().getUpdateStatus(ids, types, resultCallback);
    }

    @Override
    public EsdCheckClientListRet esdCheckClientList(String[] ids, String model, String version, boolean flag, ResultCallback<EsdCheckClientListRet> resultCallback) {
        return sdk().checkClientList(ids, model, version, flag, resultCallback);
    }

    @Override
    public EsdCheckCompatibilityRet esdCheckCompatibility(String id, String model, String[] ids, boolean flag, String version, String extra, ResultCallback<EsdCheckCompatibilityRet> resultCallback) {
        return sdk().checkCompatibility(id, model, ids, flag, version, extra, resultCallback);
    }
}
