package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.widget.SettingItemView;
import com.arcsoft.esd.Profile;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CameraSettingTest {
    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
    }

    /** From the start: log in, wait for the listed camera to be present over P2P, then open its
     * settings as the player's More menu does, and wait for the profile. */
    static CameraSettingActivity openSettings() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        waitFor(() -> CameraManager.getInstance().getCameraInfo(FRONT_DOOR) != null
                && P2pManager.getInstance().resolveFullId(FRONT_DOOR) != null);
        assertNotNull(P2pManager.getInstance().resolveFullId(FRONT_DOOR));
        Intent i = new Intent(home, CameraSettingActivity.class).putExtra("com.loosafe17see.ali.src", FRONT_DOOR);
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class, i).setup().get();
        waitFor(() -> settings.profile != null);
        assertNotNull(settings.profile);
        return settings;
    }

    /** Waits up to a minute: the app's background tasks run one after another, behind the list's. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 6 && !condition.getAsBoolean(); i++) {
            AppLauncher.await(condition);
        }
    }

    /** The settings the camera stand-in keeps for the camera. */
    static JSONObject stored() {
        return CloudState.load().optJSONObject("camera_settings").optJSONObject(FRONT_DOOR);
    }

    /** The camera's entry in the cloud's device list. */
    static JSONObject device() {
        org.json.JSONArray devices = CloudState.load().optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (FRONT_DOOR.equals(devices.optJSONObject(i).optString("deviceid"))) {
                return devices.optJSONObject(i);
            }
        }
        return null;
    }

    /** Taps the switch of a setting row and waits for the camera's answer and the reload. */
    private static void tap(CameraSettingActivity settings, ViewGroup row) throws Exception {
        tap(settings, row, false);
    }

    /** Taps the switch; confirm answers the warning that follows with OK. */
    private static void tap(CameraSettingActivity settings, ViewGroup row, boolean confirm) throws Exception {
        Profile before = settings.profile;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CompoundButton) {
                row.getChildAt(i).performClick();
            }
        }
        if (confirm) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> settings.profile != before);
    }

    /** Presses OK on a dialog and waits for the camera's answer and the reload. */
    private static void confirm(CameraSettingActivity settings, AlertDialog dialog) throws Exception {
        Profile before = settings.profile;
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.profile != before);
    }

    /** Picks an item of the choice dialog a hub row opens and confirms it. */
    private static void choose(CameraSettingActivity settings, int row, int item) throws Exception {
        settings.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        confirm(settings, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** LED, sound, HD format (after the restart warning) and cloud recording (after its warning)
     * switches go to the camera and show the camera's value after the reload. */
    @Test
    public void switchesAreSentAndReadBack() throws Exception {
        CameraSettingActivity settings = openSettings();
        assertTrue(settings.led.isChecked());
        tap(settings, settings.led);
        assertFalse(stored().getBoolean("bStatusLight"));
        assertFalse(settings.profile.bStatusLight);
        assertFalse(settings.led.isChecked());

        assertTrue(settings.cameraSound.isChecked());
        tap(settings, settings.cameraSound);
        assertEquals(0, stored().getInt("iVolumeMute"));
        assertFalse(settings.cameraSound.isChecked());

        ViewGroup hd = settings.findViewById(R.id.camera_setting_siv_video_format);
        tap(settings, hd, true);
        assertEquals(0, stored().getInt("iHDVideo"));
        assertFalse(((SettingItemView) hd).isChecked());
        ViewGroup cloud = settings.findViewById(R.id.camera_setting_siv_cloud_recording);
        tap(settings, cloud, true);
        assertEquals(0, stored().getInt("iCloudRecord"));
        assertFalse(((SettingItemView) cloud).isChecked());
    }

    /** Turning the camera off (after the warning) reaches the camera, which reports itself off. */
    @Test
    public void cameraTurnsOff() throws Exception {
        CameraSettingActivity settings = openSettings();
        assertTrue(settings.cameraSwitch.isChecked());
        tap(settings, settings.cameraSwitch, true);
        assertEquals(0, stored().getInt("iStatus"));
        assertEquals("Off", device().optString("deviceStatus"));
        assertFalse(settings.camera.isDeviceReady());
        assertFalse(settings.cameraSwitch.isChecked());
    }

    /** Rows that do nothing for this camera (not a fisheye, no lens PTZ, no alarm buzzer) stay
     * hidden: the name shows once, in the name row. */
    @Test
    public void rowsTheCameraCannotUseStayHidden() throws Exception {
        CameraSettingActivity settings = openSettings();
        int[] hidden = {R.id.camera_setting_siv_camera_name, R.id.camera_setting_siv_share_public,
                R.id.camera_setting_siv_buzzer, R.id.camera_setting_rl_install_mode, R.id.camera_setting_monitor};
        for (int id : hidden) {
            assertFalse(settings.findViewById(id).isShown());
        }
        assertTrue(settings.cameraNameBlock.isShown());
    }

    /** A camera with clip images on at level 1 but no levels to choose from: the settings load,
     * and the clip image row stays hidden. */
    @Test
    public void clipImageWithoutLevelsStaysHidden() throws Exception {
        JSONObject state = CloudState.load();
        com.arcsoft.p2p.P2PWrapper.cameraSettings(state, FRONT_DOOR)
                .put("bImage", true).put("sImageTimingLevel", "1").put("sImageTimingLevels", "");
        CloudState.save(state);
        CameraSettingActivity settings = openSettings();
        assertTrue(settings.profile.bImage);
        assertFalse(settings.isFinishing());
        assertFalse(settings.findViewById(R.id.camera_setting_siv_clip_image_setting).isShown());
    }

    /** Night mode and video quality (choices) and rotate image (after the restart warning) are read back too. */
    @Test
    public void dialogSettingsAreSentAndReadBack() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.nightMode.performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(2);
        Profile before = settings.profile;
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.profile != before);
        assertEquals(2, stored().getInt("iNightVision"));
        assertEquals(settings.getString(com.loosafe17see.ali.R.string.setting_auto), settings.nightMode.getSubtitleText());

        settings.videoQuality.performClick();
        choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(2);
        Profile shown = settings.profile;
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.profile != shown);
        assertEquals("Low", stored().getString("sVideoQuality"));
        assertEquals(settings.getString(com.loosafe17see.ali.R.string.setting_low), settings.videoQuality.getSubtitleText());

        tap(settings, settings.rotateCanvas, true);
        assertEquals(180, stored().getInt("iCameraImageRotate"));
        assertTrue(settings.rotateCanvas.isChecked());
    }

    /** Where the timeline plays from (the cloud or the storage card) is saved with the camera. */
    @Test
    public void theTimelineSourceIsSavedWithTheCamera() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.findViewById(R.id.camera_setting_siv_record_play_mode).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.camera.isPlayRecordWithSDCard());
        assertEquals("2", device().getJSONObject("settingValues").getString("viewTimeline"));
        assertEquals(settings.getString(R.string.setting_timeline_data_from_sd_card), settings.recordPlayModeText.getText().toString());
    }

    /** A fisheye camera's install position and the storage card's record mode are sent and read back. */
    @Test
    public void installAndRecordModesAreSentAndReadBack() throws Exception {
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("comment", "['FEATURE':'2048']");
        CloudState.save(state);
        CameraSettingActivity settings = openSettings();
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.camera_setting_rl_install_mode).getVisibility());
        choose(settings, R.id.camera_setting_siv_install_mode, 1);
        assertEquals(2, stored().getInt("iFisheyeInstallPos"));
        assertEquals(settings.getString(R.string.setting_install_mode_wall), settings.installModeText.getText().toString());
        choose(settings, R.id.camera_setting_siv_record_mode, 2);
        assertEquals(3, stored().getJSONObject("cSDCard").getInt("recordModel"));
        assertEquals(settings.getString(R.string.setting_record_mode_continuous), settings.recordModeText.getText().toString());
    }

    /** Reboot, deleting the recordings (OK only once "I understand" is ticked) and
     * the log upload are taken by the camera. */
    @Test
    public void rebootDeleteRecordingsAndUploadLogAreSent() throws Exception {
        CameraSettingActivity settings = openSettings();
        String sent = settings.getString(R.string.toast_msg_command_sent);
        settings.findViewById(R.id.camera_setting_rl_reboot_camera).performClick();
        confirm(settings, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(sent, ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.camera_setting_rl_remove_recorded_video).performClick();
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(delete.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        delete.findViewById(R.id.delete_camera_cb_understand).performClick();
        assertTrue(delete.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        confirm(settings, delete);
        assertEquals(sent, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        settings.findViewById(R.id.camera_setting_rl_open_log).performClick();
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
    }

    /** The details page sends the anti-flicker choice after the restart warning. */
    @Test
    public void antiFlickerIsSentFromTheDetails() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.cameraDetails.performClick();
        AppLauncher.await(() -> settings.settingsFragment.antiFlickerView != null);
        settings.settingsFragment.antiFlickerView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored().optInt("iAntiFlicker") == 60);
        assertEquals(60, stored().getInt("iAntiFlicker"));
    }

    /** The sensitivity page's sound slider, dragged to its low end, goes to the camera, which keeps the level. */
    @Test
    public void soundSensitivityIsSent() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.sensitivity.performClick();
        AppLauncher.await(() -> settings.motionSensitivityFragment.getView() != null);
        android.view.View sound = settings.motionSensitivityFragment.getView().findViewById(R.id.alerts_sb_sound_controller);
        float y = sound.getHeight() / 2f;
        sound.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, sound.getWidth() / 2f, y, 0));
        sound.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1, android.view.MotionEvent.ACTION_MOVE, 0, y, 0));
        sound.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 2, android.view.MotionEvent.ACTION_UP, 0, y, 0));
        waitFor(() -> stored().optInt("iSoundSensLevel") == 1);
        assertEquals(1, stored().getInt("iSoundSensLevel"));
    }

    /** A failed profile load offers a retry, which loads it once the cloud answers again. */
    @Test
    public void failedLoadOffersRetry() throws Exception {
        CameraSettingActivity settings = openSettings();
        JSONObject state = CloudState.load();
        JSONObject account = CloudState.findByName(state, "demo@example.com");
        String token = account.getString("token");
        account.put("token", "expired");
        CloudState.save(state);
        Profile before = settings.profile;
        settings.loadProfile();
        String failed = settings.getString(com.loosafe17see.ali.R.string.setting_loading_profile_failed);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(failed, shadowOf(retry).getMessage().toString());
        assertTrue(retry.isShowing());

        state = CloudState.load();
        CloudState.findByName(state, "demo@example.com").put("token", token);
        CloudState.save(state);
        assertTrue(settings.profile == before);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.profile != before);
        assertNotNull(settings.profile);
        assertTrue(settings.profile != before);
    }

    /** A new name goes to the camera, which reports it to the cloud's device list; the hub shows it. */
    @Test
    public void renameReachesTheCloud() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.cameraNameBlock.performClick();
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        CameraSettingDeviceNameEditActivity rename =
                Robolectric.buildActivity(CameraSettingDeviceNameEditActivity.class, open).setup().get();
        rename.nameEditText.setText("Porch");
        rename.findViewById(com.loosafe17see.ali.R.id.device_name_edit_tv_title).performClick();
        assertTrue(rename.isFinishing());
        waitFor(() -> "Porch".equals(device().optString("devicename")));
        assertEquals("Porch", device().optString("devicename"));
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("Porch", settings.cameraNameView.getText().toString());
    }

    /** A new name the camera never takes (it has gone off line), picked on the details page or
     * the hub, is not kept for the camera: the hub shows the camera's own name again after the details. */
    @Test
    public void refusedRenameKeepsTheName() throws Exception {
        CameraSettingActivity settings = openSettings();
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("onlineStatus", "offline");
        CloudState.save(state);
        settings.cameraDetails.performClick();
        AppLauncher.await(() -> settings.settingsFragment.deviceNameView != null);
        refuseRename(settings, settings.settingsFragment.deviceNameView);
        settings.settingsFragment.rootView.findViewById(R.id.camera_details_tv_title).performClick();
        assertEquals("Front Door", settings.cameraNameView.getText().toString());
        refuseRename(settings, settings.cameraNameBlock);
    }

    /** Taps a name row, saves "Porch" in the editor it opens, waits for the camera's refusal and
     * checks that the camera kept its name. */
    private static void refuseRename(CameraSettingActivity settings, android.view.View row) throws Exception {
        ShadowToast.reset();
        row.performClick();
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        CameraSettingDeviceNameEditActivity rename =
                Robolectric.buildActivity(CameraSettingDeviceNameEditActivity.class, open).setup().get();
        rename.nameEditText.setText("Porch");
        rename.findViewById(R.id.device_name_edit_tv_title).performClick();
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        String failed = rename.getString(R.string.common_fail_et);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals("Front Door", CameraManager.getInstance().getCameraInfo(FRONT_DOOR).getName());
    }

    /** A picked time zone goes to the camera and to the cloud's device list. */
    @Test
    public void timeZoneIsSent() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.timeZoneBlock.performClick();
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        CameraSettingTimezoneEditActivity zones =
                Robolectric.buildActivity(CameraSettingTimezoneEditActivity.class, open).setup().get();
        android.widget.ListView list = zones.findViewById(com.loosafe17see.ali.R.id.timezone_edit_lv_timezone_list);
        shadowOf(list).populateItems();
        int row = 1;
        String zone = ((TimezoneAdapter) list.getAdapter()).getTimezoneValue(row);
        shadowOf(list).performItemClick(row);
        waitFor(() -> zone.equals(device().optString("timeZone")));
        assertEquals(zone, stored().getString("sTimeZone"));
        assertEquals(zone, device().optString("timeZone"));
    }

    /** The name and time-zone rows open their editors on the camera's name and the zone the hub shows. */
    @Test
    public void nameAndTimeZoneEditorsOpenOnTheCamerasOwn() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.cameraNameBlock.performClick();
        CameraSettingDeviceNameEditActivity rename = Robolectric.buildActivity(CameraSettingDeviceNameEditActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Front Door", rename.nameEditText.getText().toString());
        settings.timeZoneBlock.performClick();
        Activity zones = Robolectric.buildActivity(CameraSettingTimezoneEditActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(settings.timeZoneView.getText().toString(),
                ((android.widget.TextView) zones.findViewById(R.id.timezone_edit_etwbl_new_timezone)).getText().toString());
    }

    /** Picks a time in the time picker that the row opens and taps Done. */
    private static void pickTime(CameraSettingAddAndEditScheduleActivity edit, int row, int hour, int minute) {
        edit.findViewById(row).performClick();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A schedule added on the camera on/off schedule screen, with the times picked, is uploaded to the camera. */
    @Test
    public void scheduleIsAddedAndUploaded() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.autoTurnOnOffSchedule.performClick();
        CameraSettingAutoTurnScheduleActivity list = Robolectric.buildActivity(CameraSettingAutoTurnScheduleActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        list.addButton.performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        CameraSettingAddAndEditScheduleActivity edit =
                Robolectric.buildActivity(CameraSettingAddAndEditScheduleActivity.class, add).setup().get();
        pickTime(edit, R.id.add_and_edit_schedule_ll_turn_from, 8, 30);
        pickTime(edit, R.id.add_and_edit_schedule_ll_turn_to, 11, 45);
        edit.findViewById(com.loosafe17see.ali.R.id.add_and_edit_schedule_tv_save).performClick();
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> stored().optJSONObject("cScheduleTurnOff").optJSONArray("valueList").length() == 1);
        JSONObject sent = stored().getJSONObject("cScheduleTurnOff").getJSONArray("valueList").getJSONObject(0);
        assertEquals(2, sent.getInt("repeatType"));
        java.util.Calendar start = java.util.Calendar.getInstance(edit.cameraInfo.getTimeZone(edit));
        start.setTimeInMillis(sent.getLong("startTime") * 1000L);
        assertEquals(8 * 60 + 30, start.get(java.util.Calendar.HOUR_OF_DAY) * 60 + start.get(java.util.Calendar.MINUTE));
        assertEquals((3 * 60 + 15) * 60, sent.getLong("endTime") - sent.getLong("startTime"));
        assertEquals(1, list.scheduleList.size());
    }

    /** The sound and motion alert switches and the summary interval of the notification screen go to the camera. */
    @Test
    public void notificationSwitchIsSent() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.alerts.performClick();
        CameraSettingNotificationActivity alerts = Robolectric.buildActivity(CameraSettingNotificationActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        assertFalse(alerts.soundSwitch.isChecked());
        alerts.soundSwitch.performClick();
        waitFor(() -> stored().optBoolean("bSoundDetection"));
        assertTrue(stored().getBoolean("bSoundDetection"));
        assertTrue(alerts.soundSwitch.isChecked());
        alerts.motionSwitch.performClick();
        waitFor(() -> !stored().optBoolean("bMotionDetection"));
        assertFalse(stored().getBoolean("bMotionDetection"));
        assertEquals(1, stored().getInt("iHDVideo"));

        // The summary interval: every 5 minutes, then every hour.
        alerts.findViewById(R.id.notify_summarize).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> stored().optInt("iNotificationInterval") == 5);
        alerts.findViewById(R.id.notify_summarize).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        String hour = alerts.getString(R.string.notification_summary_time_one_hour);
        waitFor(() -> hour.equals(alerts.summaryTimeText.getText().toString()));
        assertEquals(60, stored().getInt("iNotificationInterval"));
        assertEquals(hour, alerts.summaryTimeText.getText().toString());
    }
}
