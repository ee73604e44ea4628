/*
 * Wraps one CameraDevice as a list item whose details come from a background device-info probe.
 * The constructor registers a P2P listener and starts the first probe at once. Each later probe
 * replaces the one before, and ProbeCallback accepts only the result of the current probeTask, so
 * stale results are dropped. CameraItemHandler runs the follow-up work on the handler's thread:
 * refreshes, profile loads and notifyRemoved.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.os.Handler;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.Profile;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;

import java.util.concurrent.ConcurrentMap;

public class CameraItem extends DeviceItem {
    boolean stopped = false;
    CameraDevice camera = null;
    DeviceInfo deviceInfo;
    boolean loading = true;
    Handler handler;
    Profile profile;
    private final Context context;
    private boolean refreshing = false;
    private long lastRefreshTime = 0;
    private P2pListener serviceListener;
    DeviceInfoLoadTask probeTask;

    public CameraItem(Context appContext, CameraDevice device) {
        handler = new CameraItemHandler(this);
        serviceListener = new ServiceEventListener(this);
        context = appContext;
        camera = device;
        // active starts from whether the P2P manager's name map holds this camera's source id.
        // ServiceEventListener flips it later as devices come and go.
        active = isRegistered();
        profile = new Profile();

        P2pManager.getInstance().addListener(serviceListener);
        startProbe(false);
    }

    public boolean isRegistered() {
        ConcurrentMap<String, String> srcids = P2pManager.getInstance().getNameMap();
        // A null name map counts as not registered.
        return srcids != null && srcids.containsKey(getTitle());
    }

    @Override
    public CameraDevice getDetail() {
        return camera;
    }

    @Override
    public String getTitle() {
        return camera.getSrcId();
    }

    public boolean matchesSrcId(String srcId) {
        // Compares without regard to case, so "abc12" matches "ABC12".
        return camera.getSrcId().equalsIgnoreCase(srcId);
    }

    public String getDid() {
        return camera == null ? null : camera.getDid();
    }

    @Override
    public String getId() {
        return camera.getName();
    }

    final void loadProfile() {
        ProfileLoadTask task = new ProfileLoadTask(this);
        task.execute(new Void[0]);
    }

    public void refresh() {
        loading = true;
        startProbe(true);
        notifyRefreshed();
    }

    private void startProbe(boolean refreshing) {
        this.refreshing = refreshing;
        // The old task is cancelled and cleared before the new one is made. Only the newest
        // probe's result then passes the identity check in ProbeCallback.
        if (probeTask != null) {
            probeTask.cancel(true);
            probeTask = null;
        }
        ProbeCallback cb = new ProbeCallback(this);
        probeTask = new DeviceInfoLoadTask(getDid(), cb);
        probeTask.execute(new Void[0]);
    }
}
