package com.arcsoft.closeli.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.EventsActivity;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.SplashActivity;
import com.arcsoft.closeli.VideoViewActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.fragment.AboutFragment;
import com.arcsoft.closeli.fragment.FaceManagerFragment;
import com.arcsoft.closeli.ui.login.LoginActivity;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.CloudState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tablet home screen. Its own class (own JVM); its 30 s status poller waits for the tests'
 * clock (TestSystemClock). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-port")
public class TabletHomeTest {
    private ActivityController<DrawerMainActivity> controller;

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    @After
    public void closeHome() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppLauncher.settle();
    }

    /** Logs in on a tablet and opens the home screen that the login
     * started once its grid shows the cameras. */
    private DrawerMainActivity home() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        assertEquals(DrawerMainActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(DrawerMainActivity.class, next).setup();
        View screen = controller.get().getWindow().getDecorView();
        AppLauncher.await(() -> AppLauncher.texts(screen).contains("Garden"));
        return controller.get();
    }

    /** The grid cell of the camera named name, or null. */
    private static View cell(View view, String name) {
        if (view.getId() == R.id.grid_photo_name && name.equals(((TextView) view).getText().toString())) {
            while (view.findViewById(R.id.camera_item_iv_my_clips) == null) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View cell(Activity home, String name) {
        return cell(home.getWindow().getDecorView(), name);
    }

    /** Taps the named camera's cell in the grid; returns the activity it starts. */
    private static Intent tapCell(Activity home, String name) {
        View item = cell(home, name);
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        return started(home);
    }

    private static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    private static String status(String id) {
        JSONArray devices = CloudState.load().optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.optJSONObject(i).optString("deviceid").equals(id)) {
                return devices.optJSONObject(i).optString("deviceStatus");
            }
        }
        return null;
    }

    /** Held sideways too, the tablet logs in and shows the cameras. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void tabletHomeShowsTheCameras() throws Exception {
        List<String> texts = AppLauncher.texts(home().getWindow().getDecorView());
        assertTrue(texts.contains("Front Door") && texts.contains("Garden"));
    }

    /** Tapping a camera opens its live view; its events button opens its events page. */
    @Test
    public void cameraOpensLiveViewAndItsEvents() throws Exception {
        Activity home = home();
        View frontDoor = cell(home, "Front Door");
        View item = frontDoor;
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        Intent live = started(home);
        assertEquals(Player1Activity.class.getName(), live.getComponent().getClassName());
        assertEquals("xxxxS_00a0b1c2d3e4", live.getStringExtra("com.loosafe17see.ali.src"));
        frontDoor.findViewById(R.id.camera_item_iv_my_clips).performClick();
        Intent events = started(home);
        assertEquals(EventsActivity.class.getName(), events.getComponent().getClassName());
        assertEquals("xxxxS_00a0b1c2d3e4", events.getStringExtra("com.loosafe17see.ali.src"));
    }

    /** A motion event recorded now: in the camera's live view the clip button opens the clip save
     * dialog for it; OK, under the name "Doorstep", makes a cloud clip of the recorded section and
     * plays it, for its length. */
    @Test
    public void theClipDialogSavesTheEventAsACloudClip() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject state = CloudState.load();
        state.put("events", new JSONArray().put(new JSONObject().put("eventId", 7201).put("did", "xxxxS_00a0b1c2d3e4")
                .put("eventType", 1).put("name", "motion").put("startTime", now - 60000).put("endTime", now + 60000)));
        CloudState.save(state);
        Activity home = home();
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class, tapCell(home, "Front Door")).setup().get();
        AppLauncher.await(() -> TimelineDataManager.getInstance().getData() != null
                && TimelineDataManager.getInstance().getData().getEventCount() == 1);

        Intent play = saveAsDoorstep(player);

        JSONArray clips = CloudState.load().getJSONArray("clips");
        JSONObject clip = clips.getJSONObject(clips.length() - 1);
        assertEquals("Doorstep.mp4", clip.getString("fileName"));
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertArrayEquals(new long[] {clip.getLong("fileId")}, play.getLongArrayExtra("com.loosafe17see.ali.itemids"));
        CLVideoPlayer video = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get()
                .findViewById(R.id.video_view_clvp_video);
        AppLauncher.await(video::isPlaying);
        assertEquals(clip.getInt("duration") * 1000, video.getDuration());
    }

    /** Saves the live view's events in its clip dialog as "Doorstep"; returns the clip viewer it starts. */
    private static Intent saveAsDoorstep(Player1Activity player) throws Exception {
        AppLauncher.window(player, R.id.player1bar_bottom_iv_clip).findViewById(R.id.player1bar_bottom_iv_clip).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.event_save_edit_tv_title)).setText("Doorstep");
        ViewGroup form = (ViewGroup) ((ViewGroup) save.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) form.getChildAt(form.getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        Intent[] started = new Intent[1];
        AppLauncher.await(() -> (started[0] = started(player)) != null);
        return started[0];
    }

    /** A motion and a sound event recorded at once, saved in the live view's clip dialog as "Doorstep":
     * a clip of two files, whose viewer opens; returned once it plays. */
    private VideoViewActivity playClipOfTwoFiles() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject state = CloudState.load();
        state.put("events", new JSONArray()
                .put(new JSONObject().put("eventId", 7201).put("did", "xxxxS_00a0b1c2d3e4").put("eventType", 1)
                        .put("name", "motion").put("startTime", now - 60000).put("endTime", now + 60000))
                .put(new JSONObject().put("eventId", 7202).put("did", "xxxxS_00a0b1c2d3e4").put("eventType", 2)
                        .put("name", "sound").put("startTime", now - 30000).put("endTime", now + 90000)));
        CloudState.save(state);
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class, tapCell(home(), "Front Door")).setup().get();
        AppLauncher.await(() -> TimelineDataManager.getInstance().getData() != null
                && TimelineDataManager.getInstance().getData().getEventCount() == 2);
        VideoViewActivity clip = Robolectric.buildActivity(VideoViewActivity.class, saveAsDoorstep(player)).setup().get();
        CLVideoPlayer video = clip.findViewById(R.id.video_view_clvp_video);
        AppLauncher.await(video::isPlaying);
        return clip;
    }

    /** Save in the viewer of the saved clip downloads its first file: the spinner closes, the done
     * word shows and Save is disabled. */
    @Test
    public void saveInTheViewerOfASavedClipDownloadsIt() throws Exception {
        View bar = AppLauncher.window(playClipOfTwoFiles(), R.id.action_save);
        bar.findViewById(R.id.action_save).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        AppLauncher.await(() -> !spinner.isShowing());
        assertFalse(spinner.isShowing());
        assertFalse(bar.findViewById(R.id.action_save).isEnabled());
    }

    /** The second file, picked in the strip under the player and saved, downloads: the spinner closes. */
    @Test
    public void theSecondFilePickedInTheStripSaves() throws Exception {
        VideoViewActivity clip = playClipOfTwoFiles();
        View bar = AppLauncher.window(clip, R.id.clips_view);
        GridView strip = bar.findViewById(R.id.clips_view);
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        AppLauncher.await(((CLVideoPlayer) clip.findViewById(R.id.video_view_clvp_video))::isPlaying);
        bar.findViewById(R.id.action_save).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        AppLauncher.await(() -> !spinner.isShowing());
        assertFalse(spinner.isShowing());
    }

    /** The offline camera's Wi-Fi link opens the trouble-shoot dialog, and its OK closes it. */
    @Test
    public void offlineCameraOpensTroubleShootDialog() throws Exception {
        Activity home = home();
        View link = cell(home, "Garden").findViewById(R.id.camera_item_tv_change_wifi);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A camera turned off by hand shows the switch; with a schedule, turning it on asks first, and
     * the confirmed command goes to the camera. */
    @Test
    public void turnOnAsksThenGoesToTheCamera() throws Exception {
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("deviceStatus", "OffByManual");
        CloudState.save(state);
        Activity home = home();
        home.getSharedPreferences("GeneralInfo", 0).edit()
                .putString("xxxxS_00a0b1c2d3e4com.loosafe17see.ali.ScheduleListString", "[1]").commit();
        SettingsSwitch on = cell(home, "Front Door").findViewById(R.id.camera_item_turn_on);
        assertEquals(View.VISIBLE, on.getVisibility());
        on.setChecked(true);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.setting_schedule_turn_off_camera_by_manual_ed),
                shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> "On".equals(status("xxxxS_00a0b1c2d3e4")));
        assertEquals("On", status("xxxxS_00a0b1c2d3e4"));
    }

    /** Pushed motion and sound events fill the panel; opening one takes it off and opens the
     * camera at the event, clear all (after its confirm) empties the panel. */
    @Test
    public void alertsPanelListsOpensAndClears() throws Exception {
        Activity home = home();
        Map<String, String> motion = AppLauncher.push("xxxxS_00a0b1c2d3e4", "motion_event", "Motion detected");
        AppLauncher.push("xxxxS_00a0b1c2d3e4", "sound_event", "Sound detected");
        AppLauncher.await(() -> true);
        ListView alerts = home.findViewById(R.id.notification_list);
        View panel = home.findViewById(R.id.ll_main_notification);
        assertEquals(View.VISIBLE, panel.getVisibility());
        int[] at = new int[2];
        panel.getLocationOnScreen(at);
        Rect onScreen = new Rect(at[0], at[1], at[0] + panel.getWidth(), at[1] + panel.getHeight());
        View window = home.getWindow().getDecorView();
        window.getLocationOnScreen(at);
        assertTrue("the panel lies inside the window", !onScreen.isEmpty()
                && new Rect(at[0], at[1], at[0] + window.getWidth(), at[1] + window.getHeight()).contains(onScreen));
        assertEquals(2, alerts.getAdapter().getCount());
        View first = alerts.getAdapter().getView(0, null, alerts);
        assertTrue(AppLauncher.texts(first).contains("Motion detection"));
        alerts.performItemClick(first, 0, 0);
        assertEquals(1, alerts.getAdapter().getCount());
        Intent player = started(home);
        assertEquals(Player1Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(Long.parseLong(motion.get("msgDateTime")), player.getLongExtra("com.loosafe17see.ali.EventStartTime", 0));
        home.findViewById(R.id.iv_notification_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> true);
        assertEquals(0, alerts.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.ll_main_notification).getVisibility());
    }

    /** Away from the app (a live view left in the background), a motion push of Front Door shows a
     * notification; its tap brings the home back, which opens the camera's live view. */
    @Test
    public void tappedPushNotificationOpensTheLiveView() throws Exception {
        Activity home = home();
        Robolectric.buildActivity(Player1Activity.class, tapCell(home, "Front Door")).setup().pause().stop();
        AppLauncher.push("xxxxS_00a0b1c2d3e4", "motion_event", "Motion detected");
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        controller.newIntent(shadowOf(login).getNextStartedActivity());
        Intent live = started(home);
        assertEquals(Player1Activity.class.getName(), live.getComponent().getClassName());
        assertEquals("xxxxS_00a0b1c2d3e4", live.getStringExtra("com.loosafe17see.ali.src"));
        Robolectric.buildActivity(Player1Activity.class, live).setup();
    }

    /** A newer firmware the cloud offers shows the camera's update button, which asks; Update this
     * device sends the update to the camera. */
    @Test
    public void firmwareUpdateIsSentToTheCamera() throws Exception {
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("firmware_update", new JSONObject().put("version", "2.0"));
        CloudState.save(state);
        Activity home = home();
        AppLauncher.await(() -> cell(home, "Front Door").findViewById(R.id.tbl_update_btn_area).isShown());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            shown.dismiss();
        }
        cell(home, "Front Door").findViewById(R.id.tbl_update_btn_area).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppLauncher.await(() -> CloudState.load().toString().contains("\"firmware_installing\":\"2.0\""));
        assertTrue(CloudState.load().toString().contains("\"firmware_installing\":\"2.0\""));
    }

    /** A group made in the group page is offered in the group picker, and picking it shows only
     * its cameras. */
    @Test
    public void pickedGroupShowsItsCameras() throws Exception {
        DrawerMainActivity home = home();
        CompoundButton groups = home.findViewById(R.id.main_tb_show_grouplist);
        CameraRowTest.makeGroup(home, groups, "Outside", "Garden");
        groups.setChecked(false);
        groups.setChecked(true);
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv_group);
        AppLauncher.await(() -> true);
        assertEquals(2, picker.getAdapter().getCount());
        picker.performItemClick(null, 1, 1);
        AppLauncher.await(() -> cell(home, "Front Door") == null);
        assertNull(cell(home, "Front Door"));
        assertNotNull(cell(home, "Garden"));
        assertEquals("Outside", groups.getText().toString());
    }

    /** Taps the drawer row showing title; returns the page then current. */
    private static Fragment open(DrawerMainActivity home, int title) throws Exception {
        ListView drawer = home.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (AppLauncher.texts(drawer.getAdapter().getView(i, null, drawer)).contains(home.getString(title))) {
                drawer.performItemClick(null, i, i);
                break;
            }
        }
        AppLauncher.await(() -> true);
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    /** The drawer opens the About page (with the version) and the face manage page. */
    @Test
    public void drawerOpensItsPages() throws Exception {
        DrawerMainActivity home = home();
        Fragment about = open(home, R.string.left_drawer_about);
        assertTrue(about instanceof AboutFragment);
        assertEquals(home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName,
                ((TextView) about.getView().findViewById(R.id.setting_tv_version)).getText().toString());
        assertTrue(open(home, R.string.left_drawer_face_manager) instanceof FaceManagerFragment);
    }

    /** The grid follows what other pages broadcast: a rename and a camera removed. */
    @Test
    public void gridFollowsCameraBroadcasts() throws Exception {
        Activity home = home();
        home.sendBroadcast(new Intent("com.loosafe17see.ali.SetDeviceName")
                .putExtra("com.loosafe17see.ali.src", "xxxxS_00a0b1c2d3e4").putExtra("com.loosafe17see.ali.devicename", "Porch"));
        home.sendBroadcast(new Intent("com.loosafe17see.ali.DeleteCamera")
                .putExtra("com.loosafe17see.ali.src", "xxxxS_00a0b1c2d3e5").putExtra("com.loosafe17see.ali.devicename", "Garden"));
        AppLauncher.await(() -> cell(home, "Porch") != null && cell(home, "Garden") == null);
        assertNotNull(cell(home, "Porch"));
        assertNull(cell(home, "Garden"));
    }
}
