package com.arcsoft.closeli.setting;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.loosafe17see.ali.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudState;

import static com.arcsoft.closeli.setting.CameraSettingTest.openSettings;
import static com.arcsoft.closeli.setting.CameraSettingTest.stored;
import static com.arcsoft.closeli.setting.CameraSettingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's sub-pages: Wi-Fi, storage card, details and firmware, clip images, monitor,
 * family share and removal. Pictures are drawn and written for real (the collage's JPEG). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class CameraSettingPagesTest {
    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
    }

    /** Frees the Pictures folder's name that a test gave a file (the app keeps the first test's folder). */
    @After
    public void freePicturesFolder() {
        if (com.arcsoft.closeli.StoragePaths.getPicturesPath() != null) {
            new java.io.File(com.arcsoft.closeli.StoragePaths.getPicturesPath()).delete();
        }
    }

    /** Starts the sub-page the hub (or a page) just started for a result (past its permission requests). */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> page) {
        Intent open;
        do {
            open = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (open.getComponent() == null || !page.getName().equals(open.getComponent().getClassName()));
        return Robolectric.buildActivity(page, open).setup().get();
    }

    /** For a camera with Wi-Fi (its cloud comment names the feature), the camera's scan is listed;
     * another network with its password is sent, and the camera joins it. */
    @Test
    public void wifiIsChanged() throws Exception {
        org.json.JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("comment", "['FEATURE':'1']");
        CloudState.save(state);
        CameraSettingActivity settings = openSettings();
        settings.wifiNetwork.performClick();
        ChangeWifiActivity wifi = next(settings, ChangeWifiActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        waitFor(() -> wifi.wifiEntries.size() == 3);
        assertEquals("Neighbour", wifi.wifiEntries.get(1).getSsid());
        ListView list = wifi.wifiListView;
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.wifi_dlg_et_password)).setText("secret123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> wifi.wifiEntries.size() == 3 && wifi.wifiEntries.get(1).connected);
        assertEquals("Neighbour", stored().getString("sWifiNetWork"));
        assertTrue(wifi.wifiEntries.get(1).connected);
    }

    /** The storage card page shows the camera's card state and formats the card; the camera then
     * tells the emptied card's size. */
    @Test
    public void storageCardIsFormatted() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.findViewById(R.id.camera_setting_siv_sdcard_status).performClick();
        CameraSettingEyePlusLocalStorageStatusActivity card = next(settings, CameraSettingEyePlusLocalStorageStatusActivity.class);
        assertEquals(View.VISIBLE, card.findViewById(R.id.activity_hemu_c20_local_storage_status_unnormal).getVisibility());
        card.formatCardView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String done = card.getString(R.string.sdcard_status_operate_storage_format_success);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals(3, stored().getJSONObject("cSDCard").getInt("status"));
        String size = android.text.format.Formatter.formatFileSize(card, 31914983424L);
        String usage = card.getString(R.string.record_page_storage_local_content,
                android.text.format.Formatter.formatFileSize(card, 0), size);
        waitFor(() -> usage.equals(card.storagePercentView.getText().toString()));
        assertEquals(usage, card.storagePercentView.getText().toString());
    }

    /** The details show the camera's id and MAC address; a long press copies the MAC. */
    @Test
    public void detailsCopyTheMacAddress() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.cameraDetails.performClick();
        AppLauncher.await(() -> settings.settingsFragment.rootView != null);
        View details = settings.settingsFragment.rootView;
        assertTrue(AppLauncher.texts(details).contains("00:A0:B1:C2:D3:E4"));
        details.findViewById(R.id.camera_details_siv_mac_addr).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("00:A0:B1:C2:D3:E4", clipboard.getText().toString());
    }

    /** A newer firmware the cloud offers is shown in the details with the current version, and Update sends it to the camera. */
    @Test
    public void firmwareIsUpdatedFromTheDetails() throws Exception {
        org.json.JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("firmware_update", new org.json.JSONObject().put("version", "2.0"));
        CloudState.save(state);
        CameraSettingActivity settings = openSettings();
        waitFor(() -> settings.camera.isUpdatable());
        settings.cameraDetails.performClick();
        AppLauncher.await(() -> settings.settingsFragment.updateView != null);
        assertEquals(View.VISIBLE, settings.settingsFragment.updateView.getVisibility());
        assertTrue(AppLauncher.texts(settings.settingsFragment.rootView).contains("1.0"));
        settings.settingsFragment.updateView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2.0".equals(CameraSettingTest.device().optString("firmware_installing")));
        assertEquals("2.0", CameraSettingTest.device().optString("firmware_installing"));
    }

    /** The camera's timed snapshots are listed by day with their pictures; one is opened, showing its picture, and deleted, and the list reloads without it. */
    @Test
    public void clipImagesAreListedOpenedAndDeleted() throws Exception {
        CameraSettingClipImagesActivity clips = openClipImages();
        assertEquals(2, clips.loader.getGroups().get(0).images.size());
        assertEquals(1, clips.loader.getGroups().get(1).images.size());
        waitFor(() -> clips.listView.findViewById(R.id.activity_clip_images_item_image_view) != null);
        android.widget.ImageView listed = clips.listView.findViewById(R.id.activity_clip_images_item_image_view);
        waitFor(() -> listed.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(listed.getWidth(), ((android.graphics.drawable.BitmapDrawable) listed.getDrawable()).getBitmap().getWidth());
        Intent open = openImage(clips);
        CameraSettingClipImagesSeeImageActivity image =
                Robolectric.buildActivity(CameraSettingClipImagesSeeImageActivity.class, open).setup().get();
        assertEquals("Snapshot 3", image.titleView.getText().toString());
        waitFor(() -> image.loadingBar.getVisibility() == View.GONE);
        assertEquals(640, ((android.graphics.drawable.BitmapDrawable) image.imageView.getDrawable()).getBitmap().getWidth());
        image.findViewById(R.id.activity_see_clip_image_delete).performClick();
        waitFor(image::isFinishing);
        assertEquals(2, CloudState.load().getJSONArray("images").length());
        shadowOf(clips).receiveResult(open, android.app.Activity.RESULT_OK, shadowOf(image).getResultIntent());
        waitFor(() -> clips.loader.getGroups().size() == 2 && clips.loader.getGroups().get(0).images.size() == 1);
        assertEquals(1, clips.loader.getGroups().get(0).images.size());
    }

    /** A snapshot saved while the phone's Pictures folder cannot be written (a file has its name)
     * shows a failure, not that it was saved. */
    @Test
    public void clipImageSaveFailureIsShown() throws Exception {
        CameraSettingClipImagesSeeImageActivity image = Robolectric.buildActivity(CameraSettingClipImagesSeeImageActivity.class,
                openImage(openClipImages())).setup().get();
        waitFor(() -> image.loadingBar.getVisibility() == View.GONE);
        takePicturesFolder();
        image.findViewById(R.id.activity_see_clip_image_download).performClick();
        assertEquals(image.getString(R.string.common_fail_et), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the camera's clip images from the hub, once its two days of snapshots are listed. */
    private static CameraSettingClipImagesActivity openClipImages() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.findViewById(R.id.camera_setting_siv_clip_image_watch).performClick();
        CameraSettingClipImagesActivity clips = next(settings, CameraSettingClipImagesActivity.class);
        waitFor(() -> clips.loader.getGroups().size() == 2);
        return clips;
    }

    /** Taps the newest snapshot in the list; returns the start of the viewer it opens. */
    private static Intent openImage(CameraSettingClipImagesActivity clips) {
        clips.adapter.getChildView(0, 0, true, null, clips.listView);
        clips.loader.getGroups().get(0).recyclerAdapter.onItemClick(0);
        return shadowOf(clips).getNextStartedActivityForResult().intent;
    }

    /** Puts a file where the phone's Pictures folder is, so that no picture can be written there. */
    private static void takePicturesFolder() throws Exception {
        java.io.File pictures = new java.io.File(com.arcsoft.closeli.StoragePaths.getPicturesPath());
        java.io.File[] saved = pictures.listFiles();
        for (int i = 0; saved != null && i < saved.length; i++) {
            saved[i].delete();
        }
        pictures.delete();
        assertTrue(pictures.createNewFile());
    }

    /** Opens the collage editor from the clip images. */
    private static CameraSettingClipImagesPuzzleActivity openCollage() throws Exception {
        CameraSettingClipImagesActivity clips = openClipImages();
        clips.findViewById(R.id.activity_clip_images_btn_puzzle).performClick();
        return Robolectric.buildActivity(CameraSettingClipImagesPuzzleActivity.class,
                shadowOf(clips).getNextStartedActivity()).setup().get();
    }

    /** Taps picture i of the collage editor's day page and waits for its download. */
    private static void pick(CameraSettingClipImagesPuzzleActivity puzzle, int page, int i) throws Exception {
        android.support.v7.widget.RecyclerView day = puzzle.pageViews[page].findViewById(R.id.activity_clip_image_gallery);
        android.support.v7.widget.RecyclerView.ViewHolder picture = day.getAdapter().createViewHolder(day, 0);
        day.getAdapter().bindViewHolder(picture, i);
        picture.itemView.performClick();
        waitFor(() -> !puzzle.downloading);
    }

    /** Picks snapshots until the collage has two and opens its preview. */
    private static CameraSettingClipImagesPuzzlePreviewActivity preview(CameraSettingClipImagesPuzzleActivity puzzle) throws Exception {
        for (int page = 0, i = 0; PuzzleDataManager.getInstance().getPuzzleItems().size() < 2; i++) {
            android.support.v7.widget.RecyclerView day = puzzle.pageViews[page].findViewById(R.id.activity_clip_image_gallery);
            if (i == day.getAdapter().getItemCount()) {
                page++;
                i = -1;
                continue;
            }
            pick(puzzle, page, i);
        }
        puzzle.puzzleView.performClick();
        // The preview asks a phone for portrait, which the phone turns to.
        org.robolectric.RuntimeEnvironment.setQualifiers("+port");
        return Robolectric.buildActivity(CameraSettingClipImagesPuzzlePreviewActivity.class,
                shadowOf(puzzle).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The collage editor: Save does nothing before a picture is picked; picked snapshots are
     * downloaded into the collage, whose preview's Save writes it as a JPEG picture. */
    @Test
    public void clipImagesMakeACollage() throws Exception {
        CameraSettingClipImagesPuzzleActivity puzzle = openCollage();
        puzzle.saveButton.performClick();
        assertFalse(puzzle.downloading);
        CameraSettingClipImagesPuzzlePreviewActivity preview = preview(puzzle);
        java.io.File pictures = new java.io.File(com.arcsoft.closeli.StoragePaths.getPicturesPath());
        preview.findViewById(R.id.activity_clip_images_puzzle_preview_btn_save).performClick();
        assertTrue(preview.isFinishing());
        java.io.File[] saved = pictures.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        android.graphics.Bitmap collage = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(collage.getWidth() > 0 && collage.getHeight() > 0);
    }

    /** A collage that cannot be written (a file has the Pictures folder's name) shows a failure
     * and stays in its preview, with the editor behind it, for another try. */
    @Test
    public void collageSaveFailureStaysInThePreview() throws Exception {
        CameraSettingClipImagesPuzzlePreviewActivity preview = preview(openCollage());
        takePicturesFolder();
        preview.findViewById(R.id.activity_clip_images_puzzle_preview_btn_save).performClick();
        assertEquals(preview.getString(R.string.common_fail_et), ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());
    }

    /** A snapshot deleted from the cloud after it was listed fails to download, when picked and
     * again from Save, and Save stays for another try. */
    @Test
    public void collageSaveStaysAfterAFailedDownload() throws Exception {
        CameraSettingClipImagesPuzzleActivity puzzle = openCollage();
        org.json.JSONObject state = CloudState.load();
        state.put("images", new org.json.JSONArray());
        CloudState.save(state);
        pick(puzzle, 0, 0);
        puzzle.saveButton.performClick();
        waitFor(() -> !puzzle.downloading);
        assertEquals(View.VISIBLE, puzzle.saveButton.getVisibility());
    }

    /** The clip image settings page turns the camera's timed snapshots on. */
    @Test
    public void clipImageSwitchIsSent() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.findViewById(R.id.camera_setting_siv_clip_image_setting).performClick();
        CameraSettingClipImagesSettingActivity page = next(settings, CameraSettingClipImagesSettingActivity.class);
        page.findViewById(R.id.camera_setting_clip_image_setting_switcher).performClick();
        waitFor(() -> stored().optBoolean("bImage"));
        assertTrue(stored().getBoolean("bImage"));
    }

    /** The camera is shared with another registered account, which then shows in the member list. */
    @Test
    public void cameraIsSharedWithFamily() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.privarexFamily.performClick();
        FamilyMemberFragment family = settings.familyMemberFragment;
        waitFor(() -> family.memberList != null);
        family.getView().findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).performClick();
        android.view.ViewGroup container = family.getView().findViewById(R.id.cameraSetting_familyManger_container);
        FamilyInviteView invite = (FamilyInviteView) container.getChildAt(container.getChildCount() - 1);
        ((EditText) invite.getChildAt(0)).setText("family@example.com");
        ((android.view.ViewGroup) invite.getChildAt(invite.getChildCount() - 1)).getChildAt(1).performClick();
        waitFor(() -> family.shareUsers.size() == 1);
        assertEquals("family@example.com", family.shareUsers.get(0).userEmail);
        assertEquals("family@example.com", CloudState.load().getJSONArray("shares").getJSONObject(0).getString("email"));
    }

    /** Opens the monitor page of a pan/tilt camera, returning to its lens home after 60 s, from the hub. */
    private static org.robolectric.android.controller.ActivityController<CameraSettingMonitorActivity> openMonitor()
            throws Exception {
        org.json.JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("comment", "['FEATURE':'16']");
        org.json.JSONObject camera = com.arcsoft.p2p.P2PWrapper.cameraSettings(state, FRONT_DOOR);
        camera.getJSONObject("cSupport").put("deviceLensPTZ", true);
        camera.put("cDeviceLensPTZ", new org.json.JSONObject().put("status", true).put("time", 60));
        CloudState.save(state);
        CameraSettingActivity settings = openSettings();
        settings.findViewById(R.id.camera_setting_monitor).performClick();
        return Robolectric.buildActivity(CameraSettingMonitorActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
    }

    /** A pan/tilt camera's monitor page shows its home position setting, and its arrows turn the lens;
     * Save keeps the position and a picked return time on the camera, read back after a reload. */
    @Test
    public void monitorPageTurnsTheLens() throws Exception {
        CameraSettingMonitorActivity monitor = openMonitor().get();
        waitFor(() -> monitor.profile != null);
        assertTrue(monitor.recoverTimeView.getText().toString().contains("60s"));
        monitor.ptzRightButton.performClick();
        waitFor(() -> stored().optJSONObject("cPtz") != null && stored().optJSONObject("cPtz").optInt("pan") == 10);
        assertEquals(10, stored().getJSONObject("cPtz").getInt("pan"));
        monitor.recoverTimeView.performClick();
        monitor.timeWheel.setValue(3);
        monitor.timeWheel.getRootView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        monitor.findViewById(R.id.tv_save_monitor_setting).performClick();
        waitFor(() -> stored().optJSONObject("cDeviceLensPTZ").optInt("time") == 90);
        com.arcsoft.esd.Profile before = monitor.profile;
        monitor.loadProfile();
        waitFor(() -> monitor.profile != before);
        assertEquals(10, monitor.profile.cDeviceLensPTZ.pan);
        assertEquals(90, monitor.profile.cDeviceLensPTZ.time);
        assertTrue(monitor.recoverTimeView.getText().toString().contains("90s"));
    }

    /** Leaving the monitor page (Back) lets go of its camera listener. */
    @Test
    public void monitorPageLetsGoOfTheCameraWhenLeft() throws Exception {
        org.robolectric.android.controller.ActivityController<CameraSettingMonitorActivity> page = openMonitor();
        CameraSettingMonitorActivity monitor = page.get();
        assertTrue(com.v2.clsdk.p2p.P2pManager.getInstance().getListeners().contains(monitor.connectionListener));
        monitor.onBackPressed();
        assertTrue(monitor.isFinishing());
        page.pause().stop().destroy();
        assertFalse(com.v2.clsdk.p2p.P2pManager.getInstance().getListeners().contains(monitor.connectionListener));
    }

    /** Removing the camera (after ticking "I understand") unregisters it from the account and takes it off the home list. */
    @Test
    public void cameraIsRemoved() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.removeCameraBlock.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.delete_camera_cb_understand).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertTrue(settings.isFinishing());
        waitFor(() -> CameraManager.getInstance().getCameraInfo(FRONT_DOOR) == null);
        assertNull(CameraManager.getInstance().getCameraInfo(FRONT_DOOR));
        assertNull(CameraSettingTest.device());
    }
}
