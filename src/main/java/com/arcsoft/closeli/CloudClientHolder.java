/*
 * Keeps one process-wide CloudClient in a static volatile field. init builds it through
 * CloudClientFactory from the context, pid, channel and server mode, and getInstance hands it out
 * afterwards, so init must run before any getInstance call. Only one init call ever creates the
 * client. The holder's own CloudClient overrides use neither their arguments nor the stored
 * client: each returns null or 0, or does nothing, and none of them calls a callback or listener
 * passed to it.
 */
package com.arcsoft.closeli;

import android.content.Context;

import com.v2.client.CloudClient;
import com.v2.client.CloudClientFactory;
import com.v2.clsdk.ServerMode;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.ClipStorageResult;
import com.v2.clsdk.api.model.CloudRegisterResult;
import com.v2.clsdk.api.model.TimelineClipResult;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.api.model.UpnsMessageCountResult;
import com.v2.clsdk.api.model.UpnsRegisterResult;
import com.v2.clsdk.api.model.UpnsRequestResult;
import com.v2.clsdk.BaseResult;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.EsdCheckClientListRet;
import com.v2.clsdk.model.EsdCheckCompatibilityRet;
import com.v2.clsdk.model.LoginResult;
import com.v2.clsdk.timeline.TimelineEventListener;
import com.v2.clsdk.timeline.TimelineSectionListener;
import com.v2.clsdk.update.UpdateStatus;

import java.util.List;

/**
 * Process-wide holder of the CloudClient built by CloudClientFactory. The interface methods on
 * this class do not reach that client.
 */
public class CloudClientHolder implements CloudClient {

    /**
     * volatile makes the double-checked init below publish a fully built instance to other
     * threads.
     */
    private static volatile CloudClient instance;

    /**
     * 创建单例；如果已创建，返回false
     * @return 本次调用是否创建了实例
     */
    public static boolean init(Context ctx, String pid, String channel, ServerMode mode) {
        // First unlocked check skips the lock once the instance exists. The second check, inside
        // the lock, keeps two racing callers from both creating one.
        if (instance == null) {
            synchronized (CloudClientHolder.class) {
                if (instance == null) {
                    // The volatile field is written only after create returns, so a thread doing
                    // the unlocked check sees either null or the finished client, never a partly
                    // built one. If create throws, instance stays null and a later init call can
                    // try again.
                    instance = CloudClientFactory.create(CloudClientHolder.class, ctx, pid, channel, mode);
                    // Only the call that performs the creation gets true, so a caller can use the
                    // result to run one-time setup exactly once.
                    return true;
                }
            }
        }

        // Also returned when another thread created the instance first. The arguments of this call
        // are then ignored.
        return false;
    }

    /**
     * Callers must call init first. Before that this throws instead of returning null.
     */
    public static CloudClient getInstance() {
        // init is the only writer of this private field and never sets it back to null, so once
        // the check passes, the read below returns that same client.
        if (instance == null) {
            throw new IllegalStateException("Not initialized yet!!!");
        }

        return instance;
    }

    /**
     * Returns null and never calls resultCallback, so a caller relying on the callback gets no
     * result from this holder. The other result-returning overrides below behave the same way.
     */
    @Override
    public CloudRegisterResult register(String account, String password, boolean flag, ResultCallback<CloudRegisterResult> resultCallback) {
        return null;
    }

    @Override
    public CloudRegisterResult  register(String account, String password, String extra, boolean flag, ResultCallback<CloudRegisterResult> resultCallback) {
        return null;
    }

    @Override
    public LoginResult login(String account, String password, ResultCallback<LoginResult> resultCallback) {
        return null;
    }

    @Override
    public LoginResult relogin(String account, String password, ResultCallback<LoginResult> resultCallback) {
        return null;
    }

    /**
     * Returns 0 instead of a status, and resultCallback is not called.
     */
    @Override
    public int requestStatus(String id, int type, ResultCallback<Integer> resultCallback) {
        return 0;
    }

    @Override
    public UpnsRegisterResult upnsRegister(Context context, String token, int type, ResultCallback<UpnsRegisterResult> resultCallback) {
        return null;
    }

    @Override
    public UpnsRequestResult upnsRequest(Context context, ResultCallback<UpnsRequestResult> resultCallback) {
        return null;
    }

    @Override
    public UpnsMessageCountResult getUpnsMessageCount(String id, ResultCallback<UpnsMessageCountResult> resultCallback) {
        return null;
    }

    /**
     * Does nothing, so timelineEventListener receives no events or completion from this method.
     */
    @Override
    public void getTimelineEvents(String srcId, long startTime, long endTime, int count, String filter, String token, TimelineParam.Version version, TimelineEventListener timelineEventListener) {

    }

    @Override
    public void getTimelineSections(String srcId, long startTime, long endTime, int count, String filter, String token, TimelineParam.Version version, TimelineSectionListener timelineSectionListener) {

    }

    @Override
    public TimelineClipResult getTimelineClip(CameraInfo cameraInfo, String id, long startTime, long endTime, ResultCallback<TimelineClipResult> resultCallback) {
        return null;
    }

    @Override
    public ClipStorageResult getClipStorage(CameraInfo cameraInfo, ResultCallback<ClipStorageResult> resultCallback) {
        return null;
    }

    @Override
    public BaseResult requestClipRange(CameraInfo cameraInfo, long startTime, long endTime, ResultCallback<BaseResult> resultCallback) {
        return null;
    }

    @Override
    public BaseResult uploadImage(String adminToken, String jpgPath, String deviceIDs, ResultCallback<BaseResult> callback) {
        return null;
    }

    @Override
    public UpdateStatus checkUpdateStatus(List<String> ids, List<Integer> types, ResultCallback<UpdateStatus> resultCallback) {
        return null;
    }

    @Override
    public EsdCheckClientListRet esdCheckClientList(String[] ids, String model, String version, boolean flag, ResultCallback<EsdCheckClientListRet> resultCallback) {
        return null;
    }

    @Override
    public EsdCheckCompatibilityRet esdCheckCompatibility(String id, String model, String[] ids, boolean flag, String version, String extra, ResultCallback<EsdCheckCompatibilityRet> resultCallback) {
        return null;
    }


}
