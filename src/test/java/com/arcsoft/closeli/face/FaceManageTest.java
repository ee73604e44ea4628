/*
 * Covers face management under Robolectric in landscape: listing, renaming, muting and removing a
 * person, downloading and uploading face photos, the camera checks before registering, the
 * registration and set-up wizards, and improving a person's samples. Each test first seeds the
 * faces map or devices list of the JSON cloud state, then reaches the Face manage page through
 * login and the drawer, or through a camera's settings. Results are checked on screen and in the
 * saved state. The class-level trust store setup must precede any photo HTTPS request, and
 * freshCloud also drops cached cameras and face records so no test sees another's.
 */
package com.arcsoft.closeli.face;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.fragment.FaceManagerFragment;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.setting.CameraSettingActivity;
import com.arcsoft.closeli.setting.FaceRecognizeActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FaceManageTest {
    /**
     * Key of the front door camera in the faces map, and the value the purchase screen gets as its
     * src extra.
     */
    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";
    /**
     * Home screen built by facePage; started() and follow() read the activities it launched.
     */
    private DrawerMainActivity main;

    /** Face photos come over the platform's own HTTPS, which trusts the stand-in cloud's key as a
     * phone trusts its servers' certificates. */
    @BeforeClass
    public static void trustTheCloud() {
        // Points the JVM's default trust store at the PKCS12 keystore named by a system property,
        // with its password, so the platform's HTTPS client accepts the cloud's certificate; set
        // once before any test.
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("standin.cloud.keystore"));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
    }

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        // The camera and face singletons keep state across tests; releasing and clearing them
        // makes each test load from the reset cloud.
        CameraManager.release();
        FaceManager.getInstance().clearCache();
    }

    /** Logs in as the seed account and opens the drawer's Face manage page. */
    private FaceManagerFragment facePage() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        main = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        // The camera rows and the picker need both seed cameras loaded first.
        until(() -> CameraManager.getInstance().getCameraList().size() == 2);
        ListView drawer = main.findViewById(R.id.left_list);
        // Clicks each drawer row whose texts include the Face manage title; the last fragment in
        // the manager is then taken as the page.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (AppLauncher.texts(drawer.getAdapter().getView(i, null, drawer)).contains(main.getString(R.string.left_drawer_face_manager))) {
                drawer.performItemClick(null, i, i);
            }
        }
        AppLauncher.await(() -> true);
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        return (FaceManagerFragment) shown.get(shown.size() - 1);
    }

    private static ListView persons(FaceManagerFragment page) {
        return page.getView().findViewById(R.id.face_manager_lv_person);
    }

    private static JSONArray faces(String device) {
        // Reads the saved state afresh on every call, so conditions passed to until see the latest
        // writes.
        return CloudState.load().optJSONObject("faces").optJSONArray(device);
    }

    /** The activity that the home screen started last (permission requests skipped). */
    private Intent started() {
        // Intents without a component, such as permission requests, are skipped; null once none
        // remain.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Unlike started(), skips nothing: the very next recorded intent must be for cls.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Runs the app until condition holds, which it must within the wait. */
    private static void until(java.util.function.BooleanSupplier condition) throws Exception {
        // await may return when its wait runs out; the assertion turns a condition still false
        // into a test failure.
        AppLauncher.await(condition);
        assertTrue(condition.getAsBoolean());
    }

    private static void tapDialog(int button) throws Exception {
        // Clicks a button of the most recent alert dialog, then lets the click's work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppLauncher.await(() -> true);
    }

    @Test
    public void knownFacesAreListedRenamedAndRemoved() throws Exception {
        // Seeds one person, p1 named Alice, on the front door camera with status 0 and needrecord
        // set.
        JSONObject state = CloudState.load();
        state.put("faces", new JSONObject().put(FRONT_DOOR, new JSONArray().put(new JSONObject()
                .put("personid", "p1").put("facename", "Alice").put("status", 0).put("needrecord", true))));
        CloudState.save(state);
        FaceManagerFragment page = facePage();
        ListView list = persons(page);
        // With one person the list has two rows, and the person's name is the first text of row 1.
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Alice", AppLauncher.texts(list.getAdapter().getView(1, null, list)).get(0));

        list.performItemClick(null, 1, 1);
        // The row click opens the person's screen with p1 in the personid extra.
        FaceRecognitionActivity person = follow(main, FaceRecognitionActivity.class);
        assertEquals("p1", person.getIntent().getStringExtra("com.loosafe17see.ali.personid"));
        person.findViewById(R.id.face_edit_tv_rename_person).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.rename_dlg_input_new_name)).setText("Bob");
        // Confirming the rename dialog sends the new name; the cloud's first face becomes Bob.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        until(() -> "Bob".equals(faces(FRONT_DOOR).optJSONObject(0).optString("facename")));

        // The person's cameras: Front Door stops telling of Alice.
        ListView cameras = person.findViewById(R.id.face_edit_lv_simplicam_list);
        // The first camera row follows the list's headers.
        int row = cameras.getHeaderViewsCount();
        // Waits for the person's camera list to hold its one camera before reading the row.
        until(() -> person.faceList.size() == 1);
        CompoundButton notify = cameras.getAdapter().getView(row, null, cameras).findViewById(R.id.fr_notification_ss_switcher);
        assertTrue(notify.isChecked());
        // Unchecking the notification switch sets the face's status to 1 in the cloud.
        notify.setChecked(false);
        until(() -> faces(FRONT_DOOR).optJSONObject(0).optInt("status") == 1);

        // Removing the person and confirming empties the device's faces, closes the screen and
        // clears the cached face records.
        person.findViewById(R.id.rl_footer_remove_person).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        until(() -> faces(FRONT_DOOR).length() == 0);
        until(person::isFinishing);
        assertTrue(FaceManager.getInstance().getFaceRecords().isEmpty());
    }

    /** A 1x1 grey PNG, as hex. */
    public static final String PNG = "89504e470d0a1a0a0000000d49484452000000010000000108000000003a7e9b55"
            + "0000000a49444154789c636800000082008177cd72b60000000049454e44ae426082";

    @Test
    public void facePhotosAreDownloaded() throws Exception {
        JSONObject state = CloudState.load();
        state.put("faces", new JSONObject().put(FRONT_DOOR, new JSONArray().put(new JSONObject()
                .put("personid", "p1").put("facename", "Alice").put("picture", PNG)
                .put("picurl", "https://127.0.0.1:" + System.getProperty("standin.cloud.port", "18080") + "/face/v1/picture/p1/1.png"))));
        CloudState.save(state);
        facePage();
        until(() -> FaceManager.getInstance().getFaceRecords().size() == 1);
        // The download lands at the record's local path; two hex digits make one byte, so the file
        // must reach PNG.length() / 2 bytes.
        File photo = new File(FaceManager.getInstance().getFaceRecords().get(0).getLocalPath());
        until(() -> photo.length() == PNG.length() / 2);
    }

    /** Writes the picture to the file that the media store gives the entry. */
    private static void stored(android.content.ContentResolver store, android.net.Uri entry, byte[] picture) throws Exception {
        // Resolves the media store entry to a file path, creates its folder and writes the bytes
        // there, so a later read of the entry finds them.
        String path = com.arcsoft.closeli.utils.PhotoUtils.getFilePathFromUri(RuntimeEnvironment.getApplication(), entry);
        new File(path).getParentFile().mkdirs();
        java.nio.file.Files.write(new File(path).toPath(), picture);
    }

    /** Change photo, Choose from album: the picked picture, cropped, becomes the person's picture in the cloud. */
    @Test
    public void aPhotoFromTheAlbumIsCroppedAndUploaded() throws Exception {
        JSONObject state = CloudState.load();
        state.put("faces", new JSONObject().put(FRONT_DOOR, new JSONArray().put(new JSONObject()
                .put("personid", "p1").put("facename", "Alice"))));
        CloudState.save(state);
        ListView list = persons(facePage());
        until(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        FaceRecognitionActivity person = follow(main, FaceRecognitionActivity.class);
        // Storage permissions are granted first, so the change-profile tap goes straight to its
        // dialog instead of asking.
        shadowOf(person.getApplication()).grantPermissions(com.arcsoft.closeli.utils.PermissionUtils.STORAGE_PERMISSIONS);
        person.findViewById(R.id.face_edit_tv_change_profile).performClick();
        // Item 1 of the change-photo dialog is Choose from album; it starts an ACTION_PICK for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album and the crop tool keep their pictures in the phone's media store.
        byte[] png = new java.math.BigInteger("ff" + PNG, 16).toByteArray();
        png = java.util.Arrays.copyOfRange(png, 2, png.length);
        android.content.ContentResolver store = person.getContentResolver();
        android.content.ContentValues name = new android.content.ContentValues();
        name.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        // Inserts an image entry named picked.png and writes the picture into its file.
        android.net.Uri picked = store.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name);
        stored(store, picked, png);
        // Returns the picked entry to the album request; the app then starts a crop request whose
        // EXTRA_OUTPUT entry is given the same picture.
        shadowOf(person).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(person).getNextStartedActivityForResult().intent;
        stored(store, (android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), png);
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The latest dialog is the upload progress; once it hides, the cloud face has a picture
        // URL under p1 and non-empty picture data.
        android.app.Dialog uploading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        until(() -> !uploading.isShowing());
        assertTrue(faces(FRONT_DOOR).optJSONObject(0).optString("picurl").contains("/face/v1/picture/p1/"));
        assertTrue(faces(FRONT_DOOR).optJSONObject(0).optString("picture").length() > 0);
    }

    /** Picks the camera named name in the add button's picker. */
    private static void pick(FaceManagerFragment page, String name) {
        // Opens the camera picker dialog and clicks each row whose texts include name; the outcome
        // shows as the latest alert dialog.
        page.getView().findViewById(R.id.rl_footer_add).performClick();
        ListView picker = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            if (AppLauncher.texts(picker.getAdapter().getView(i, null, picker)).contains(name)) {
                picker.performItemClick(null, i, i);
            }
        }
    }

    private static String message() {
        // Message text of the most recent alert dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Adding a face picks a camera: an offline one is refused, one without a plan offers the upgrade. */
    @Test
    public void registeringNeedsAnOnlineCameraWithAPlan() throws Exception {
        // The cloud's DVR status 0: the plan has run out.
        JSONObject state = CloudState.load();
        // Devices entry 0 is the front door camera, as the purchase screen's src extra confirms
        // below.
        state.getJSONArray("devices").getJSONObject(0).put("status", "0");
        CloudState.save(state);
        FaceManagerFragment page = facePage();
        // Picking Garden gives the disconnect message; picking Front Door without a plan gives the
        // need-service message naming the service.
        pick(page, "Garden");
        assertEquals(main.getString(R.string.homepage_camera_list_disconnect), message());
        pick(page, "Front Door");
        assertEquals(main.getString(R.string.notification_need_service_ed, DeviceUtils.getServiceName(main)), message());
        // Accepting starts the plan purchase screen for the front door camera.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent upgrade = started();
        assertEquals(HemuDVRPlanPurchaseActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(FRONT_DOOR, upgrade.getStringExtra("com.loosafe17see.ali.src"));
    }

    /**
     * Intent that started the registration wizard; the first wizard test hands the wizard's result
     * back to the home screen with it.
     */
    private Intent started;
    /**
     * Controller of the wizard, kept so a test can pause, stop, restart and destroy it.
     */
    private org.robolectric.android.controller.ActivityController<FaceRegistrationActivity> wizardScreen;

    /** Opens the registration wizard for the front door camera (with a plan; no DVR status, so
     * reached peer to peer), which is then online or not (status), and taps its start. */
    private FaceRegistrationActivity wizard(String status) throws Exception {
        JSONObject state = CloudState.load();
        // An iDVRDays of 30 gives the front door camera a plan, so picking it opens the wizard
        // rather than the upgrade offer.
        state.getJSONArray("devices").getJSONObject(0).put("iDVRDays", "30");
        CloudState.save(state);
        pick(facePage(), "Front Door");
        started = started();
        wizardScreen = Robolectric.buildActivity(FaceRegistrationActivity.class, started).setup();
        FaceRegistrationActivity wizard = wizardScreen.get();
        // The camera's availability is set after the wizard is built and before its start is
        // tapped; tapping page 0's second child moves the pager to page 1.
        AppLauncher.frontDoorIs(status);
        ((ViewGroup) wizard.adapter.getPage(0).getView()).getChildAt(1).performClick();
        assertEquals(1, wizard.pager.getCurrentItem());
        return wizard;
    }

    /** The camera gets ready, learns the face in view and tells its new person, which the list shows. */
    @Test
    public void theWizardRegistersTheFaceTheCameraLearns() throws Exception {
        FaceRegistrationActivity wizard = wizard("available");
        FaceManagerFragment page = (FaceManagerFragment) main.getSupportFragmentManager().getFragments()
                .get(main.getSupportFragmentManager().getFragments().size() - 1);
        // The pager advances on its own while the camera gets ready and learns the face; page 3's
        // second child then closes the wizard.
        until(() -> wizard.pager.getCurrentItem() == 3);
        ((ViewGroup) wizard.adapter.getPage(3).getView()).getChildAt(1).performClick();
        assertTrue(wizard.isFinishing());

        // The wizard's result is delivered to the home screen as the answer to the recorded start;
        // the list then gains the new person's row and the cloud holds one face.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
        ListView list = persons(page);
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, faces(FRONT_DOOR).length());
    }

    /** Going home during the wizard and coming back: the wizard still registers the face, and closes. */
    @Test
    public void theWizardGoesOnAfterTheAppWasInTheBackground() throws Exception {
        FaceRegistrationActivity wizard = wizard("available");
        // Pausing and stopping, then restarting and resuming, stand for going home and back; the
        // wizard must still reach page 3 and register the face.
        wizardScreen.pause().stop();
        wizardScreen.restart().resume();
        until(() -> wizard.pager.getCurrentItem() == 3);
        ((ViewGroup) wizard.adapter.getPage(3).getView()).getChildAt(1).performClick();
        assertTrue(wizard.isFinishing());
        // Destroying the wizard after Done still leaves one face saved.
        wizardScreen.pause().stop().destroy();
        assertEquals(1, faces(FRONT_DOOR).length());
    }

    /** A camera that does not get ready within the wait (it went offline) ends the wizard. */
    @Test
    public void theWizardGivesUpWhenTheCameraStaysSilent() throws Exception {
        FaceRegistrationActivity wizard = wizard("offline");
        // failureWaitTask serves as the monitor the wizard's wait blocks on; notifying it on every
        // poll cuts that wait short until the failure dialog shows.
        Object timer = wizard.failureWaitTask;
        String failed = main.getString(R.string.face_registration_prepare_failed_ed);
        // The wait is cut short, as if its minute had passed.
        until(() -> {
            synchronized (timer) {
                timer.notifyAll();
            }
            return ShadowAlertDialog.getLatestAlertDialog() != null && failed.equals(message());
        });
        // The wizard stays on page 1; confirming the dialog finishes it.
        assertEquals(1, wizard.pager.getCurrentItem());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(wizard.isFinishing());
    }

    private static void samples(JSONArray fids) throws Exception {
        JSONObject state = CloudState.load();
        // Replaces the first front door face's features with the given sample ids.
        state.getJSONObject("faces").getJSONArray(FRONT_DOOR).getJSONObject(0).put("features", fids);
        CloudState.save(state);
    }

    /** The person's face samples that the face cloud holds: the ones kept are confirmed, the others
     * dropped. Samples the cloud no longer holds are refused, and the app says so. */
    @Test
    public void improvingAPersonConfirmsTheSamplesKept() throws Exception {
        // Opens the improve grid with samples f1 and f2 and taps the first of them.
        FaceRecognitionActivity person = improve(new JSONArray().put("f1").put("f2"));
        ((GridView) person.findViewById(R.id.improve_face_list)).performItemClick(null, 0, 0);
        // With no samples left in the cloud, saving fails and the app shows the failure toast.
        samples(new JSONArray());
        person.findViewById(R.id.face_manager_tv_save).performClick();
        until(() -> main.getString(R.string.common_setting_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the samples lets the save go through: the features array empties and
        // registered becomes 1.
        samples(new JSONArray().put("f1").put("f2"));
        person.findViewById(R.id.face_manager_tv_save).performClick();
        until(() -> faces(FRONT_DOOR).optJSONObject(0).optJSONArray("features").length() == 0);
        assertEquals(1, faces(FRONT_DOOR).optJSONObject(0).optInt("registered"));
    }

    /** On a screen of density two, the improve grid's six pictures a row are as wide as the screen
     * (940 px) less its 8 dp (16 px) margin, shared out, less each cell's padding: 150 px. */
    @Test
    @Config(qualifiers = "land-xhdpi")
    public void theImproveGridsPicturesShareTheScreenWidth() throws Exception {
        GridView grid = improve(new JSONArray().put("f1")).findViewById(R.id.improve_face_list);
        // At density two, 940 px less the 16 px margin is 924 px; shared among six cells that is
        // 154 px each, and the cell padding takes 4 px more, giving 150.
        assertEquals(150, grid.getAdapter().getView(0, null, grid).findViewById(R.id.face_image).getLayoutParams().width);
    }

    /** Opens the improve grid of Alice, a person of the face cloud with these face samples. */
    private FaceRecognitionActivity improve(JSONArray features) throws Exception {
        JSONObject state = CloudState.load();
        // Seeds Alice on the front door camera with the given features, opens her screen and waits
        // until her face policy reads enabled before tapping improve.
        state.put("faces", new JSONObject().put(FRONT_DOOR, new JSONArray().put(new JSONObject()
                .put("personid", "p1").put("facename", "Alice").put("features", features))));
        CloudState.save(state);
        ListView list = persons(facePage());
        until(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        FaceRecognitionActivity person = follow(main, FaceRecognitionActivity.class);
        until(() -> person.person.face.isPolicyEnabled());
        person.findViewById(R.id.camera_item_ll_camera_improve).performClick();
        return person;
    }

    /** A camera that knows nobody offers its face set-up: the camera learns the face in view, which is
     * named. Unreachable, it refuses: the wizard tells so and goes back to its start button. */
    @Test
    public void theSetUpWizardNamesTheFaceTheCameraLearns() throws Exception {
        JSONObject state = CloudState.load();
        // Gives the front door camera a plan, then logs in and plays it to reach its settings
        // through the player bar's setting pop-up.
        state.getJSONArray("devices").getJSONObject(0).put("iDVRDays", "30");
        CloudState.save(state);
        main = (DrawerMainActivity) AppLauncher.logInHome();
        Player1Activity player = AppLauncher.playCamera(main, "Front Door").get();
        AppLauncher.window(player, R.id.player1bar_ib_setting).findViewById(R.id.player1bar_ib_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_cll_setting).performClick();
        Activity settings = follow(player, CameraSettingActivity.class);
        settings.findViewById(R.id.camera_setting_siv_face_manager).performClick();
        // With nobody known to the camera, its face manager shows the no-registered row; tapping
        // it starts the set-up wizard for a result.
        until(() -> settings.findViewById(R.id.face_manager_rl_no_registered) != null);
        settings.findViewById(R.id.face_manager_rl_no_registered).performClick();
        FaceRecognizeActivity wizard = Robolectric.buildActivity(FaceRecognizeActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        AppLauncher.await(() -> true);
        // Proceed moves past the intro; with the camera offline, start fails with the common
        // failure dialog.
        wizard.findViewById(R.id.btn_proceed).performClick();
        AppLauncher.await(() -> true);
        AppLauncher.frontDoorIs("offline");
        wizard.findViewById(R.id.face_recognize_start).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.getString(R.string.common_fail_et).equals(message()));
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        // After OK the pager is back on page 1, the page with the start button.
        ViewPager pager = wizard.findViewById(R.id.hpager);
        until(() -> pager.getCurrentItem() == 1);
        // Online, start lets the camera learn the face; once the quit button shows, the name is
        // entered and OK saves it as Carol and closes the wizard.
        AppLauncher.frontDoorIs("available");
        wizard.findViewById(R.id.face_recognize_start).performClick();
        until(() -> wizard.findViewById(R.id.btn_quit).getVisibility() == View.VISIBLE);
        ((EditText) wizard.findViewById(R.id.person_name)).setText("Carol");
        wizard.findViewById(R.id.btn_ok).performClick();
        until(wizard::isFinishing);
        assertEquals("Carol", faces(FRONT_DOOR).optJSONObject(0).optString("facename"));
    }
}
