/*
 * Exercises a doorbell camera's ring screen, live view and ring notification. makeDoorbell
 * rewrites the model of the device with the FRONT_DOOR id in the saved cloud state, and it must
 * run before login. ring() then logs in and rings the bell through P2PWrapper. ringScreen drains
 * the home screen's started intents until the ring screen's intent appears, builds that activity
 * and waits until its player is playing. The cloud is reset before each test, and the P2P session
 * is logged out after each one.
 */
package com.arcsoft.closeli.player;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.SplashActivity;
import com.arcsoft.closeli.ui.login.LoginActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.doorbell.SeeFrameWithRingCallActivity;
import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.p2p.P2pManager;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DoorbellTest {

    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** Makes the front door camera a doorbell, logs in, presses its bell and opens the ring screen
     * the home screen starts. */
    private static SeeFrameWithRingCallActivity ring() throws Exception {
        // The order matters: the model change comes first, then the login, and the ring only once
        // the home screen exists to start the ring screen.
        makeDoorbell();
        Activity home = AppLauncher.logInHome();
        P2PWrapper.ring(FRONT_DOOR);
        return ringScreen(home);
    }

    /** Makes the front door camera a doorbell. */
    private static void makeDoorbell() throws Exception {
        JSONObject state = CloudState.load();
        JSONArray devices = state.getJSONArray("devices");
        // Every device whose "deviceid" matches is changed. If none matches, the state is saved
        // unchanged.
        for (int i = 0; i < devices.length(); i++) {
            if (FRONT_DOOR.equals(devices.getJSONObject(i).getString("deviceid"))) {
                devices.getJSONObject(i).getJSONObject("settingValues").put("model", "Doorbell D1");
            }
        }
        CloudState.save(state);
    }

    /** Opens the ring screen the home screen starts, once it plays the doorbell's stream. */
    private static SeeFrameWithRingCallActivity ringScreen(Activity home) throws Exception {
        // A one-element array lets the lambda keep the matching intent across polls. Non-matching
        // intents are consumed and dropped.
        Intent[] ring = new Intent[1];
        AppLauncher.await(() -> {
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(SeeFrameWithRingCallActivity.class.getName())) {
                ring[0] = started;
            }
            return ring[0] != null;
        });
        SeeFrameWithRingCallActivity bell = Robolectric.buildActivity(SeeFrameWithRingCallActivity.class, ring[0]).setup().get();
        AppLauncher.await(() -> video(bell).isPlaying());
        return bell;
    }

    /** In the background, the doorbell's ring push shows a notification; it opens the app on the
     * ring screen. */
    @Test
    public void theRingPushOpensTheRingScreen() throws Exception {
        makeDoorbell();
        // The home screen is built, then paused and stopped, so the app is in the background when
        // the push arrives.
        Robolectric.buildActivity(DrawerMainActivity.class,
                AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234")).setup().pause().stop();
        AppLauncher.push(FRONT_DOOR, "ring_event", "Ring");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the first posted notification is simulated by taking the intent saved in its
        // content PendingIntent.
        Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Splash, login and home are each built from the intent the previous screen started,
        // following the path a real tap would take.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(video(ringScreen(home)).isPlaying());
    }

    private static CLVideoPlayer video(Activity bell) {
        return (CLVideoPlayer) bell.findViewById(R.id.dh_player);
    }

    /**
     * Sends a single touch event at (1, 1) whose down time equals its event time.
     */
    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** The P2P session ends with each test, as a logout ends it: the cameras present in it are
     * forgotten. */
    @After
    public void endP2pSession() {
        // Runs after each test, so cameras seen in one test's session are gone in the next.
        P2pManager.getInstance().logout();
    }

    /** An offline doorbell's live view asks the cloud to wake it, then plays its stream. */
    @Test
    public void theLiveViewOfASleepingDoorbellWakesItAndPlays() throws Exception {
        makeDoorbell();
        // The camera is set offline before login so the home list shows it asleep.
        AppLauncher.frontDoorIs("offline");
        Activity home = AppLauncher.logInHome();
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class,
                AppLauncher.tapCamera(home, "Front Door")).setup().get();
        AppLauncher.await(() -> video(player).isPlaying());
        assertTrue(video(player).isPlaying());
        // The stored status turns "available", which shows that the wake request reached the
        // cloud.
        assertEquals("available", CloudState.load().getJSONArray("devices").getJSONObject(0).getString("onlineStatus"));
    }

    @Test
    public void aRingOpensTheDoorbellsLiveView() throws Exception {
        SeeFrameWithRingCallActivity bell = ring();
        assertTrue(video(bell).isPlaying());
        // Playing alone is not enough: the loading spinner must also be gone.
        assertEquals(View.GONE, bell.findViewById(R.id.activity_with_ring_work_pb_loading).getVisibility());
    }

    /** Talking mutes the doorbell's sound until the button is let go; mute, snapshot and close. */
    @Test
    public void theRingScreensTalkMuteSnapshotAndCloseButtons() throws Exception {
        SeeFrameWithRingCallActivity bell = ring();
        View talk = bell.findViewById(R.id.activity_with_ring_work_iv_talk);
        touch(talk, MotionEvent.ACTION_DOWN);
        // The condition never holds, so this wait serves only to let time pass before the volume
        // is read.
        AppLauncher.await(() -> false);
        assertEquals(0f, video(bell).getVolume(), 0f);
        touch(talk, MotionEvent.ACTION_UP);
        AppLauncher.await(() -> false);
        assertEquals(1f, video(bell).getVolume(), 0f);

        // The sound button mutes on its own, with no talk press.
        bell.findViewById(R.id.activity_with_ring_work_iv_sound).performClick();
        assertEquals(0f, video(bell).getVolume(), 0f);

        bell.findViewById(R.id.activity_with_ring_work_iv_clip).performClick();
        AppLauncher.await(() -> ShadowToast.getLatestToast() != null);
        // The toast text holds the snapshot's path. The path is taken from the first '/' to the
        // end, and the whole text becomes the assert message if no file is there.
        String saved = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(saved, new File(saved.substring(saved.indexOf('/'))).isFile());

        bell.findViewById(R.id.iv_close).performClick();
        // Close finishes the ring screen.
        assertTrue(bell.isFinishing());
    }
}
