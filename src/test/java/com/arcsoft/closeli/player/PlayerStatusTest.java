/*
 * Tests what the player shows for the camera's own state and what its HD switch does, driving the
 * player activity under Robolectric against the cloud state kept by CloudState. Each test loads
 * that state's JSON, edits the front door camera's device entry or the settings the camera keeps,
 * and saves it before logInHome is called. It then opens the player and checks three things: the
 * player's video view, the control overlay found through AppLauncher.window, and the latest
 * dialog. Where a control should reach the camera or cloud, the saved state or the camera
 * manager's info is read again and awaited until it changes.
 */
package com.arcsoft.closeli.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.p2p.P2PWrapper;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the player shows for the camera's own state (turned off, a firmware update it must take),
 * and the More menu's HD/SD switch, which restarts the camera's stream. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayerStatusTest {

    /**
     * The device id that frontDoor and the camera manager are matched on; the camera itself is
     * tapped in the home list by its display name "Front Door".
     */
    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";

    @Before
    public void freshCloud() throws Exception {
        // The cloud state is reset, then the login and the camera manager are dropped, so no login
        // or camera list from an earlier test carries over.
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** The front door camera's entry in the cloud's state. */
    private static JSONObject frontDoor(JSONObject state) throws Exception {
        // Walks the devices array in order and returns the first entry whose deviceid matches; the
        // object returned lives inside state, so a put on it changes state itself, which the
        // caller then saves.
        JSONArray devices = state.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (FRONT_DOOR.equals(devices.getJSONObject(i).getString("deviceid"))) {
                return devices.getJSONObject(i);
            }
        }
        // An absent camera fails the test at once instead of handing back null.
        throw new AssertionError("no front door");
    }

    /** Taps the front door camera in the home screen's list and starts the player it asks for. */
    private static Player1Activity openPlayer(Activity home) throws Exception {
        // The tapped camera yields the intent the home screen starts, and setup on the built
        // controller runs the player through create, start and resume.
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class,
                AppLauncher.tapCamera(home, "Front Door")).setup().get();
        AppLauncher.await(() -> false);
        return player;
    }

    /**
     * The video view is found in the activity's own layout, unlike the controls, which sit in the
     * overlay window.
     */
    private static CLVideoPlayer video(Activity player) {
        return (CLVideoPlayer) player.findViewById(R.id.dh_player);
    }

    /** The control overlay, which the player adds as a window of its own. */
    private static View bar(Activity player) {
        // The window holding the More button is the one searched; callers look up the other
        // controls inside it.
        return AppLauncher.window(player, R.id.player1bar_ib_setting);
    }

    @Test
    public void theMoreMenusHdSwitchRestartsTheCameraInHd() throws Exception {
        Player1Activity player = openPlayer(AppLauncher.logInHome());
        // More opens a dialog, and its HD/SD switch is looked up in the latest dialog shown.
        bar(player).findViewById(R.id.player1bar_ib_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hdsd_ss_switcher).performClick();
        // The camera info's HD flag must read "On" once the switch goes through; the bar's HD
        // label is then expected to be selected as well.
        AppLauncher.await(() -> "On".equals(CameraManager.getInstance().getCameraInfo(FRONT_DOOR).getHDVideo()));
        assertEquals("On", CameraManager.getInstance().getCameraInfo(FRONT_DOOR).getHDVideo());
        assertTrue(bar(player).findViewById(R.id.player1_tv_hd).isSelected());
    }

    /** The screen coming on under the lock stops the live view; unlocking plays it again. */
    @Test
    public void theLockedScreenStopsTheLiveViewAndUnlockingPlaysItAgain() throws Exception {
        Player1Activity player = AppLauncher.playCamera(AppLauncher.logInHome(), "Front Door").get();
        // The phone's state: the player is the top task, and the screen comes on under the lock.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // The top task's activity is the player's own component, as the shadowed activity manager
        // will report it.
        top.topActivity = player.getComponentName();
        shadowOf((ActivityManager) player.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        KeyguardManager keyguard = (KeyguardManager) player.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode on is how the shadowed keyguard reports the lock while SCREEN_ON
        // is sent.
        shadowOf(keyguard).setInRestrictedInputMode(true);
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppLauncher.await(() -> !video(player).isPlaying());
        assertFalse(video(player).isPlaying());
        // The lock is lifted before USER_PRESENT is sent, so the unlock broadcast finds an
        // unlocked keyguard.
        shadowOf(keyguard).setInRestrictedInputMode(false);
        player.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppLauncher.await(() -> video(player).isPlaying());
        assertTrue(video(player).isPlaying());
    }

    @Test
    public void aTurnedOffCameraShowsTheSwitchThatTurnsItOn() throws Exception {
        JSONObject state = CloudState.load();
        // Marks the camera turned off by hand in the cloud's device entry and sets iStatus 0 in
        // the settings the camera keeps, so both sides agree before login.
        frontDoor(state).put("deviceStatus", "OffByManual");
        P2PWrapper.cameraSettings(state, FRONT_DOOR).put("iStatus", 0);
        CloudState.save(state);
        Player1Activity player = openPlayer(AppLauncher.logInHome());
        // No wait comes first: the stream is expected not to play from the moment the player
        // opens.
        assertFalse(video(player).isPlaying());
        assertEquals(player.getString(R.string.live_camera_turned_off),
                ((TextView) player.findViewById(R.id.player1bar_text_msg)).getText().toString());
        // The turn-on panel is in the overlay window, while the message above was read from the
        // activity's own layout.
        View panel = bar(player).findViewById(R.id.player1bar_ll_turnon);
        assertEquals(View.VISIBLE, panel.getVisibility());
        bar(player).findViewById(R.id.player1bar_ss_turnon).performClick();
        AppLauncher.await(() -> video(player).isPlaying());
        assertTrue(video(player).isPlaying());
        assertEquals(View.GONE, panel.getVisibility());
        // The switch must also write the new status back to the cloud, read here from a fresh
        // load.
        assertEquals("On", frontDoor(CloudState.load()).getString("deviceStatus"));
    }

    @Test
    public void aFirmwareUpdateTheCameraMustTakeIsShownOnThePlayerAndStartedFromIt() throws Exception {
        JSONObject state = CloudState.load();
        // A forced update to version 2.0 is attached to the front door's device entry.
        frontDoor(state).put("firmware_update", new JSONObject().put("version", "2.0").put("force", true));
        CloudState.save(state);
        Activity home = AppLauncher.logInHome();
        // Waits until the home screen's camera info carries the forced flag before the player is
        // opened.
        AppLauncher.await(() -> CameraManager.getInstance().getCameraInfo(FRONT_DOOR).isForceUpdate());
        Player1Activity player = openPlayer(home);
        View update = bar(player).findViewById(R.id.player1bar_ll_update);
        assertEquals(View.VISIBLE, update.getVisibility());
        assertTrue(AppLauncher.texts(update).contains(player.getString(R.string.homepage_update_camera_required)));
        // The panel's update button sends the update to the camera.
        bar(player).findViewById(R.id.update_icon).performClick();
        // Searches the whole saved state's text for the installing marker; the assertion then
        // checks it sits on the front door's own entry.
        AppLauncher.await(() -> CloudState.load().toString().contains("\"firmware_installing\":\"2.0\""));
        assertEquals("2.0", frontDoor(CloudState.load()).optString("firmware_installing"));
    }

    @Test
    public void aCameraInstallingFirmwareShowsItOnThePlayerInsteadOfTheStream() throws Exception {
        JSONObject state = CloudState.load();
        // With the status set to OffUpdate, the player is expected to show the update panel with
        // the updating text and no stream.
        frontDoor(state).put("deviceStatus", "OffUpdate");
        CloudState.save(state);
        Player1Activity player = openPlayer(AppLauncher.logInHome());
        View update = bar(player).findViewById(R.id.player1bar_ll_update);
        assertEquals(View.VISIBLE, update.getVisibility());
        assertTrue(AppLauncher.texts(update).contains(player.getString(R.string.homepage_updating)));
        assertFalse(video(player).isPlaying());
    }
}
