/*
 * Extends the SDK camera model with app-side state for one camera: connection and relay flags,
 * preview caching, PTZ commands, setting values to persist, and the firmware update flow. An
 * update runs from startUpdate to sendUpdateToCamera, which sends an XMPP update request;
 * UpdateSendListener handles the camera's answer. Progress reports then arrive through
 * setDownloadProgress, which moves the UpdateTracker from Downloading to Installing, and setOnline
 * reports the install finished when the camera comes online again. onUpdateCompleted or
 * onUpdateFailed ends the flow. Listeners added with addUpdateListener hear about update info and
 * HD video changes, while progress listeners attach to the tracker. This class and the listener
 * classes share updateStateHolder and waitTask.
 */
package com.arcsoft.closeli.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.utils.ProgressListener;
import com.arcsoft.closeli.utils.UpdateState;
import com.arcsoft.closeli.utils.UpdateTracker;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.Profile;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.DeviceUpdateInfo;
import com.v2.clsdk.model.DownloadProgressInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppUpdateRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CameraDevice extends CameraInfo {
    public int playbackMode = -1;
    private String description;
    private int magicZoomRatio = 0;
    private boolean fullRelay = false;
    private boolean relayEnabled = false;
    private long lastSeenTime = 0;
    private boolean zoomEnabled = false;
    private boolean reconnecting = false;
    private boolean recording = false;
    private boolean partialRelay = false;
    private boolean sdCardPlayback = false;
    private int retryCount = 0;
    private int streamQuality = 0;
    private boolean muted = false;
    /**
     * Cached preview. It is cleared when the camera goes offline and is only ever replaced by a
     * non-null bitmap.
     */
    private Bitmap previewBitmap;
    /**
     * Set by setThumbnailDirty to force a refresh while the old image stays; setPreviewBitmap
     * clears it.
     */
    private boolean thumbnailDirty;
    private String deviceId;
    private String account;
    private int cameraType;

    public CameraDevice(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public CameraDevice(String srcId, int deviceStatus) {
        super(srcId, deviceStatus);
        Logger.info("CameraInfo", String.format("CameraInfo account = [%s], index = [%s]", srcId, deviceStatus));
    }

    /**
     * A null DeviceInfo gives null instead of reaching the constructor.
     */
    public static CameraDevice fromDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return null;
        return new CameraDevice(deviceInfo);
    }

    public String getAccount() {
        return account;
    }

    /** The "add camera" tile of the tablet grid: a device made with index 1000 and no id. */
    public boolean isAddCameraPlaceholder() {
        return getIndex() == 1000;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Status codes are compared as raw numbers: 1 here, 5 for busy and 3 for sleeping. setOnline
     * also writes 1 back when a camera at status 5 returns during an install.
     */
    public boolean isDeviceReady() {
        return deviceStatus == 1;
    }

    public boolean isDeviceBusy() {
        return deviceStatus == 5;
    }

    public boolean isDeviceSleeping() {
        return deviceStatus == 3;
    }


    //////////////////////////////////
    // Update Module
    ////////////////////////////////
    UpdateTracker updateStateHolder = new UpdateTracker(this);

    public DeviceUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Moves the tracker to WaitingUpdate only when an update is offered and no download or install
     * is running, so a refresh in mid-update keeps its progress state. Listeners get message 19 on
     * every call, even when the info is null or unchanged.
     */
    public void setUpdateInfo(DeviceUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        if (isHaveUpdate()) {
            UpdateState state = updateStateHolder.getStatus();
            if (state != UpdateState.Downloading && state != UpdateState.Installing) {
                updateStateHolder.setStatus(UpdateState.WaitingUpdate);
            }
        }
        notifyUpdateListeners(19, this.updateInfo);
    }


    @Override
    public boolean isHaveUpdate() {
        return updateInfo != null
                && (updateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.Available
                || updateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.ForceUpdate);
    }

    @Override
    public boolean isForceUpdate() {
        return updateInfo != null && updateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.ForceUpdate;
    }

    /**
     * Needs all three conditions: an offered update, the tracker in WaitingUpdate, and the camera
     * online. onUpdateFailed and resetToWaitingUpdate are what put the tracker back into
     * WaitingUpdate.
     */
    public boolean canStartUpdate() {
        return isHaveUpdate() && updateStateHolder.getStatus() == UpdateState.WaitingUpdate && isOnline();
    }

    public boolean isDownloadingUpdate() {
        return isHaveUpdate() && updateStateHolder.getStatus() == UpdateState.Downloading;
    }

    public boolean isInstallingUpdate() {
        return isHaveUpdate() && updateStateHolder.getStatus() == UpdateState.Installing;
    }

    /** A firmware update is being downloaded or installed. */
    public boolean isUpdating() {
        return isDownloadingUpdate() || isInstallingUpdate();
    }

    public boolean isDeviceBusyOrReady() {
        return isDeviceBusy() || isDeviceReady();
    }

    /** Settings can be sent while the camera is turned on. */
    public boolean isConfigurable() {
        return isDeviceReady();
    }

    /** Reads the camera's current settings from the service; null when that fails. */
    public Profile loadProfile() {
        return PurchaseManager.getCurrentSettingByDevice(getSrcId(), getDid());
    }

    /** Setting values the app sent successfully, by command code, kept until saveToPreference. */
    private final Map<Integer, Object> settingValues = new HashMap<Integer, Object>();

    /**
     * A later value for the same command replaces the earlier one. The lock is shared with
     * saveToPreference, so a save never iterates while the map is being changed.
     */
    public void updateSettingCode(int command, Object value) {
        synchronized (settingValues) {
            settingValues.put(command, value);
        }
    }

    /** Stores the values from updateSettingCode under "setting_<srcId>_<command>". */
    public void saveToPreference(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context, "GeneralInfo");
        synchronized (settingValues) {
            for (Map.Entry<Integer, Object> entry : settingValues.entrySet()) {
                // Values go through String.valueOf, so a null value is stored as the text "null".
                // For srcId "cam1" and command 7 the key is "setting_cam1_7".
                store.putString("setting_" + getSrcId() + "_" + entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Committed outside the lock. The map is not cleared, so a later save writes the same
        // entries again.
        store.commit();
    }

    private DeviceUpdateInfo updateInfo;
    private DownloadProgressInfo downloadProgress;

    /**
     * Created on the first addUpdateListener. Until then it is null, which both remove and notify
     * treat as having no listeners.
     */
    private ArrayList<UpdateStateListener> updateListeners;

    public boolean addUpdateListener(UpdateStateListener listener) {
        if (updateListeners == null) {
            updateListeners = new ArrayList<UpdateStateListener>(4);
        }
        // Returns true both when the listener is added and when it was already registered, so no
        // listener is stored twice.
        return updateListeners.contains(listener) || updateListeners.add(listener);
    }

    public boolean removeUpdateListener(UpdateStateListener listener) {
        // Returns true when no list exists yet, since there is nothing to remove.
        return updateListeners == null || updateListeners.remove(listener);
    }

    /**
     * Runs on whichever thread called setUpdateInfo or setHDVideo, and calls the listeners in the
     * order they were added.
     */
    private void notifyUpdateListeners(int msg, Object param) {
        if (updateListeners != null) {
            for (UpdateStateListener l : updateListeners) {
                l.onUpdateChanged(this, msg, param);
            }
        }
    }

    /**
     * Besides tracking the success event, marking the info NotAvailable makes isHaveUpdate false.
     * That in turn makes canStartUpdate, isDownloadingUpdate, isInstallingUpdate and isUpdatable
     * false.
     */
    public void onUpdateCompleted() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("result", "true");
        IPCamApplication.getTracker().trackEvent("Screen_result_FW_update_in_setup", paramsMap, 1);
        if (updateInfo != null) {
            updateInfo.setUpdateType(DeviceUpdateInfo.UpdateType.NotAvailable);
        }
        updateStateHolder.setStatus(UpdateState.Completed);
    }

    public void addProgressListener(ProgressListener listener) {
        updateStateHolder.addListener(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        updateStateHolder.removeListener(listener);
    }

    /**
     * While downloading, returns a percentage computed from the byte counts; while installing,
     * returns the tracker's own value. In any other state, or before a progress report has
     * arrived, it returns 0.
     */
    public int getUpdateProgress() {
        int progress = 0;
        if (updateStateHolder.getStatus() == UpdateState.Downloading) {
            if (downloadProgress != null) {
                long size = downloadProgress.getDownloadedSize();
                long totalSize = downloadProgress.getTotalSize();
                Logger.info("TestUpdate",
                        String.format("get downloading progress, camera=[%s], size=[%s], totalSize=[%s]", getName(),
                                size, totalSize));
                if (totalSize > 0) {
                    // Above 1,024,000 bytes the total is divided by 100 first: 512,000 of
                    // 2,048,000 gives 512000 / 20480 = 25. Smaller totals multiply first: 250 of
                    // 1,000 gives 25000 / 1000 = 25. Both forms truncate.
                    if (totalSize > 1024000) {
                        progress = (int) (size / (totalSize / 100));
                    } else {
                        progress = (int) ((size * 100) / totalSize);
                    }
                }
            } else {
                Logger.info("TestUpdate", "get downloading progress failed, downloadProgressInfo=null");
            }
        } else if (updateStateHolder.getStatus() == UpdateState.Installing) {
            Logger.info("TestUpdate",
                    String.format("get installing progress, camera=[%s], progress=[%s]", getName(),
                            updateStateHolder.getProgress()));
            progress = updateStateHolder.getProgress();
        }

        return progress;
    }

    /**
     * Drops the last progress report, so getUpdateProgress reads 0, then lets the tracker cancel;
     * this method sets no new status itself.
     */
    public void cancelUpdate() {
        Logger.info("TestUpdate", "cancelUpdateProgress() operation called");
        downloadProgress = null;
        updateStateHolder.cancel();
    }

    /**
     * Does nothing when no update is offered, so the tracker keeps its current status.
     */
    public void resetToWaitingUpdate() {
        if (isHaveUpdate()) {
            updateStateHolder.setStatus(UpdateState.WaitingUpdate);
        }
    }

    /**
     * Runs only from WaitingUpdate with an offered update, so a second call during a download is
     * ignored. The old progress report is cleared and the status set to Downloading before the
     * request goes out, so getUpdateProgress reads 0 until the camera reports.
     */
    public void startUpdate() {
        if (isHaveUpdate() && getUpdateInfo() != null
                && updateStateHolder.getStatus() == UpdateState.WaitingUpdate) {
            IPCamApplication.getTracker().trackEvent("Screen_start_FW_update_in_setup");
            downloadProgress = null;
            updateStateHolder.setStatus(UpdateState.Downloading);
            updateStateHolder.startOrRestartDaemon();
            sendUpdateToCamera();
        }
    }

    /**
     * Package-private so UpdateRetryListener can resend after setting 1815 succeeds. getUpdateInfo
     * must be non-null here, which startUpdate checks.
     */
    final void sendUpdateToCamera() {
        Logger.info("TestUpdate", "sendUpdateToCamera srcId " + getSrcId());
        XmppUpdateRequest updateReq =
                new XmppUpdateRequest(getUpdateInfo().getUpdateUrl(), getUpdateInfo().getServiceType(),
                        getUpdateInfo().getNewServiceVersion(), getUpdateInfo().getChecksum());
        // The camera gets 30 seconds to answer. UpdateSendListener receives the reply and chooses
        // between waiting, retrying via setting 1815, or reporting an error.
        updateReq.setTimeout(30000);
        new XmppCommandTask(this, updateReq, new UpdateSendListener(this)).execute(new Void[0]);
    }

    /**
     * Set by UpdateSendListener when the camera accepts the update, and cleared by
     * setDownloadProgress.
     */
    BaseAsyncTask<Void, Void, Void> waitTask;

    public void setDownloadProgress(DownloadProgressInfo progress) {
        downloadProgress = progress;
        // Any report, even a null one, cancels the pending wait task. Its timeout checks
        // isCancelled, so it will no longer report an error.
        if (waitTask != null) {
            Logger.info("TestUpdate", "cancel waiting tash");
            waitTask.cancel(false);
            waitTask = null;
        }
        if (downloadProgress != null) {
            // A report counts as complete only when some bytes arrived and the downloaded size
            // equals the total. For example, 4096 of 4096 moves to Installing, while 0 of 0 or
            // 2048 of 4096 stays Downloading and restarts the tracker daemon.
            if (downloadProgress.getDownloadedSize() > 0
                    && downloadProgress.getDownloadedSize() == downloadProgress.getTotalSize()) {
                updateStateHolder.setStatus(UpdateState.Installing);
            } else {
                updateStateHolder.setStatus(UpdateState.Downloading);
                updateStateHolder.startOrRestartDaemon();
            }
        } else {
            Logger
                    .info("TestUpdate",
                            String.format("updateResopnse=[%s], updateProgressInfo=[%s]",
                                    downloadProgress, updateStateHolder));
        }
    }

    /**
     * Tracks the failure, drops progress and cancels the tracker, then sets WaitingUpdate after
     * the cancel. This lets canStartUpdate become true again while the camera is online.
     */
    public void onUpdateFailed() {
        Logger.info("TestUpdate", "updateFailed() be called.");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("result", "false");
        IPCamApplication.getTracker().trackEvent("Screen_result_FW_update_in_setup", paramsMap, 0);
        cancelUpdate();
        updateStateHolder.setStatus(UpdateState.WaitingUpdate);
    }

    //////////////////////////////////
    // HD Video Module
    ////////////////////////////////
    private String hdVideoSetting;

    @Override
    public void setHDVideo(String str) {
        // Comparing through String.valueOf treats two nulls as equal without a null check.
        // Listeners get message 22 only when the value changed.
        boolean changed = !String.valueOf(this.hdVideoSetting).equals(String.valueOf(str));
        this.hdVideoSetting = str;
        if (changed) {
            notifyUpdateListeners(22, this.hdVideoSetting);
        }
    }

    @Override
    public String getHDVideo() {
        return hdVideoSetting;
    }

    /**
     * AppConfig.forcePtz turns PTZ on for every camera, whatever feature value the camera reports.
     */
    public boolean hasPtzFeature() {
        return AppConfig.forcePtz || PtzUtils.isPtzSupported(getPtzFeature());
    }

    public void setMagicZoomRatio(int magicZoomRatio) {
        // Accepts 0 or any value of at least 1000. For example, 1500 is stored, while 999 or -5
        // throw IllegalArgumentException and leave the old ratio in place.
        if (magicZoomRatio < 1000 && magicZoomRatio != 0) {
            throw new IllegalArgumentException(
                    String.format(
                            "Set magic zoom ratio to %s failed, ratio can not be less than %s.",
                            magicZoomRatio, 1000));
        }
        this.magicZoomRatio = magicZoomRatio;
        Logger.info("CameraInfo", "Magic zoom ratio: " + this.magicZoomRatio);
    }

    /** 0 or 1000 shows the full frame; above 1000 the camera is zoomed in. */
    public int getMagicZoomRatio() {
        return magicZoomRatio;
    }

    /**
     * The PTZ panel's reset, sent as a settings request (1793) without waiting on the answer: it
     * moves to pan 0 / tilt 0 with the position command 81 the favorites use.
     */
    public void resetPtz() {
        new XmppCommandTask(this, new SettingsRequest(1793, 81, 0, 0), (XmppCallback) null).execute(new Void[0]);
    }

    /** The PTZ panel's patrol: starts the camera's cruise, PTZ command 83 with 1 as the cruise page sends. */
    public void startPatrol() {
        new XmppCommandTask(this, new SettingsRequest(1793, 83, Integer.valueOf(1)), (XmppCallback) null).execute(new Void[0]);
    }

    /** The PTZ panel's flip of the picture upside down: command 84 with 1 (on) or 0 (off). */
    public void flip(boolean on) {
        new XmppCommandTask(this, new SettingsRequest(1793, 84, Integer.valueOf(on ? 1 : 0)), (XmppCallback) null).execute(new Void[0]);
    }

    /** The PTZ panel's mirror of the picture left to right: command 85 with 1 (on) or 0 (off). */
    public void mirror(boolean on) {
        new XmppCommandTask(this, new SettingsRequest(1793, 85, Integer.valueOf(on ? 1 : 0)), (XmppCallback) null).execute(new Void[0]);
    }

    public void setPlaybackMode(int playbackMode) {
        this.playbackMode = playbackMode;
    }

    public int getPlaybackMode() {
        return playbackMode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFullRelay() {
        return fullRelay;
    }

    public void setFullRelay(boolean fullRelay) {
        this.fullRelay = fullRelay;
    }

    public boolean isRelayEnabled() {
        return relayEnabled;
    }

    public void setRelayEnabled(boolean relayEnabled) {
        this.relayEnabled = relayEnabled;
    }

    @Override
    public void setOnline(boolean online) {
        super.setOnline(online);
        Logger.debug("CameraInfo", String.format("setIsOnline, name=[%s], srcId=[%s], new=[%s]", name, srcId, online));
        if (Logger.isDebugEnabled())
            DeviceUtils.dumpDebugInfo();
        // Coming online during Installing is taken as the end of the install, but only when
        // P2pManager already knows this srcId. A camera still at status 5 is set to 1 before the
        // tracker reports finished.
        if (online) {
            if (isInstallingUpdate()) {
                if (P2pManager.isKnownId(getSrcId())) {
                    if (isDeviceBusy()) {
                        setDeviceStatus(1);
                    }
                    updateStateHolder.reportFinished();
                }
            }
        } else {
            // Going offline drops the cached preview, so the next requestPreview asks for a fresh
            // one; it also clears the reconnecting flag.
            previewBitmap = null;
            reconnecting = false;
        }
    }

    /**
     * The local flag can only widen what the base class allows, never narrow it.
     */
    @Override
    public boolean allowFullRelay() {
        return super.allowFullRelay() || isFullRelay();
    }

    /**
     * Unlike canStartUpdate, this does not require WaitingUpdate. It only rules out a running
     * download or install, or a camera at status 5.
     */
    public boolean isUpdatable() {
        return isOnline()
                && isHaveUpdate()
                && !isDownloadingUpdate()
                && !isInstallingUpdate()
                && !isDeviceBusy();
    }

    /**
     * Model 5 is the one value treated as unsupported; every other value passes.
     */
    public boolean isModelSupported() {
        return getCameraModel() != 5;
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, which keeps the cached image and the dirty flag. A real bitmap
        // replaces the cache and marks it fresh.
        if (bitmap != null) {
            previewBitmap = null;
            previewBitmap = bitmap;
            thumbnailDirty = false;
        }
    }

    /**
     * Marks the cached preview as stale: it stays shown, but the next requestPreview asks for a
     * new one.
     */
    public void setThumbnailDirty(boolean dirty) {
        thumbnailDirty = dirty;
    }

    /**
     * Asks for a preview only when none is cached (or the cached one is marked stale) and srcId
     * is non-empty; the result arrives through the broadcast, not a return value.
     */
    public void requestPreview(Context context) {
        if (previewBitmap == null || thumbnailDirty) {
            if (!TextUtils.isEmpty(srcId)) {
                Intent intent = new Intent("com.loosafe17see.ali.GetDevicePreview");
                intent.putExtra("com.loosafe17see.ali.src", srcId);
                intent.putExtra("com.loosafe17see.ali.OperationResult", true);
                intent.putExtra("com.loosafe17see.ali.path", DeviceUtils.getPreviewPath(context, srcId));
                intent.putExtra("com.loosafe17see.ali.thumbnailcache", true);
                context.sendBroadcast(intent);
            }
        }
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPartialRelay(boolean partialRelay) {
        this.partialRelay = partialRelay;
    }

    public boolean isPartialRelay() {
        return partialRelay;
    }

    public void setSdCardPlayback(boolean sdCardPlayback) {
        this.sdCardPlayback = sdCardPlayback;
    }

    public boolean isSdCardPlayback() {
        return sdCardPlayback;
    }

    public void parseDescription(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            try {
                // Null or empty text is skipped. Any exception from parsing is printed and
                // swallowed, so a malformed description never reaches the caller.
                parseComment(this, desc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setStreamQuality(int quality) {
        this.streamQuality = quality;
    }

    public int getStreamQuality() {
        return streamQuality;
    }

    public void setLastSeenTime(long time) {
        this.lastSeenTime = time;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isPlayRecordWithSDCard() {
        // Adds a second way to qualify: play-record mode 0 on a camera that supports an SD card
        // and reports isExpired as true.
        return super.isPlayRecordWithSDCard() || (getPlayRecordMode() == 0 && isSupportSdcard() && isExpired());
    }
}
