/*
 * Drives the Front Door camera's live player under Robolectric in landscape, each test logging in
 * against cloud state that freshCloud resets first. Most tests open the player through openPlayer,
 * reach its controls through bar and then check the video view, dialogs, toasts, saved files or
 * the camera's settings read back through P2PWrapper. Many effects arrive asynchronously, so an
 * assertion usually follows AppLauncher.await on the same condition. Orientation tests set
 * Robolectric qualifiers and then pass the new configuration to the activity controller, because
 * the player only lays out again on that call.
 */
package com.arcsoft.closeli.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.download.DownloadService;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PermissionUtils;
import com.arcsoft.closeli.setting.CameraSettingActivity;
import com.arcsoft.closeli.setting.CameraSettingDeviceNameEditActivity;
import com.arcsoft.closeli.setting.CameraSettingTimezoneEditActivity;
import com.arcsoft.closeli.widget.Timeline;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.arcsoft.p2p.P2PWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import standin.CloudState;
import standin.ServiceApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LiveViewTest {

    /**
     * Device id under which the tests push alerts and read the camera's info and settings for the
     * camera listed as Front Door.
     */
    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";

    /**
     * Each test starts from reset cloud state, logged out and with the camera manager released;
     * tests that edit CloudState before logging in rely on this to see only their own edits.
     */
    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** Logs in, opens the player for the front door camera as the camera list does and waits for
     * the stream. */
    private static ActivityController<Player1Activity> openPlayer() throws Exception {
        // Returns the controller rather than the activity so tests can pause, resume, destroy or
        // reconfigure the same player.
        return AppLauncher.playCamera(AppLauncher.logInHome(), "Front Door");
    }

    /**
     * The video view sits in the activity's own layout, so it is found on the activity and not in
     * the bar window.
     */
    private static CLVideoPlayer video(Activity player) {
        return (CLVideoPlayer) player.findViewById(R.id.dh_player);
    }

    /** The control overlay, which the player adds as a window of its own. */
    private static View bar(Activity player) {
        // The settings button's id only serves to pick out the overlay window; callers then look
        // up the other controls inside it.
        return AppLauncher.window(player, R.id.player1bar_ib_setting);
    }

    @Test
    public void tappingACameraPlaysItsLiveStream() throws Exception {
        // The title and the enabled talk and record buttons show the bar is bound to the playing
        // camera, not just drawn.
        Player1Activity player = openPlayer().get();
        assertTrue(video(player).isPlaying());
        assertTrue(AppLauncher.texts(bar(player)).contains("Front Door"));
        assertTrue(bar(player).findViewById(R.id.voice).isEnabled());
        assertTrue(bar(player).findViewById(R.id.record).isEnabled());
    }

    /** A camera already showing its live view to as many phones as it can refuses the stream: the
     * player says so, and live stays off when the user comes back to it. */
    @Test
    public void aCameraServingItsMostViewersRefusesTheLiveViewWithANotice() throws Exception {
        // The first device in the saved state gets 4 live viewers before login, so the player
        // meets a camera that turns the stream down.
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("live_viewers", 4);
        CloudState.save(state);
        // Built directly instead of through openPlayer, because openPlayer waits for a stream that
        // never starts here.
        ActivityController<Player1Activity> controller = Robolectric.buildActivity(Player1Activity.class,
                AppLauncher.tapCamera(AppLauncher.logInHome(), "Front Door")).setup();
        Player1Activity player = controller.get();
        String notice = player.getString(R.string.live_reach_max_client_ed);
        // The dialog must both be showing and contain the notice text; an earlier dialog without
        // that text does not satisfy the wait.
        AppLauncher.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(notice));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(video(player).isPlaying());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After a pause and resume the player must stay idle instead of retrying the refused
        // stream.
        controller.pause().resume();
        assertTrue(video(player).isIdle());
    }

    /** A camera that loses its power after the list has shown it cannot be reached: its live
     * stream fails and is tried again through the camera check, so it plays once the camera is
     * back. */
    @Test
    public void aLiveStreamThatFailsIsTriedAgainThroughTheCameraCheck() throws Exception {
        Activity home = AppLauncher.logInHome();
        // The camera goes offline only after the home list has loaded it as online, so the tap
        // still opens the player.
        AppLauncher.frontDoorIs("offline");
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class,
                AppLauncher.tapCamera(home, "Front Door")).setup().get();
        // One second of main-looper time lets the first attempt fail before the camera returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(video(player).isPlaying());
        AppLauncher.frontDoorIs("available");
        // Each poll advances the main looper by 200 ms, so the player's delayed retry and camera
        // check get to run while await waits.
        AppLauncher.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return video(player).isPlaying();
        });
        assertTrue(video(player).isPlaying());
    }

    /** The note about many alerts waits until the phone has had 50 camera alerts. */
    @Test
    public void theManyAlertsNoteShowsOnceThePhoneHasHadFiftyAlerts() throws Exception {
        Activity home = AppLauncher.logInHome();
        String title = home.getString(R.string.notification_many_alert_title_ed);
        // The cloud counts the alerts it pushes once the phone has registered.
        AppLauncher.await(() -> !ServiceApi.push(FRONT_DOOR, "motion_event", "Motion detected").isEmpty());
        // The player is opened and fully closed once before the 50 alerts, proving the note does
        // not show with too few.
        AppLauncher.playCamera(home, "Front Door").pause().stop().destroy();
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> AppLauncher.texts(d.getWindow().getDecorView()).contains(title)));
        // Together with the push that ended the wait, the phone has now had at least 50 alerts.
        for (int i = 0; i < 50; i++) {
            ServiceApi.push(FRONT_DOOR, "motion_event", "Motion detected");
        }
        // The second opening of the player is where the note is expected.
        AppLauncher.playCamera(home, "Front Door");
        AppLauncher.await(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && AppLauncher.texts(d.getWindow().getDecorView()).contains(title)));
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && AppLauncher.texts(d.getWindow().getDecorView()).contains(title)));
    }

    @Test
    public void leavingThePlayerStopsTheStreamAndComingBackRestartsIt() throws Exception {
        ActivityController<Player1Activity> player = openPlayer();
        // A pause alone must stop playback; the resume then has to start the stream again without
        // reopening the player.
        player.pause();
        assertFalse(video(player.get()).isPlaying());
        player.resume();
        AppLauncher.await(() -> video(player.get()).isPlaying());
        assertTrue(video(player.get()).isPlaying());
    }

    @Test
    public void thePlayButtonPausesAndResumesTheStream() throws Exception {
        Player1Activity player = openPlayer().get();
        bar(player).findViewById(R.id.player_play).performClick();
        // A condition that never holds is used only to let queued work run, since a paused stream
        // offers nothing to wait on.
        AppLauncher.await(() -> false);
        assertTrue(video(player).isPaused());
        // The same button toggles back; playing again is waited for because the restart is
        // asynchronous.
        bar(player).findViewById(R.id.player_play).performClick();
        AppLauncher.await(() -> video(player).isPlaying());
        assertTrue(video(player).isPlaying());
    }

    @Test
    public void muteSilencesTheStreamAndIsRemembered() throws Exception {
        Activity home = AppLauncher.logInHome();
        ActivityController<Player1Activity> player = AppLauncher.playCamera(home, "Front Door");
        // The voice button mutes to volume 0; closing and reopening the player checks the choice
        // was stored, and a second click restores volume 1.
        bar(player.get()).findViewById(R.id.voice).performClick();
        assertEquals(0f, video(player.get()).getVolume(), 0f);
        player.pause().stop().destroy();
        Player1Activity again = AppLauncher.playCamera(home, "Front Door").get();
        assertEquals(0f, video(again).getVolume(), 0f);
        bar(again).findViewById(R.id.voice).performClick();
        assertEquals(1f, video(again).getVolume(), 0f);
    }

    @Test
    public void hdSwitchTakesEffectOnceTheCameraAccepts() throws Exception {
        Player1Activity player = openPlayer().get();
        // The camera info's HD value turns "On" only after the camera accepts, so the test waits
        // on it before checking the button.
        bar(player).findViewById(R.id.player1_tv_hd).performClick();
        AppLauncher.await(() -> "On".equals(CameraManager.getInstance().getCameraInfo(FRONT_DOOR).getHDVideo()));
        assertEquals("On", CameraManager.getInstance().getCameraInfo(FRONT_DOOR).getHDVideo());
        assertTrue(bar(player).findViewById(R.id.player1_tv_hd).isSelected());
        // The camera's own settings must show iHDVideo 1, confirming the switch reached the camera
        // and not only the app.
        assertEquals(1, P2PWrapper.cameraSettings(CloudState.load(), FRONT_DOOR).getInt("iHDVideo"));
    }

    @Test
    public void holdingTheTalkButtonTalksToTheCamera() throws Exception {
        Player1Activity player = openPlayer().get();
        // Record-audio permission is granted first, since talking needs the microphone.
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View talk = bar(player).findViewById(R.id.player1bar_bottom_atsv_talk);
        View button = talk.findViewById(R.id.atv_simplex_fish_talk);
        TextView status = (TextView) talk.findViewById(R.id.tv_simplex_fish_talk);
        // Pressing and holding shows the release-to-stop text within 300 ms; lifting the finger
        // brings back the hold-to-talk text.
        button.dispatchTouchEvent(touch(button, MotionEvent.ACTION_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(player.getString(R.string.live_audio_talk_release_stop), status.getText().toString());
        button.dispatchTouchEvent(touch(button, MotionEvent.ACTION_UP));
        AppLauncher.await(() -> false);
        assertEquals(player.getString(R.string.live_audio_talk_hold_talk), status.getText().toString());
    }

    /** In portrait the actions row is hidden: TALK opens the talk tips, whose hold-to-talk reaches
     * the camera, and "Stop talking" closes them. */
    @Test
    public void talkInPortraitReachesTheCamera() throws Exception {
        ActivityController<Player1Activity> controller = openPlayer();
        // Portrait with a 360 by 640 dp screen; the qualifiers alone do not reach the activity
        // until configurationChange is called.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
        controller.configurationChange(controller.get().getResources().getConfiguration());
        Player1Activity player = controller.get();
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View talk = bar(player).findViewById(R.id.player1bar_tb_talk);
        // TALK opens the tips panel, and the hold-to-talk button is looked up inside it.
        talk.performClick();
        View tips = bar(player).findViewById(R.id.player1bar_ll_audio_talk_tips);
        View button = tips.findViewById(R.id.player1bar_bottom_atsv_talk).findViewById(R.id.atv_simplex_fish_talk);
        assertTrue(button.isShown());
        button.dispatchTouchEvent(touch(button, MotionEvent.ACTION_DOWN));
        // The camera's talk setting turns 1 while the button is held.
        AppLauncher.await(() -> talking() == 1);
        assertEquals(1, talking());
        button.dispatchTouchEvent(touch(button, MotionEvent.ACTION_UP));
        // A second tap on TALK closes the tips, and the camera's talk setting must drop back to 0.
        talk.performClick();
        assertFalse(tips.isShown());
        AppLauncher.await(() -> talking() == 0);
        assertEquals(0, talking());
    }

    /** 1 while the front door camera hears the phone's talk. */
    private static int talking() {
        // optInt yields 0 when the setting is missing, so a camera that was never talked to reads
        // as silent.
        try {
            return P2PWrapper.cameraSettings(CloudState.load(), FRONT_DOOR).optInt("talk");
        } catch (org.json.JSONException e) {
            // The checked JSONException becomes an AssertionError so talking can be called inside
            // await lambdas.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSnapshotButtonSavesTheFrameAsAPicture() throws Exception {
        Player1Activity player = openPlayer().get();
        // Storage permission is granted before the tap so the snapshot can be written.
        shadowOf(player.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        View icon = bar(player).findViewById(R.id.screenshot);
        assertTrue(icon.isShown());
        // The icon is touched through PtzTimelineTest's helper on the bar window instead of
        // performClick.
        PtzTimelineTest.touch(bar(player), icon);
        // Snapshots are expected in the app's directory under external storage, in its Snapshot
        // folder.
        File dir = new File(Environment.getExternalStorageDirectory(), DeviceUtils.getAppDirName(player) + "/Snapshot");
        // The toast marks the end of the save, so the folder is listed only after it appears.
        AppLauncher.await(() -> ShadowToast.getLatestToast() != null);
        File[] pictures = dir.listFiles();
        assertEquals(1, pictures.length);
        // Exactly one picture, 1280 pixels wide, shows the saved frame kept the stream's full
        // width.
        assertEquals(1280, BitmapFactory.decodeFile(pictures[0].getPath()).getWidth());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/Snapshot/"));
    }

    @Test
    public void theRecordButtonSavesAClipToDownloads() throws Exception {
        Player1Activity player = openPlayer().get();
        View record = bar(player).findViewById(R.id.record);
        // The first click starts recording and shows the tips; the second stops it and saves the
        // clip.
        record.performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.player1bar_tv_tips).getVisibility());
        record.performClick();
        AppLauncher.await(() -> false);
        // The download directory must then hold exactly one clip, an .mp4, whose path the saved
        // message shows.
        File[] clips = DownloadService.getDownloadDir().listFiles();
        assertEquals(1, clips.length);
        assertTrue(clips[0].getName().endsWith(".mp4"));
        TextView message = (TextView) player.findViewById(R.id.player1bar_tv_record_msg);
        assertEquals(player.getString(R.string.live_capture_saved, clips[0].getPath()), message.getText().toString());
    }

    @Test
    public void theFullscreenButtonTurnsThePlayerToPortraitAndBack() throws Exception {
        ActivityController<Player1Activity> player = openPlayer();
        // The button only requests portrait; the test then sets the portrait qualifiers and passes
        // the change on itself, so the second click runs in the portrait layout.
        bar(player.get()).findViewById(R.id.player1bar_ib_change_config).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("port");
        player.configurationChange(player.get().getResources().getConfiguration());
        bar(player.get()).findViewById(R.id.player1bar_ib_change_config).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.get().getRequestedOrientation());
        // Both turns must leave the stream playing.
        assertTrue(video(player.get()).isPlaying());
    }

    private static MotionEvent touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // A one-pointer event at the view's centre, with down time equal to event time and no meta
        // state.
        return MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
    }

    /** Taps the player's More button and its settings row; returns the page it starts. */
    private static Intent settings(Player1Activity player) {
        // More opens a dialog whose settings row starts the settings page; the intent is read back
        // instead of running that activity.
        bar(player).findViewById(R.id.player1bar_ib_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_cll_setting).performClick();
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void theMoreMenuOpensTheCamerasSettings() throws Exception {
        Player1Activity player = openPlayer().get();
        Intent settings = settings(player);
        assertEquals(CameraSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings page receives the camera's device id under this extra key.
        assertEquals(FRONT_DOOR, settings.getStringExtra("com.loosafe17see.ali.src"));
    }

    /** A name given to the camera in the settings the More menu opens shows over its player. */
    @Test
    public void aCameraRenamedInItsSettingsShowsItsNewNameOverThePlayer() throws Exception {
        Player1Activity player = openPlayer().get();
        // The settings activity is built from the intent the More menu fired, so it is bound to
        // the same camera.
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class, settings(player))
                .setup().get();
        settings.findViewById(R.id.camera_setting_rl_camera_name).performClick();
        // The name row starts the rename page for a result; that intent builds the rename
        // activity.
        Activity rename = Robolectric.buildActivity(CameraSettingDeviceNameEditActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) rename.findViewById(R.id.device_name_edit_etwbl_new_name)).setText("Porch");
        // Tapping the rename page's title view submits the new name.
        rename.findViewById(R.id.device_name_edit_tv_title).performClick();
        // The overlay title changes asynchronously once the rename goes through.
        AppLauncher.await(() -> "Porch".equals(((TextView) bar(player).findViewById(R.id.player1bar_tv_maintitle)).getText().toString()));
        assertEquals("Porch", ((TextView) bar(player).findViewById(R.id.player1bar_tv_maintitle)).getText().toString());
    }

    /** A time zone picked in the camera's settings moves the player's timeline to the camera's new hours. */
    @Test
    public void aTimeZonePickedInTheCamerasSettingsMovesThePlayersTimeline() throws Exception {
        Player1Activity player = openPlayer().get();
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class, settings(player))
                .setup().get();
        settings.findViewById(R.id.camera_setting_rl_time_zone).performClick();
        Activity zones = Robolectric.buildActivity(CameraSettingTimezoneEditActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) zones.findViewById(R.id.timezone_edit_etwbl_new_timezone)).setText("Tokyo");
        ListView list = zones.findViewById(R.id.timezone_edit_lv_timezone_list);
        AppLauncher.await(() -> list.getCount() == 1);
        // Robolectric's ListView shadow needs its items laid out before performItemClick can click
        // a row.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // The timeline sits in its own window, found by its id like the bar.
        Timeline timeline = (Timeline) AppLauncher.window(player, R.id.timeline).findViewById(R.id.timeline);
        // The expected label is the timeline's centre time shown as hour and am or pm in Tokyo
        // time, matching how labels read.
        SimpleDateFormat hour = new SimpleDateFormat("h a", Locale.getDefault());
        hour.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        AppLauncher.await(() -> hour.format(timeline.getCenterTime()).equals(hourAtCursor(timeline)));
        assertEquals(hour.format(timeline.getCenterTime()), hourAtCursor(timeline));
    }

    /** The hour label the timeline draws last before its middle, where its cursor stands (each label
     * stands 2dp right of its hour's tick: an hour within a dp of the cursor is the cursor's). */
    private static String hourAtCursor(View timeline) {
        // A one-element array lets the anonymous Canvas record the label.
        String[] label = {null};
        // The cut-off is the centre plus 3 dp, as a label stands 2 dp right of its tick; at
        // density 2 and a 600-pixel width it is 306, so a tick at 302 (label at 306) counts and
        // one at 303 (label at 307) does not.
        float middle = timeline.getWidth() / 2f + 3 * timeline.getResources().getDisplayMetrics().density;
        // Drawing onto a canvas that overrides drawText captures every label and its x without
        // rendering; the bitmap only gives the canvas the timeline's size.
        timeline.draw(new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Each call at or left of the cut-off replaces the kept label, so the last one
                // drawn there wins.
                label[0] = x <= middle ? text : label[0];
            }
        });
        return label[0];
    }

    @Test
    public void turningToPortraitKeepsTheStreamAndShowsThePortraitBar() throws Exception {
        ActivityController<Player1Activity> player = openPlayer();
        // The landscape layout hides the right-hand bottom row; portrait must show it and keep the
        // stream playing.
        assertEquals(View.GONE, bar(player.get()).findViewById(R.id.player1bar_bottom_ll_right).getVisibility());
        RuntimeEnvironment.setQualifiers("port");
        player.configurationChange(player.get().getResources().getConfiguration());
        assertEquals(View.VISIBLE, bar(player.get()).findViewById(R.id.player1bar_bottom_ll_right).getVisibility());
        assertTrue(video(player.get()).isPlaying());
    }

    /** Two fingers spread on the live picture zoom it in (the phone's GPU has no texture limit). */
    @Test
    public void spreadingTwoFingersZoomsThePicture() throws Exception {
        Player1Activity player = openPlayer().get();
        // Touches go to the bar window's touch area, while the zoomed size is read from the
        // picture container in the activity.
        View touch = AppLauncher.window(player, R.id.player1bar_viewcontainer).findViewById(R.id.player1bar_viewcontainer);
        View picture = player.findViewById(R.id.player1_video_container);
        int width = picture.getLayoutParams().width;
        spreadToTwice(touch);
        // Spreading from 100 to 200 pixels apart must double the picture's layout width.
        assertEquals(width * 2, picture.getLayoutParams().width);
    }

    /** Two fingers on the player's touch area spread from 100 to 200 pixels apart. */
    static void spreadToTwice(View touch) {
        long t = SystemClock.uptimeMillis();
        // The second finger's down and up carry pointer index 1 shifted into the action, as
        // Android expects for a non-primary pointer.
        touch.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 1, 0));
        touch.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        // A single move takes both fingers from 100 to 200 pixels apart, 50 ms after they land.
        touch.dispatchTouchEvent(fingers(t + 50, MotionEvent.ACTION_MOVE, 2, 200));
        touch.dispatchTouchEvent(fingers(t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200));
        touch.dispatchTouchEvent(fingers(t + 100, MotionEvent.ACTION_UP, 1, 0));
    }

    /** A touch of one or two fingers, set apart by spread pixels around the picture's middle. */
    private static MotionEvent fingers(long t, int action, int count, float spread) {
        // Pointer ids run 0 and up, matching the pointer index in the actions.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits left of x 300 and finger 1 right of it; a spread of 100 puts them at
            // 250 and 350, and one finger with spread 0 sits at 300.
            at[i].x = 300 + (i == 0 ? -spread : spread) / 2;
            at[i].y = 200;
        }
        // No meta or button state, precision 1 on both axes, and device id, edge flags, source and
        // flags all 0.
        return MotionEvent.obtain(t, t, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
