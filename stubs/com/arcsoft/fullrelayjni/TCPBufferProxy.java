package com.arcsoft.fullrelayjni;

import com.arcsoft.p2p.P2PWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import standin.CloudServer;
import standin.CloudState;
import standin.FaceApi;

/*
 * Stand-in for the maker's native relay/stream buffer SDK client
 * com.arcsoft.fullrelayjni.TCPBufferProxy, which is not available. A relay buffer opens (a handle
 * other than 0) to a camera that is online in the cloud stand-in's state (standin.CloudState) for
 * the session token of a signed-in account. Through it the camera answers the sections recorded on
 * its storage card, from the recordings its card keeps ("records" of "cSDCard" in the camera's
 * settings, see P2PWrapper.cameraSettings: each with its startTime and endTime) and the size and
 * free space of its card, and it takes the face registration wizard's steps (the camera learns the
 * face in view, see FaceApi.registerFace), answering them on the connections the app opened to
 * it: this relay buffer and the P2P buffers of the signed-in P2P session (whose messages name their camera). P2P buffers do not
 * open (handle 0) but carry the phone's talk to the camera they name, there is no stream data, and every other call that needs the camera answers
 * failure (-1 / null); callbacks and flags are only kept.
 */
public class TCPBufferProxy {
    private static final int FAILED = -1;
    private static long lastHandle;
    /** The P2P buffers made while they are in use: they carry the messages of the cameras of the
     * P2P session they were made in (session). */
    private static final Set<TCPBufferProxy> P2P_BUFFERS = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<TCPBufferProxy, Boolean>()));

    private TCPBufferCallback callback;
    private boolean printLog;
    private long handle;
    private String srcId;
    private String session;
    /** The camera that hears the phone's talk. */
    private String talkTo;

    public static String AM_Tcp_Buffer_Get_Version() {
        return "stand-in";
    }

    public void SetTCPBufferCB(TCPBufferCallback callback) {
        this.callback = callback;
    }

    public void AM_Tcp_Buffer_Set_Printlog(boolean enabled) {
        printLog = enabled;
    }

    public long AM_P2P_Buffer_Init(long p2pHandle, int flags) {
        session = P2PWrapper.session();
        P2P_BUFFERS.add(this);
        return 0;
    }

    public void AM_P2P_Buffer_Uninit(long handle) {
    }

    /** The camera named by fullId hears the phone's talk until it is removed: "talk" is 1 in its
     * settings (P2PWrapper.cameraSettings) meanwhile, 0 after. */
    public void AM_P2P_Buffer_Add_AudioBuffer(long handle, long audioHandle, String fullId) {
        talkTo = fullId;
        talk(1);
    }

    public void AM_P2P_Buffer_Remove_AudioBuffer(long handle) {
        talk(0);
        talkTo = null;
    }

    private void talk(int on) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            if (state != null && talkTo != null && talkTo.length() >= 18) {
                try {
                    P2PWrapper.cameraSettings(state, talkTo.substring(talkTo.length() - 18)).put("talk", on);
                    CloudState.save(state);
                } catch (JSONException e) {
                    // not stored
                }
            }
        }
    }

    public long AM_Tcp_Buffer_Init_Config(TCPBufferConfig config, int flags) {
        JSONObject state = CloudState.load();
        if (state == null || CloudState.findAccount(state, "token", config.token) == null) {
            return 0;
        }
        JSONArray devices = state.optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (device.optString("deviceid").equalsIgnoreCase(config.srcId)
                    && "available".equals(device.optString("onlineStatus"))) {
                synchronized (TCPBufferProxy.class) {
                    handle = ++lastHandle;
                }
                srcId = device.optString("deviceid");
                return handle;
            }
        }
        return 0;
    }

    public void AM_Tcp_Buffer_Uninit(long handle) {
        if (handle == this.handle) {
            this.handle = 0;
        }
    }

    public void AM_Tcp_Buffer_Add_Audiobuffer(long handle, long audioHandle) {
    }

    public void AM_Tcp_Buffer_Remove_Audiobuffer(long handle) {
    }

    public long AM_Tcp_Buffer_Get_IPCameTime(long handle) {
        return 0;
    }

    public void AM_Tcp_Buffer_Set_Callback(long handle, boolean enabled) {
    }

    public int AM_Tcp_Buffer_Start_Playback(long handle, boolean start, int time, String url, String param) {
        return FAILED;
    }

    public byte[] AM_Tcp_Buffer_Get_Thumbnail(long handle, int width, int height, String param) {
        return null;
    }

    public void AM_Tcp_Buffer_Relase_Thumbnail(long handle, byte[] buffer) {
    }

    public int AM_Tcp_Buffer_Uninstall_SDCard(long handle, String param) {
        return FAILED;
    }

    public int AM_Tcp_Buffer_Get_Timeline_Section_List(long handle, String fullId, boolean p2p,
                                                       TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        if (handle == 0 || handle != this.handle) {
            return FAILED;
        }
        // The card's recordings that reach into the range and start before llLastTime, newest
        // first, a page at a time.
        List<TimelineDef.SectionInfo> found = new ArrayList<>();
        try {
            JSONArray records = P2PWrapper.cameraSettings(CloudState.load(), srcId).getJSONObject("cSDCard")
                    .optJSONArray("records");
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (record.getLong("startTime") < in.llLastTime && record.getLong("endTime") > in.llStartTime) {
                    TimelineDef.SectionInfo section = new TimelineDef.SectionInfo();
                    section.szSectionId = String.valueOf(record.getLong("startTime"));
                    section.llStartTime = record.getLong("startTime");
                    section.llEndTime = record.getLong("endTime");
                    found.add(section);
                }
            }
        } catch (JSONException e) {
            return FAILED;
        }
        found.sort((a, b) -> Long.compare(b.llStartTime, a.llStartTime));
        int size = (int) Math.min(found.size(), in.llPageSize);
        out.szDeviveID = srcId;
        out.llStartTime = in.llStartTime;
        out.llEndTime = in.llEndTime;
        out.llPageSize = in.llPageSize;
        out.bHasMore = found.size() > size;
        out.sectionInfo = found.subList(0, size).toArray(new TimelineDef.SectionInfo[0]);
        return 0;
    }

    /** What the camera answers when it has no storage card. */
    private static final int NO_CARD = -39;

    /** The size and free space of the camera's card in bytes ("totalSize", "freeSize" of its "cSDCard"),
     * when the card works (status 3); NO_CARD without a card (status 1), FAILED for a card in another state. */
    public int AM_Tcp_Buffer_Query_SDCardInfo(long handle, SDCardInfo.SDCardUsage usage, String param) {
        if (handle == 0 || handle != this.handle) {
            return FAILED;
        }
        JSONObject card;
        try {
            card = P2PWrapper.cameraSettings(CloudState.load(), srcId).getJSONObject("cSDCard");
        } catch (JSONException e) {
            return FAILED;
        }
        if (card.optInt("status") != 3) {
            return card.optInt("status") == 1 ? NO_CARD : FAILED;
        }
        usage.totalsize = card.optLong("totalSize");
        usage.freesize = card.optLong("freeSize");
        return 0;
    }

    /** The face registration wizard's steps: 12 starts it (the camera gets ready: "regc" 0), 10
     * learns the face in view (the camera registers the new person in the cloud and tells its id),
     * 11 stops it. The camera answers on the callbacks of this buffer and of the P2P buffers, as its
     * relay or P2P messages come, while it is online. */
    public int AM_Tcp_Buffer_StartFaceRegister(long handle, String code, int step, int a, int b) {
        if (handle == 0 || handle != this.handle || (step != 10 && step != 11 && step != 12)) {
            return FAILED;
        }
        final List<TCPBufferCallback> to = new ArrayList<>();
        String now = P2PWrapper.session();
        synchronized (P2P_BUFFERS) {
            for (TCPBufferProxy buffer : P2P_BUFFERS) {
                if (now != null && now.equals(buffer.session)) {
                    to.add(buffer.callback);
                }
            }
        }
        to.add(callback);
        to.removeAll(Collections.singleton(null));
        final String device = srcId;
        new Thread(() -> {
            try {
                JSONArray devices = CloudState.load().optJSONArray("devices");
                for (int i = 0; step != 11 && !to.isEmpty() && devices != null && i < devices.length(); i++) {
                    if (devices.getJSONObject(i).optString("deviceid").equalsIgnoreCase(device)
                            && "available".equals(devices.getJSONObject(i).optString("onlineStatus"))) {
                        JSONObject data = step == 12 ? new JSONObject().put("regc", 0)
                                : new JSONObject().put("personid", FaceApi.registerFace(device));
                        for (TCPBufferCallback answer : to) {
                            answer.HandleTCPBufferCBCommon(new JSONObject().put("deviceid", device).put("type", 2)
                                    .put("data", data.toString()).toString());
                        }
                    }
                }
            } catch (JSONException e) {
                // The camera says nothing.
            }
        }).start();
        return 0;
    }

    public int AM_Tcp_Buffer_Send_Xmpprelaymsg(long handle, String target, String content, boolean needAck, int timeoutMs,
                                               boolean sync, int sessionId, int channel, boolean offline, int flags,
                                               String extra) {
        return FAILED;
    }
}
