/*
 * Shows a doorbell ring call as a landscape live view. The intent's JSON gives a device id and
 * message time, and the matching camera is looked up. Each resume refreshes the device list from
 * the server, then either starts playback at once or first sends a wake-up request. Touch, relay,
 * player and network callbacks funnel UI work through one Handler, which turns message codes into
 * audio talk, mute icons and playback start. The player callback drives the loading view, the talk
 * button and a one-second clock built from the camera's base time or the session. onStop releases
 * the player and onDestroy undoes every registration.
 */
package com.arcsoft.closeli.doorbell;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.iot.CoreServiceBaseApi;
import com.arcsoft.closeli.iot.result.IOTSDKResult;
import com.arcsoft.closeli.snapshot.SnapshotCallback;
import com.arcsoft.closeli.snapshot.SnapshotManager;
import com.arcsoft.closeli.snapshot.SnapshotResult;
import com.arcsoft.closeli.player2.VideoPlayerDataSource;
import com.arcsoft.closeli.utils.AlertHelper;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.JsonUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.WakeLockManager;
import com.privarex.clplayer.player.AspectRatioProvider;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.privarex.clplayer.player.PlayerController;
import com.loosafe17see.ali.R;
import com.v2.clsdk.ConfigManager;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.relay.FullRelayProxy;
import com.v2.clsdk.relay.RelayListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared call state. cameraInfo, playerSession and videoPlayer are set in onCreate, and
 * every listener and handler branch below reads them without a null check for cameraInfo. Because
 * of this, any callback that can fire before onCreate completes its success path would fail.
 */
public class SeeFrameWithRingCallActivity extends BaseSettingActivity {
    private static final String TAG = "SeeFrameWithRingCallActivity";
    /**
     * Message codes handled by the handler below; the talk button posts AUDIO_START and
     * AUDIO_STOP, the sound button posts the VOLUME codes, and playback start is posted from the
     * status, wake-up and player-error paths.
     */
    private static final int MSG_AUDIO_START = 0;
    private static final int MSG_AUDIO_STOP = 1;
    private static final int MSG_VOLUME_MUTE = 2;
    private static final int MSG_VOLUME_UNMUTE = 3;
    private static final int MSG_START_PLAYBACK = 4;
    private static final int MSG_SHOW_MESSAGE = 5;
    /**
     * Duration in milliseconds (20,000) passed to timeoutTimer.acquireTimed on every resume and
     * every network reconnect.
     */
    private static final int SHOW_LOADING_TIMEOUT = 20000;
    /**
     * Player volume saved when talk starts and written back when talk stops; it is an int, so a
     * volume of 1.0f is stored as 1.
     */
    private int savedVolume = 0;
    View loadingView;
    TextView recordTimeText;
    private ImageView clipButton;
    ImageView soundButton;
    TextView messageText;
    ImageView talkButton;

    AlertHelper alertHelper;

    WakeLockManager timeoutTimer;

    CameraDevice cameraInfo;

    VideoPlayerDataSource playerSession;
    CLVideoPlayer videoPlayer;
    private Timer refreshTimer;

    String deviceId;
    private long msgDateTime = 0;
    /**
     * Set to -1 when the camera is expired, otherwise to msgDateTime; onCreate uses it only to
     * decide isRecent.
     */
    private long validTime = 0;
    /**
     * Gates whether a network reconnect calls showLoading again; it is computed once in onCreate
     * and not recomputed by onNewIntent.
     */
    boolean isRecent = true;
    private boolean isStopped = false;
    /**
     * Becomes true on the first rendering state; states 5 and 6 change the loading view and talk
     * button only after this is set, and onStop clears it.
     */
    boolean isRendering = false;

    /**
     * Base time reported by the camera in a type 1819 event; getPlaybackTime adds the player
     * position to it in the realtime case.
     */
    long stubBaseTime = 0;
    boolean isTalking = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is forced before the layout is inflated so the player view is created in its
        // final orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_with_ring_work);
        String strRingCall = getIntent().getStringExtra("com.loosafe17see.ali.EyeplusRingCall");
        // An empty or missing extra ends the activity. finish() in onCreate skips onStart and
        // onResume, which is why onDestroy checks each field for null.
        if(TextUtils.isEmpty(strRingCall)){
            finish();
        }else{
            timeoutTimer = new WakeLockManager(this);
            // parseRingCall must run before the camera lookup because it fills deviceId; on a JSON
            // error deviceId stays null and the lookup below decides whether to finish.
            parseRingCall(strRingCall);
            cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
            if (cameraInfo == null) {
                Logger.log(TAG, "mCameraInfo is null");
                finish();
            } else {
                // initData must precede initViews because the sound and talk listeners read
                // playerSession, and onDestroy uses a non-null playerSession as the sign that the
                // receiver was registered.
                initData();
                initViews();
                validTime = cameraInfo.isExpired() ? -1 : msgDateTime;
                // Example: for a camera that is not expired, a message sent 30 seconds ago gives
                // isRecent true, while one sent 90 seconds ago gives false. An expired camera
                // gives validTime -1, so isRecent is always true. A missing msgDateTime defaults
                // to 0, which makes the difference huge and the result false unless the camera is
                // expired.
                isRecent = validTime < 0 || (System.currentTimeMillis() - msgDateTime < DateUtils.MINUTE_IN_MILLIS);
            }
        }
    }

    /**
     * optString and optLong fill defaults for absent keys (an empty string and 0), so only
     * malformed JSON reaches the catch, and in that case the previous field values are kept.
     */
    private void parseRingCall(String strRingCall) {
        try {
            JSONObject jsonObject = new JSONObject(strRingCall);
            deviceId = jsonObject.optString("deviceid");
            msgDateTime = jsonObject.optLong("msgDateTime");
            Logger.log(TAG, "deviceid is " + deviceId);
            Logger.log(TAG, "msgDateTime is " + msgDateTime);
        } catch (JSONException e) {
            Logger.log(TAG, "JSONException " + e.toString());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        videoPlayer = (CLVideoPlayer) findViewById(R.id.dh_player);
        // The render mode comes from device settings, and the controller is attached here so state
        // changes reach playerCallback from the first start on.
        videoPlayer.setupRenderView(false, DeviceUtils.getRenderMode(IPCamApplication.getAppContext()));
        videoPlayer.setVideoPlayerController(playerCallback);
        loadingView = findViewById(R.id.activity_with_ring_work_pb_loading);
        recordTimeText = (TextView) findViewById(R.id.activity_with_ring_work_tv_record_time);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageText = (TextView) findViewById(R.id.activity_with_ring_work_text_msg);
        messageText.setVisibility(View.GONE);

        soundButton = (ImageView) findViewById(R.id.activity_with_ring_work_iv_sound);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer != null) {
                    // The toggle treats exactly 1.0f as unmuted and anything else as muted. For
                    // example, after a talk session restores volume 0, the next tap sets the
                    // volume to 1 and posts VOLUME_UNMUTE. The icon change goes through the
                    // handler, while the player volume changes right away.
                    if (playerSession.volume == 1.0f) {
                        videoPlayer.setVolume(0);
                        playerSession.volume = 0;
                        handler.sendEmptyMessage(MSG_VOLUME_MUTE);
                    } else {
                        videoPlayer.setVolume(1);
                        playerSession.volume = 1;
                        handler.sendEmptyMessage(MSG_VOLUME_UNMUTE);
                    }
                }
            }
        });

        clipButton = (ImageView) findViewById(R.id.activity_with_ring_work_iv_clip);
        clipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeSnapshot();
            }
        });

        talkButton = (ImageView) findViewById(R.id.activity_with_ring_work_iv_talk);
        // Push-to-talk: pressing starts talk and releasing or cancelling stops it. Each press
        // removes any queued copy of the same message first, so quick taps leave at most one start
        // or stop pending.
        talkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                final int kAction = ev.getAction();
                switch (kAction) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.log(TAG, "mivAudioTalk ACTION_DOWN");
                        handler.removeMessages(MSG_AUDIO_START);
                        handler.sendEmptyMessage(MSG_AUDIO_START);

                        // start
                        talkButton.setImageResource(R.drawable.doorbell_end);
                        isTalking = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Logger.log(TAG, "mivAudioTalk ACTION_UP");

                        handler.removeMessages(MSG_AUDIO_STOP);
                        handler.sendEmptyMessage(MSG_AUDIO_STOP);

                        // end
                        talkButton.setImageResource(R.drawable.doorbell_call);
                        isTalking = false;
                        break;
                    default:
                        // Returning false for other actions, such as a move, leaves them
                        // unconsumed, while down, up and cancel are consumed so the button keeps
                        // receiving the gesture.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * The Timer is created once and reused. The task runs first at once and then every 1000 ms on
     * the Timer thread, and it hops to the UI thread before touching recordTimeText. The Timer is
     * cancelled only in onDestroy.
     */
    final void startClock() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final long current = getPlaybackTime();
                        // The clock format follows the app-wide 24-hour setting. getPlaybackTime
                        // returns -1 when no time source is available, and that value is formatted
                        // as is.
                        final String time = AppConfig.use24HourFormat ? TimeFormatter.formatTime24(SeeFrameWithRingCallActivity.this, current) : TimeFormatter.formatTime12(SeeFrameWithRingCallActivity.this, current);
                        Logger.log(TAG, String.format("current = %s, time = %s", String.valueOf(current), time));
                        if (videoPlayer != null) {
                            Logger.log(TAG, "volume = " + videoPlayer.getVolume());
                        }
                        recordTimeText.setText(time);
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Registers for the app's network-state broadcast and creates the session and alert helper.
     * The receiver registered here is unregistered in onDestroy only when playerSession is set.
     */
    private void initData() {
        Logger.log(TAG, "initData start");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.loosafe17see.ali.NetworkStateChanged");
        registerReceiver(networkReceiver, filter);

        playerSession = new VideoPlayerDataSource();
        playerSession.closed = false;
        alertHelper = new AlertHelper(getApplicationContext(), this);
        Logger.log(TAG, "initData end");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added on every resume but removed only in onDestroy, so camera events
        // keep updating stubBaseTime while the activity is stopped.
        P2pManager.getInstance().addListener(cameraListener);
        timeoutTimer.acquireTimed(SHOW_LOADING_TIMEOUT);
        // Each resume reloads the device status from the server, which in turn starts or wakes
        // playback; the loading view stays visible until a rendering state hides it.
        showLoading();
    }

    @Override
    public void onStop() {
        // Clearing isRendering makes states 5 and 6 inert again until the next rendering state
        // after resume.
        isRendering = false;
        isStopped = false;
        releasePlayer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (timeoutTimer != null) {
            timeoutTimer.release();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // the receiver is only registered once initData() has run
        if (playerSession != null) {
            unregisterReceiver(networkReceiver);
        }
        if (cameraInfo != null) {
            // The full-relay flag set after a playback error is cleared here, so the next call on
            // this camera starts without forced full relay.
            cameraInfo.setFullRelay(false);
        }
        P2pManager.getInstance().removeListener(cameraListener);
        // Drops queued playback, talk and volume messages along with posted runnables, so none of
        // them touches the player after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    final void showLoading() {
        // Only the status load is guarded here; the loading view is shown in the same branch after
        // the asynchronous status query has been launched.
        if (isStopped == false) {
            loadDeviceStatus();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    final void takeSnapshot() {
        // The snapshot is taken from the current player frame into the path from getSnapshotPath.
        // The result callback posts its toast through the handler: code 0 reports the saved file
        // path, code 2 reports low memory, and any other code or a null result shows a generic
        // failure.
        SnapshotManager.getInstance().enqueueSnapshot(getApplicationContext(), videoPlayer, getSnapshotPath(), new SnapshotCallback() {
            @Override
            public void onSaved(final SnapshotResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (result.resultCode == 0) {
                                DeviceUtils.showToast(getApplicationContext(), String.format(getString(R.string.live_capture_saved), result.filePath));
                            } else if (2 == result.resultCode) {
                                DeviceUtils.showToast(getApplicationContext(), getString(R.string.live_capture_low_memory));
                            } else {
                                DeviceUtils.showToast(getApplicationContext(), getString(R.string.common_fail_et));
                            }
                        } else {
                            DeviceUtils.showToast(getApplicationContext(), getString(R.string.common_fail_et));
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns an empty string when external storage is missing or has 1 MiB (1,048,576 bytes) or
     * less of free space, and returns null when the Snapshot folder cannot be created. Otherwise
     * it returns the folder under the app name plus a millisecond-resolution timestamp name ending
     * in .png, so two snapshots only collide within the same millisecond.
     */
    private String getSnapshotPath() {
        String full = "";
        boolean ok = false;
        final File dirDataRoot = android.os.Environment.getExternalStorageDirectory();
        if (dirDataRoot.exists()) {
            long minimum = 1024L * 1024L;
            final long freeSize = dirDataRoot.getFreeSpace();
            if (freeSize > minimum) {
                ok = true;
            }
        }
        if (ok) {
            String dirRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DeviceUtils.getAppName(getApplicationContext()) + "/Snapshot/";
            File file = new File(dirRoot);
            ok = file.exists();
            if (!ok) {
                ok = file.mkdirs();
            }
            if (ok) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
                String time = sdf.format(new Date());
                String name = time + ".png";
                full = dirRoot + name;
            } else {
                full = null;
            }
        }
        return full;
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_START:
                    startAudioTalk();
                    break;
                case MSG_AUDIO_STOP:
                    stopAudioTalk();
                    break;
                case MSG_VOLUME_MUTE:
                    soundButton.setImageResource(R.drawable.doorbell_mute);
                    break;
                case MSG_VOLUME_UNMUTE:
                    soundButton.setImageResource(R.drawable.doorbell_volume);
                    break;
                case MSG_START_PLAYBACK:
                    startPlayback();
                    break;
                // Reveals the message text, which initViews hid; the wake-up success path sets the
                // same visibility directly.
                case MSG_SHOW_MESSAGE:
                    messageText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Passed into getPlayUrl in startPlayback. Relay result 2 disables the talk button and 1
     * enables it, and any other non-zero code is ignored. Both changes are posted so the view
     * update runs on the handler's thread.
     */
    final RelayListener stateListener = new RelayListener() {
        @Override
        public void onRelayType(int type, int connState) {
        }

        @Override
        public void onRelayResult(int err) {
            if (err != 0) {
                if (err == 2) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            talkButton.setEnabled(false);
                        }
                    });
                } else if (err == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            talkButton.setEnabled(true);
                        }
                    });
                }
            }
        }

        @Override
        public void onRelayCommon(String str) {
        }
    };

    /**
     * Handle network state change.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.loosafe17see.ali.NetworkStateChanged".equals(action)) {
                // A missing state extra defaults to true, so such a broadcast is treated as a
                // reconnect.
                boolean curState = intent.getBooleanExtra(
                        "com.loosafe17see.ali.NetworkCurrentState", true);
                if (!curState) {
                    Logger.log(TAG, "wifi is unconnected");
                    // On disconnect the loading view is shown over the video and a can't-connect
                    // alert names the app; nothing is stopped here.
                    loadingView.setVisibility(View.VISIBLE);
                    alertHelper.show(
                            getString(R.string.common_cant_connect),
                            String.format(getResources().getString(R.string.doorbell_wifi_3g_invalid), DeviceUtils.getAppName(context)));
                } else {
                    Logger.log(TAG, "wifi is reconnected");
                    alertHelper.dismiss();
                    // On reconnect the alert is dismissed and the timed hold is renewed. The
                    // status reload, which can restart playback, runs only for a recent ring.
                    timeoutTimer.acquireTimed(SHOW_LOADING_TIMEOUT);
                    if (isRecent) {
                        showLoading();
                    }
                }
            }
        }
    };

    PlayerController playerCallback = new PlayerController(this) {
        @Override
        protected void onPlayStateChanged(int state, int error) {
            // Error 32793 ends the callback early, so that report neither triggers the relay
            // fallback nor changes any state.
            if (error == 32793) {
                return;
            }
            // When the camera does not already allow full relay and error 100017 arrives, the
            // camera is switched to full relay and playback restarts after 200 ms through
            // MSG_START_PLAYBACK. The switch below still runs for the same state value.
            if (!cameraInfo.allowFullRelay() && error == 100017) {
                Logger.log(TAG, "p2p timeout");
                Logger.log(TAG, "set p2p to full relay");
                cameraInfo.setFullRelay(true);
                handler.sendEmptyMessageDelayed(MSG_START_PLAYBACK, 200);
            }
            switch (state) {
                case 5:
                    // State 5 after rendering shows the loading view, disables talk, and ends any
                    // talk in progress so audio is not sent without video.
                    if (isRendering) {
                        loadingView.setVisibility(View.VISIBLE);
                        talkButton.setEnabled(false);
                        if (isTalking) {
                            stopAudioTalk();
                        }
                    }
                    break;
                case 6:
                    // State 6 after rendering hides the loading view and re-enables the talk
                    // button.
                    if (isRendering) {
                        loadingView.setVisibility(View.GONE);
                        talkButton.setEnabled(true);
                    }
                    break;
                case 3:
                    // State 3 marks rendering and hides the loading view. startClock is called on
                    // each such report, and every call schedules another task on the same Timer.
                    isRendering = true;
                    loadingView.setVisibility(View.GONE);
                    if (videoPlayer != null) {
                        startClock();
                    }
                    Logger.log(TAG, "doorbell---：收到Rendering消息，视频出画面：" + DeviceUtils.getTimestamp());
                    break;
            }
        }

        @Override
        protected void onFishEyeDisplayChanged(boolean changed) {
        }

        @Override
        protected void onFishEyeCruiseChanged(boolean changed) {
        }

        @Override
        protected void onPlayerReady() {
        }

        @Override
        protected void onVideoSizeChanged(AspectRatioProvider ratioProvider, int videoWidth, int videoHeight) {
        }

    };

    /**
     * Clears pending talk messages, starts audio sending on the session's relay if one exists,
     * then mutes the player so the speaker is silent while talking. The previous volume is kept in
     * savedVolume so stopAudioTalk can restore it, and the mute icon is updated through the
     * handler.
     */
    public void startAudioTalk() {
        handler.removeMessages(MSG_AUDIO_START);
        handler.removeMessages(MSG_AUDIO_STOP);
        // start
        final FullRelayProxy relay = playerSession.getRelay();
        if (relay != null) {
            relay.sendAudio(0L);
        }
        savedVolume = (int) videoPlayer.getVolume();
        videoPlayer.setVolume(0);
        playerSession.volume = 0;
        handler.sendEmptyMessage(MSG_VOLUME_MUTE);
        Logger.log(TAG, "btn audio talk action: start");
    }

    /**
     * Stops capture on the relay and restores the saved volume and icon, with 1 showing the volume
     * icon and any other value the mute icon. When the session has no relay, the volume and icon
     * are left unchanged.
     */
    public void stopAudioTalk() {
        handler.removeMessages(MSG_AUDIO_START);
        handler.removeMessages(MSG_AUDIO_STOP);
        // stop
        final FullRelayProxy relay = playerSession.getRelay();
        if (relay != null) {
            relay.stopCapture();
            videoPlayer.setVolume(savedVolume);
            playerSession.volume = savedVolume;
            if (savedVolume == 1) {
                handler.sendEmptyMessage(MSG_VOLUME_UNMUTE);
            } else {
                handler.sendEmptyMessage(MSG_VOLUME_MUTE);
            }
        }
        Logger.log(TAG, "btn audio talk action: end");
    }

    P2pListener cameraListener = new P2pListener() {
        @Override
        public void onDeviceStatus(String deviceId) {
            // These two callbacks compare the camera's source id to the reported id without regard
            // to case, and take no further action.
            if (cameraInfo.getSrcId().equalsIgnoreCase(deviceId)) {
                if (isRecent) {
                }
            }
        }

        @Override
        public void onDeviceLost(String deviceId) {
            if (deviceId != null && deviceId.equalsIgnoreCase(cameraInfo.getSrcId())) {
                if (isRecent) {
                }
            }
        }

        @Override
        public void onEvent(P2pEventType event, Object arg) {
            if (arg instanceof CameraMessageInfo) {
                Logger.log(TAG, "CameraMessage：arg instanceof CameraMessageInfo");
                CameraMessageInfo msg = (CameraMessageInfo) arg;
                if (cameraInfo.getSrcId().equalsIgnoreCase(msg.getSrcId())) {
                    // A type 1819 message from this camera carries the base time; its value is
                    // converted to text and parsed as a long, so it must be numeric.
                    if (1819 == msg.getType()) {
                        String value = String.valueOf(msg.getValue());
                        stubBaseTime = Long.parseLong(value);
                        Logger.log(TAG, "CameraMessage：stubBaseTime = " + stubBaseTime);
                    }
                }
            }
        }
    };

    /**
     * Realtime means the camera neither allows nor uses full relay. In that case the result is
     * stubBaseTime plus the player position; for example, a base of 1,000,000 and a position of
     * 5,000 give 1,005,000. Otherwise the session's camera time is used, and -1 is returned if
     * there is no session.
     */
    final long getPlaybackTime() {
        long current = -1;
        // realtime
        boolean realtime = !cameraInfo.allowFullRelay() && !cameraInfo.isFullRelay();
        if (realtime) {
            long stub = stubBaseTime;
            final long position = videoPlayer.getCurrentPosition();
            current = stub + position;
        } else {
            if (playerSession != null) {
                current = playerSession.getCameraTime();
            }
        }
        return current;
    }

    /**
     * Only deviceId and msgDateTime are refreshed. cameraInfo, validTime and isRecent keep their
     * onCreate values, and an empty extra finishes the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String strRingCall = intent.getStringExtra("com.loosafe17see.ali.EyeplusRingCall");
        if(TextUtils.isEmpty(strRingCall)){
            finish();
        }else {
            parseRingCall(strRingCall);
        }
    }

    // start play
    final void startPlayback() {
        // The URL is rebuilt on every start so a changed full-relay setting or a relay host from
        // wake-up is picked up. The relay listener passed here reports talk availability.
        playerSession.playUrl = playerSession.getPlayUrl(this, cameraInfo, false, stateListener);
        Logger.log(TAG, "doorbell----: 塞入地址，开始播放, url = " + playerSession.playUrl);
        // The data source is set asynchronously and start() is called right after; progress then
        // arrives through playerCallback.
        videoPlayer.setDataSourceAsync(playerSession);
        videoPlayer.start();
    }

    /**
     * Runs the server refresh off the UI thread and handles the result in onPostExecute on the UI
     * thread.
     */
    private void loadDeviceStatus() {
        new BaseAsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return queryCamera((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleCameraStatus((CameraDevice) o);
            }

            protected CameraDevice queryCamera(Void... voids) {
                Logger.log(TAG, "doorbell---：弹出预览页面，开始刷设备列表：" + DeviceUtils.getTimestamp());
                // The list is reloaded from the server before it is searched, so online status
                // reflects the server rather than the cached cameraInfo.
                CameraManager.getInstance().loadCamerasFromServer();
                ArrayList<CameraDevice> list = CameraManager.getInstance().getCameraList();
                CameraDevice device = null;
                for (int i = 0; i < list.size(); i++) {
                    device = list.get(i);
                    // The first device whose source id matches deviceId, ignoring case, is
                    // returned; null entries are skipped, and no match yields null.
                    if (device != null && device.getSrcId().equalsIgnoreCase(deviceId)) {
                        return device;
                    }
                }
                return null;
            }

            protected void handleCameraStatus(CameraDevice cameraDevice) {
                // A null device (not found) does nothing, so the loading view stays up. An online
                // device starts playback, and an offline one is woken first.
                if (cameraDevice != null) {
                    if (cameraDevice.isOnline()) {
                        handler.sendEmptyMessage(MSG_START_PLAYBACK);
                        Logger.log(TAG, "doorbell---：设备在线，准备播放：" + DeviceUtils.getTimestamp());
                    } else {
                        Logger.log(TAG, "doorbell---：设备不在线，开始唤醒：" + DeviceUtils.getTimestamp());
                        // 门铃需要使用接口唤醒
                        wakeUpDoorbell();
                    }
                }
            }

        }.execute(new Void[0]);

    }

    /**
     * 唤醒门铃
     */
    final void wakeUpDoorbell() {
        // A wake-up is sent only when the app flag is on, the camera is known, its model name
        // contains "Doorbell", and cameraInfo itself reports offline; in every other case nothing
        // happens.
        if (AppConfig.doorbellWakeUp && cameraInfo != null && cameraInfo.getModel().contains("Doorbell")) {
            if (cameraInfo.isOnline()) {
                Logger.log(TAG, "isCameraOnline = true");
            } else {
                new BaseAsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        return sendWakeUpRequest((Void[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        handleWakeUpResponse((String) o);
                    }


                    protected String sendWakeUpRequest(Void... voids) {
                        // The request uses the last 12 characters of the source id, so the id must
                        // be at least 12 characters long or substring throws.
                        final String deviceId = cameraInfo.getSrcId().substring(cameraInfo.getSrcId().length() - 12);

                        JSONObject requestdata = new JSONObject();
                        JSONObject params = new JSONObject();
                        try {
                            requestdata.putOpt("productkey", AppConfig.FeatureFlags.getProductKey());
                            requestdata.putOpt("deviceid", deviceId);
                            requestdata.putOpt("wakeup", "1");

                            // The inner request is nested under jsonObject and marked for URL
                            // encoding. The signature is computed over params before the signature
                            // field is added, so it covers every other field.
                            params.putOpt("jsonObject", requestdata);
                            params.putOpt("_urlencode", 1);
                            params.putOpt("_urlencodeParams", "jsonObject");
                            params.putOpt("accessKey", AppConfig.FeatureFlags.getProductKey());
                            String signature = CoreServiceBaseApi.getInstance().signatureWithMD5(params);
                            params.putOpt("signature", signature);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Sent to the bell wake-up path on the main domain from ConfigManager, in
                        // the background thread; the raw response text is passed to onPostExecute.
                        return CoreServiceBaseApi.sendRequestToServer("https://" + ConfigManager.getInstance().getMainDomain() + "/lookup/sigV2/bellWakeUp", params);

                    }

                    protected void handleWakeUpResponse(String response) {
                        Logger.log(TAG, "doorbell---：设备不在线，唤醒接口返回：" + DeviceUtils.getTimestamp());
                        IOTSDKResult iotsdkResult = JsonUtils.fromJson(response, IOTSDKResult.class);
                        try {
                            // The response's SDK data is itself a JSON string. A failflag of 0, or
                            // a missing one since optInt defaults to 0, counts as success.
                            final JSONObject sdkData = new JSONObject(iotsdkResult.getSdkData());
                            int code = sdkData.optInt("failflag");
                            if (0 == code) {
                                Logger.log(TAG, "bell ring wake up success");
                                messageText.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.VISIBLE);
                                final String host = sdkData.optString("relayhost");
                                final String port = sdkData.optString("relayport");
                                Logger.log(TAG, "relayhost = " + host + " relayPort = " + port);
                                // Empty relay host or port values leave the camera's current
                                // settings unchanged; non-empty values are stored before playback
                                // so startPlayback builds its URL with them.
                                if (!TextUtils.isEmpty(host)) {
                                    cameraInfo.setRelayServerHost(host);
                                }
                                if (!TextUtils.isEmpty(port)) {
                                    cameraInfo.setRelayServerPort(port);
                                }

                                handler.sendEmptyMessage(MSG_START_PLAYBACK);
                                Logger.log(TAG, "doorbell---：唤醒结束，根据IP准备播放：" + DeviceUtils.getTimestamp());
                            } else {
                                Logger.log(TAG, "bell ring wake up failed, error code = " + code);
                            }

                        } catch (JSONException e) {
                            // JSONObject parse fail
                            e.printStackTrace();
                        }

                    }
                }.execute(new Void[0]);
            }
        }
    }

    /**
     * Called from onStop. The relay is released first, then talk is stopped, and the player is
     * muted and stopped. The session and player objects are kept so a later resume can start
     * again.
     */
    private void releasePlayer() {
        Logger.log(TAG, "releasePlayer start");
        if (videoPlayer != null) {

            playerSession.releaseRelay();

            stopAudioTalk();

            // Muting before stop leaves playerSession.volume at 0, so the next sound-button tap
            // unmutes.
            videoPlayer.setVolume(0);
            playerSession.volume = 0;

            videoPlayer.stop();
        }
        Logger.log(TAG, "releasePlayer end");
    }
}
