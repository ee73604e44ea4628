/*
 * Robolectric tests drive the home screen's camera rows in landscape against a cloud whose state
 * the tests read and rewrite as JSON through CloudState. Each test starts from a reset cloud, a
 * logged-out CloudManager and a released CameraManager, then logs the demo account in and builds
 * DrawerMainActivity through home(), which waits for the list adapter to fill. Rows are built from
 * the adapter by position or found by camera name, and the name loops skip position 0 and the last
 * position, so positions 1 and 2 are the first two cameras. device and setDevice read or edit one
 * device entry in the saved state, and makeGroup and saveGroup are also called from CameraListTest
 * to build camera groups through the same taps a user makes.
 */
package com.arcsoft.closeli.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.CameraGroupActivity;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.EventsActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.widget.CameraListView;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.loosafe17see.ali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of one camera's row on the home list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CameraRowTest {

    /**
     * The three resets give every test the same saved cloud state and no logged-in session,
     * whatever an earlier test left behind.
     */
    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /**
     * Logs the demo account in and builds the home activity from the intent the login returns.
     * AppLauncher.await blocks until the adapter holds more than two entries, which means the
     * cloud's cameras have reached the list.
     */
    private static Activity home() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        AppLauncher.await(() -> list.getAdapter().getCount() > 2);
        return home;
    }

    /**
     * getView with a null convertView inflates a new view for that position from the adapter's
     * current data. The view is not a child of the list, so it shows the state at the time of the
     * call and must be fetched again after a change.
     */
    private static View row(Activity home, int position) {
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Loads the saved state again on every call, so a polling await sees cloud changes. When no
     * entry matches, an empty JSONObject comes back, so callers' optString checks just fail to
     * match instead of throwing.
     */
    private static JSONObject device(String id) {
        JSONArray devices = CloudState.load().optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.optJSONObject(i).optString("deviceid").equals(id)) {
                return devices.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /**
     * Every device entry whose id matches gets the key, and then the whole state is saved. Edits
     * must be made before home() so that the login and the list load read them.
     */
    private static void setDevice(String id, String key, String value) throws Exception {
        JSONObject state = CloudState.load();
        for (int i = 0; i < state.getJSONArray("devices").length(); i++) {
            JSONObject device = state.getJSONArray("devices").getJSONObject(i);
            if (device.getString("deviceid").equals(id)) {
                device.put(key, value);
            }
        }
        CloudState.save(state);
    }

    /** A camera turned off by hand shows the switch; turning it on while it has a schedule asks
     * first, and the confirmed command goes to the camera. */
    @Test
    public void turnOnAsksThenGoesToTheCamera() throws Exception {
        // A status set by hand is what makes the row show its turn-on switch, as the next
        // assertions check.
        setDevice("xxxxS_00a0b1c2d3e4", "deviceStatus", "OffByManual");
        Activity home = home();
        // The schedule list is stored under the device id followed by a fixed suffix in the
        // GeneralInfo preferences. A non-empty list makes turning on ask first, and commit stores
        // it synchronously before the switch is touched.
        home.getSharedPreferences("GeneralInfo", 0).edit()
                .putString("xxxxS_00a0b1c2d3e4com.loosafe17see.ali.ScheduleListString", "[1]").commit();
        SettingsSwitch on = row(home, 1).findViewById(R.id.camera_item_turn_on);
        assertEquals(View.VISIBLE, on.getVisibility());
        on.setChecked(true);
        // The cast to AlertDialog gives access to the message and the buttons; the message must be
        // the schedule warning string.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.setting_schedule_turn_off_camera_by_manual_ed),
                org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        // Cancelling the question must send nothing and leave the switch off.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLauncher.await(() -> true);
        assertFalse(on.isChecked());
        // The second attempt confirms, and only that path sends the command to the camera.
        on.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The camera turns on (1815) and tells the cloud.
        AppLauncher.await(() -> "On".equals(device("xxxxS_00a0b1c2d3e4").optString("deviceStatus")));
        assertEquals("On", device("xxxxS_00a0b1c2d3e4").optString("deviceStatus"));
        // A failed command would leave the common failure text as the latest toast.
        assertFalse(home.getString(R.string.common_fail_et).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Where the product shows the offline camera's trouble-shoot link, it opens the trouble-shoot
     * dialog, and its OK closes it. */
    @Test
    public void offlineCameraOpensTroubleShootDialog() throws Exception {
        // Position 2 is the offline camera's row, and its change-Wi-Fi link is the trouble-shoot
        // entry.
        Activity home = home();
        View link = row(home, 2).findViewById(R.id.camera_item_tv_change_wifi);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppLauncher.texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.homepage_trouble_dialog_msg1)));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The header's small-layout button shows the rows as a grid of small thumbnails, and the
     * next start keeps that layout. */
    @Test
    public void smallLayoutIsKeptForTheNextStart() throws Exception {
        Activity home = home();
        // The thumbnail width in the default layout is the baseline. For example, if wide is 600
        // then small must be under 300.
        int wide = row(home, 1).findViewById(R.id.camera_item_rl_thumbnail_area).getLayoutParams().width;
        home.findViewById(R.id.camera_list_header_iv_small).performClick();
        int small = row(home, 1).findViewById(R.id.camera_item_rl_thumbnail_area).getLayoutParams().width;
        assertTrue(small < wide / 2);
        // Rebuilding with the same intent makes a new activity, so the small width can only come
        // back if the layout choice was stored.
        Activity again = Robolectric.buildActivity(DrawerMainActivity.class, home.getIntent()).setup().get();
        CameraListView list = again.findViewById(R.id.main_dslv_camera_list);
        AppLauncher.await(() -> list.getAdapter().getCount() > 2);
        assertEquals(small, row(again, 1).findViewById(R.id.camera_item_rl_thumbnail_area).getLayoutParams().width);
    }

    /** A camera row held and dragged below the next one changes places with it; the order is
     * kept for the next start. (Small rows on a squarer screen lay out both.) */
    @Test
    @Config(qualifiers = "w599dp-h590dp-land")
    public void draggedOrderIsKeptForTheNextStart() throws Exception {
        dragKeptForTheNextStart(home());
    }

    /** The phone turned builds the home again in the same process; an order dragged on that home
     * is kept for the next start too. */
    @Test
    @Config(qualifiers = "w599dp-h590dp-land")
    public void draggedOrderOnATurnedHomeIsKept() throws Exception {
        // Builds the home without home(), because the orientation has to change after setup and
        // before the list is awaited.
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        ActivityController<DrawerMainActivity> home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup();
        // "+port" switches only the orientation qualifier. configurationChange passes the new
        // configuration to the controller, and visible() attaches the activity's views so the list
        // lays out child rows.
        RuntimeEnvironment.setQualifiers("+port");
        home.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        home.visible();
        CameraListView list = home.get().findViewById(R.id.main_dslv_camera_list);
        AppLauncher.await(() -> list.getAdapter().getCount() > 2);
        dragKeptForTheNextStart(home.get());
    }

    /**
     * Switches to the small layout and waits for more than two laid-out children, then presses at
     * the vertical middle of child 1 and releases at the middle of child 2. For example, child 1
     * at top 100 with height 200 gives from 200, and child 2 at top 300 gives to 400.
     */
    private static void dragKeptForTheNextStart(Activity home) throws Exception {
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        home.findViewById(R.id.camera_list_header_iv_small).performClick();
        AppLauncher.await(() -> list.getChildCount() > 2);
        int from = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2;
        int to = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        // Advancing the main looper by a second lets any long-press delay expire, so the press
        // becomes a drag before the move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The event times of 1000 and 1100 ms after the down keep the gesture consistent with the
        // second that was idled.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, to, 0));
        assertEquals(Arrays.asList("Garden", "Front Door"), names(list));
        // Releasing the camera manager before rebuilding makes the second list come from a new
        // load, so the reversed order must have been stored.
        CameraManager.release();
        Activity again = Robolectric.buildActivity(DrawerMainActivity.class, home.getIntent()).setup().get();
        CameraListView next = again.findViewById(R.id.main_dslv_camera_list);
        AppLauncher.await(() -> next.getAdapter().getCount() > 2);
        assertEquals(Arrays.asList("Garden", "Front Door"), names(next));
    }

    /**
     * Reads the camera-name text of positions 1 through count minus 2. With four entries that is
     * positions 1 and 2, the two cameras.
     */
    private static List<String> names(CameraListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.camera_item_tv_camera_name)).getText().toString());
        }
        return names;
    }

    /** Motion and sound events the cloud pushes while the home screen shows fill the alerts panel
     * (a ring does not); opening one takes it off, and clear all (after its confirm) empties the panel. */
    @Test
    public void alertsPanelListsOpensAndClears() throws Exception {
        Activity home = home();
        // Four pushes arrive and three alerts are expected, because the ring event does not enter
        // the panel while the duplicate motion event does.
        AppLauncher.push("xxxxS_00a0b1c2d3e4", "motion_event", "Motion detected");
        AppLauncher.push("xxxxS_00a0b1c2d3e4", "sound_event", "Sound detected");
        AppLauncher.push("xxxxS_00a0b1c2d3e4", "ring_event", "Someone is at the door");
        AppLauncher.push("xxxxS_00a0b1c2d3e4", "motion_event", "Motion detected");
        AppLauncher.await(() -> true);
        ListView alerts = home.findViewById(R.id.notification_list);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_notification).getVisibility());
        assertEquals(3, alerts.getAdapter().getCount());
        View first = alerts.getAdapter().getView(0, null, alerts);
        // An alert shows a label for the event type ("Motion detection", not the pushed text)
        // followed by the camera name.
        assertEquals(Arrays.asList("Motion detection", "Front Door"), AppLauncher.texts(first).subList(0, 2));
        // Opening an alert removes it, so the count drops from 3 to 2.
        alerts.performItemClick(first, 0, 0);
        assertEquals(2, alerts.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.iv_notification_delete).isShown());
        // Clear all first asks for confirmation; only the positive button empties the adapter and
        // hides the panel.
        home.findViewById(R.id.iv_notification_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> true);
        assertEquals(0, alerts.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.ll_main_notification).getVisibility());
    }

    /** Makes a group named name holding cameras as the user does: the group picker's add button,
     * then the group page's name field, the cameras' cells and Save. */
    static void makeGroup(Activity home, CompoundButton groups, String name, String... cameras) {
        // Checking the groups toggle opens the picker, and its add button starts the group page
        // for a result. receiveResult hands the page's result code and intent back to home as
        // onActivityResult would, which is how home learns of the new group.
        groups.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iv_add).performClick();
        Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity page = saveGroup(add, name, cameras);
        shadowOf(home).receiveResult(add, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** On the group page that open starts: types the name, taps the named cameras' cells and Save;
     * returns the page. */
    static Activity saveGroup(Intent open, String name, String... cameras) {
        // The form is reached by child index: 0 is the name field, 1 is the grid of camera cells
        // and 2 is Save. Reordering the page's layout breaks this helper.
        Activity page = Robolectric.buildActivity(CameraGroupActivity.class, open).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ViewGroup grid = (ViewGroup) form.getChildAt(1);
        // A cell is tapped once for each listed camera name that its texts contain.
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (String camera : cameras) {
                if (AppLauncher.texts(grid.getChildAt(i)).contains(camera)) {
                    grid.getChildAt(i).performClick();
                }
            }
        }
        // The page is returned unfinished-checked, so callers can read its result or whether it is
        // finishing.
        form.getChildAt(2).performClick();
        return page;
    }

    /** A group made in the group page (a name and the cameras picked) is offered in the group
     * picker, and picking it shows only its cameras. */
    @Test
    public void pickedGroupShowsItsCameras() throws Exception {
        Activity home = home();
        CompoundButton groups = home.findViewById(R.id.main_tb_show_grouplist);
        CameraRowTest.makeGroup(home, groups, "Outside", "Garden");
        groups.setChecked(true);
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv_group);
        AppLauncher.await(() -> true);
        // The picker holds one entry before the made group, so the group appears at position 1.
        assertEquals(2, picker.getAdapter().getCount());
        assertEquals(Arrays.asList("Outside"), AppLauncher.texts(picker.getAdapter().getView(1, null, picker)));
        // Picking the group filters the list to its cameras and puts the group's name on the
        // toggle.
        picker.performItemClick(null, 1, 1);
        AppLauncher.await(() -> true);
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        assertEquals(Arrays.asList("Garden"), names(list));
        assertEquals("Outside", groups.getText().toString());
    }

    /** The list follows what other pages broadcast: a rename, a camera turned off, a camera
     * removed (told in a toast) and a camera added. */
    @Test
    public void listFollowsCameraBroadcasts() throws Exception {
        Activity home = home();
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        // The rename and the status change are keyed by the src device id, and the list must
        // follow both without a reload.
        home.sendBroadcast(new Intent("com.loosafe17see.ali.SetDeviceName")
                .putExtra("com.loosafe17see.ali.src", "xxxxS_00a0b1c2d3e4").putExtra("com.loosafe17see.ali.devicename", "Porch"));
        home.sendBroadcast(new Intent("com.loosafe17see.ali.DeviceStatusChange")
                .putExtra("com.loosafe17see.ali.src", "xxxxS_00a0b1c2d3e4").putExtra("com.loosafe17see.ali.DeviceCurrentStatus", 4));
        AppLauncher.await(() -> true);
        assertEquals(Arrays.asList("Porch", "Garden"), names(list));
        assertEquals(View.VISIBLE, row(home, 1).findViewById(R.id.camera_item_turn_on).getVisibility());
        // The delete broadcast carries the camera name that the removal toast shows. The add
        // broadcast, with ConfigResult true, appends Garage in Garden's place.
        home.sendBroadcast(new Intent("com.loosafe17see.ali.DeleteCamera")
                .putExtra("com.loosafe17see.ali.src", "xxxxS_00a0b1c2d3e5").putExtra("com.loosafe17see.ali.devicename", "Garden"));
        home.sendBroadcast(new Intent("com.loosafe17see.ali.AddCamera").putExtra("com.loosafe17see.ali.ConfigResult", true)
                .putExtra("com.loosafe17see.ali.src", "xxxxS_00a0b1c2d3e9").putExtra("com.loosafe17see.ali.Title", "Garage"));
        AppLauncher.await(() -> true);
        assertEquals(home.getString(R.string.homepage_camera_removed_tips, "Garden"), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Porch", "Garage"), names(list));
    }

    /** The row of the camera named name, or null. */
    private static View row(Activity home, String name) {
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppLauncher.texts(row).contains(name)) {
                return row;
            }
        }
        return null;
    }

    /** The shown dialog that holds the view viewId, or null. */
    private static Dialog dialogWith(int viewId) {
        // Searches every dialog shown so far, skips the ones no longer showing, and returns the
        // first one that holds viewId.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** A row's events button opens that camera's events page. */
    @Test
    public void eventsButtonOpensTheCamerasEvents() throws Exception {
        Activity home = home();
        row(home, "Front Door").findViewById(R.id.camera_item_ll_my_clips).performClick();
        // Tapping My clips can start intents that have no component first, so these are skipped
        // until the events page's intent appears.
        Intent events = shadowOf(home).getNextStartedActivity();
        while (events.getComponent() == null) {
            events = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(EventsActivity.class.getName(), events.getComponent().getClassName());
        assertEquals("xxxxS_00a0b1c2d3e4", events.getStringExtra("com.loosafe17see.ali.src"));
    }

    /** A gateway camera's row shows the share icon and its arm switch as the cloud has it (armed);
     * switching it disarms the gateway in the cloud. */
    @Test
    public void gatewayRowArmsAndDisarms() throws Exception {
        JSONObject state = CloudState.load();
        // The toString round trip copies the first device so that the copy's new id, did and name
        // leave the original entry unchanged.
        JSONObject gateway = new JSONObject(state.getJSONArray("devices").getJSONObject(0).toString())
                .put("deviceid", "xxxxS_a1b2c3d4e5f6").put("did", "1005").put("devicename", "Hall gateway");
        gateway.getJSONObject("settingValues").put("model", "Gateway");
        state.getJSONArray("devices").put(gateway);
        CloudState.save(state);
        Activity home = home();
        // The gateway's arm switch is checked only once the cloud's armed state has reached the
        // row, so the test waits for it.
        AppLauncher.await(() -> ((CompoundButton) row(home, "Hall gateway").findViewById(R.id.camera_item_tb_control)).isChecked());
        View row = row(home, "Hall gateway");
        assertEquals(View.VISIBLE, row.findViewById(R.id.camera_item_iv_share).getVisibility());
        // Ordinary cameras keep the arm switch hidden.
        assertEquals(View.GONE, row(home, "Front Door").findViewById(R.id.camera_item_tb_control).getVisibility());
        ((CompoundButton) row.findViewById(R.id.camera_item_tb_control)).setChecked(false);
        // Unchecking the switch must show up as the defence value of the first iot_devices entry
        // in the cloud, followed by the success toast.
        AppLauncher.await(() -> CloudState.load().optJSONArray("iot_devices").optJSONObject(0).optInt("defence") == 1);
        assertEquals(1, CloudState.load().getJSONArray("iot_devices").getJSONObject(0).getInt("defence"));
        AppLauncher.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.homepage_gateway_un_defense_success), ShadowToast.getTextOfLatestToast());
    }

    /** A newer firmware the cloud offers is prompted for on the list; after Later the row's update
     * mark asks again for that camera, and Update sends the update to the camera. */
    @Test
    public void firmwareUpdateIsPromptedAndSentToTheCamera() throws Exception {
        JSONObject state = CloudState.load();
        // A firmware_update entry on the first device (Front Door) makes the cloud offer version
        // 2.0.
        state.getJSONArray("devices").getJSONObject(0).put("firmware_update", new JSONObject().put("version", "2.0"));
        CloudState.save(state);
        Activity home = home();
        // The update prompt is found by its update-all text, since other dialogs may be shown as
        // well.
        AppLauncher.await(() -> dialogWith(R.id.tv_update_all) != null);
        Dialog prompt = dialogWith(R.id.tv_update_all);
        assertEquals(home.getString(R.string.homepage_dialog_update_my_devices),
                ((TextView) prompt.findViewById(R.id.tv_update_all)).getText().toString());
        // Later closes the prompt but leaves an update mark on the camera's row.
        prompt.findViewById(R.id.tv_update_later).performClick();
        assertFalse(prompt.isShowing());
        View mark = row(home, "Front Door").findViewById(R.id.camera_item_iv_update);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        // The mark opens a dialog for this camera alone, and its Update makes the cloud record 2.0
        // as installing.
        Dialog again = dialogWith(R.id.tv_update_this);
        again.findViewById(R.id.tv_update_this).performClick();
        AppLauncher.await(() -> "2.0".equals(device("xxxxS_00a0b1c2d3e4").optString("firmware_installing")));
        assertEquals("2.0", device("xxxxS_00a0b1c2d3e4").optString("firmware_installing"));
    }
}
