/*
 * Runs the add-camera wizard end to end for each setup way: QR code shown to the camera, Wi-Fi
 * smart link, and a wired scan of the camera's label, plus leaving midway. wizard() logs in once
 * per test and keeps the home controller. It then walks the home page's add button, the device
 * list, the camera-type chooser and the prepare page, building each activity from the Intent the
 * previous one started. Tests then drive dialogs and the main looper's clock. They check the
 * result page's texts, which screens finish, and the device count in the cloud state: 4 when
 * nothing was bound, 5 after one binding.
 */
package com.arcsoft.closeli.adddevice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.discovery.AddCameraSmartConfigFragment;
import com.arcsoft.closeli.discovery.ChooseCameraTypeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loosafe17see.ali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AddDeviceApi;
import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AddDeviceTest {
    /**
     * Built by the first wizard() call of a test and reused by later calls in the same test.
     */
    private ActivityController<DrawerMainActivity> home;
    /**
     * addDevice and chooser hold the screens the last wizard() call opened, so tests can check
     * that they finish.
     */
    private Activity addDevice;
    private Activity chooser;

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
    }

    /** The activity that this one started last, shown. */
    private static Activity next(Activity from) throws Exception {
        // Takes the next Intent the activity started and builds its class with setup(), so the
        // screen is created, started and resumed; it fails with an exception if nothing was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static List<String> texts(Activity a) {
        return AppLauncher.texts(a.getWindow().getDecorView());
    }

    /** From the start (logged in once): tap the camera list's add button, pick "Camera" and the setup way. */
    private Activity wizard(int way) throws Exception {
        // Only the first call of a test logs in; a second call starts again from the same home
        // page.
        if (home == null) {
            Intent main = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
            home = Robolectric.buildActivity(DrawerMainActivity.class, main).setup();
            // Waits until the home page shows its add button before tapping it.
            AppLauncher.await(() -> home.get().findViewById(R.id.iv_footer_add) != null);
        }
        home.get().findViewById(R.id.iv_footer_add).performClick();
        addDevice = next(home.get());
        ((ListView) addDevice.findViewById(R.id.add_device_lv_list)).performItemClick(null, 0, 0);
        chooser = next(addDevice);
        // way is the chooser row's id (rl_qr_add, rl_wifi_add or rl_wired_add), which picks the
        // wizard path.
        chooser.findViewById(way).performClick();
        Activity wizard = next(chooser);
        wizard.findViewById(R.id.add_camera_prepare_btn_set).performClick();
        // Runs the work the prepare button posted, so the wizard has moved on before tests type
        // into it.
        ShadowLooper.idleMainLooper();
        return wizard;
    }

    /** The texts of every row the list's adapter gives, shown on screen or not. */
    private static List<String> rows(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        // getView is called for every position the adapter has, so rows off screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(AppLauncher.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Fills the SSID and password fields and taps Next; an empty password makes an open network,
     * which the QR test relies on for its warning.
     */
    private static void typeWifi(Activity wizard, String ssid, String password) {
        ((EditText) wizard.findViewById(R.id.add_camera_wifi_et_ssid)).setText(ssid);
        ((EditText) wizard.findViewById(R.id.add_camera_wifi_et_pwd)).setText(password);
        wizard.findViewById(R.id.add_camera_wifi_btn_next).performClick();
    }

    /** What a camera held before the QR image reads. */
    private static String read(ImageView view) throws Exception {
        // The bitmap's pixels become an RGB luminance source for the QR reader. PURE_BARCODE tells
        // it the image holds nothing but the code. An image with no readable code makes decode
        // throw.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                b.getWidth(), b.getHeight(), px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** QR setup on an open Wi-Fi: warned, the no-sound tips, the shown code (two alternating parts) read by the new
     * camera, which binds itself to the account; the wizard's polling finds it, and after Finish
     * the home screen lists it. */
    @Test
    public void qrCodeSetupAddsTheCamera() throws Exception {
        // The home network is stored with an empty password, so the wizard warns that the Wi-Fi is
        // not secure after Next.
        CloudState.save(CloudState.load().put("home_network", new org.json.JSONObject().put("ssid", "HomeNet").put("password", "")));
        Activity wizard = wizard(R.id.rl_qr_add);
        typeWifi(wizard, "HomeNet", "");
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppLauncher.texts(warning.getWindow().getDecorView()).contains(wizard.getString(R.string.add_camera_wifi_not_secure)));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Moves the main looper's clock on by a second so the smart-config warning dialog appears
        // and can be closed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_btn_close).performClick();
        wizard.findViewById(R.id.fragment_add_camera_generate_qrcode_btn_nosound).performClick();
        AlertDialog noSound = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppLauncher.texts(noSound.getWindow().getDecorView())
                .contains(wizard.getString(R.string.add_camera_check_distance_other, 10, 20, 4, 8)));
        noSound.findViewById(R.id.setup_btn_close).performClick();
        assertFalse(noSound.isShowing());
        ImageView qr = wizard.findViewById(R.id.add_camera_qrcode_siv_qrcode);
        AppLauncher.await(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The shown code alternates between two parts, so it is read again every 2 s of looper
        // time, up to 5 times, until it differs from the first reading.
        String a = read(qr);
        String b = a;
        for (int i = 0; i < 5 && b.equals(a); i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            b = read(qr);
        }
        // The part that starts with "{" goes first: if a does, the text is a + b, else b + a. The
        // camera's joining returns its id, or null when it fails.
        String id = AddDeviceApi.cameraJoins(a.startsWith("{") ? a + b : b + a);
        assertNotNull(id);

        wizard.findViewById(R.id.add_camera_qrcode_btn_i_heard).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppLauncher.await(() -> texts(wizard).contains(wizard.getString(R.string.add_camera_success)));
        assertTrue(texts(wizard).contains(wizard.getString(R.string.add_camera_success)));
        wizard.findViewById(R.id.add_camera_result_btn_done).performClick();
        // One await may end before the screens finish, so it is repeated up to six times.
        for (int i = 0; i < 6 && !wizard.isFinishing(); i++) {
            AppLauncher.await(wizard::isFinishing);
        }
        assertTrue(wizard.isFinishing() && chooser.isFinishing() && addDevice.isFinishing());
        // Pausing and resuming the home page makes it load the camera list again, now with the new
        // camera.
        home.pause().resume();
        // The new camera's name is "Camera " plus the last four characters of its id: an id ending
        // in "ab12" gives "Camera ab12".
        String name = "Camera " + id.substring(id.length() - 4);
        ListView list = home.get().findViewById(R.id.main_dslv_camera_list);
        AppLauncher.await(() -> rows(list).contains(name));
        assertTrue(rows(list).contains(name));
    }

    /** Wi-Fi setup: the smart link reaches the new camera; the result offers adding another. */
    @Test
    public void wifiSetupAddsTheCameraAndOffersAnother() throws Exception {
        Activity wizard = wizard(R.id.rl_wifi_add);
        typeWifi(wizard, "HomeNet", "secret99");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppLauncher.await(() -> texts(wizard).contains(wizard.getString(R.string.add_camera_success)));
        assertTrue(texts(wizard).contains(wizard.getString(R.string.add_camera_success)));
        // A plain camera's result page has no mount question.
        assertFalse(texts(wizard).contains(wizard.getString(R.string.setting_install_mode_wall)));
        // "Other" starts the camera-type chooser again and finishes both this wizard and the old
        // chooser.
        wizard.findViewById(R.id.add_camera_result_btn_other).performClick();
        assertEquals(ChooseCameraTypeActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing() && chooser.isFinishing());
        // One camera was bound, so the seed's four devices become five.
        assertEquals(5, CloudState.load().getJSONArray("devices").length());
    }

    /** Wi-Fi setup with a password the home network does not take: the camera never comes online,
     * so the wizard, asking the cloud for it, finds no new camera until the user leaves. */
    @Test
    public void wifiSetupWithAWrongPasswordAddsNothing() throws Exception {
        Activity wizard = wizard(R.id.rl_wifi_add);
        // With a password the network does not take, success never appears: the wait gives up and
        // nothing is bound.
        typeWifi(wizard, "HomeNet", "wrong-password");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String success = wizard.getString(R.string.add_camera_success);
        AppLauncher.await(() -> texts(wizard).contains(success));
        assertFalse(texts(wizard).contains(success));
        assertEquals(4, CloudState.load().getJSONArray("devices").length());
        // Leaving the setup ends the wizard's asking.
        wizard.findViewById(R.id.add_camera_tv_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(wizard.isFinishing());
    }

    /** A fisheye camera: the result page asks how it is mounted (top or wall); Done with the
     * wall mount chosen sends it and closes the setup screens. The camera set up next is another,
     * plain one: no mount is asked. */
    @Test
    public void aFisheyeCameraAsksItsMountPosition() throws Exception {
        // The setup device's comment makes the camera set up next a fisheye one, so its result
        // page asks for the mount.
        CloudState.save(CloudState.load().put("setup_device", new org.json.JSONObject().put("comment", "['FEATURE':'2048']")));
        Activity wizard = wizard(R.id.rl_wifi_add);
        typeWifi(wizard, "HomeNet", "secret99");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String wall = wizard.getString(R.string.setting_install_mode_wall);
        AppLauncher.await(() -> texts(wizard).contains(wall));
        assertTrue(texts(wizard).contains(wizard.getString(R.string.setting_install_mode_top)));
        ((android.view.ViewGroup) wizard.findViewById(R.id.segment_control)).getChildAt(1).performClick();
        wizard.findViewById(R.id.add_camera_result_btn_done).performClick();
        // Done closes the whole setup chain, so the wait is on the add-device screen, the first
        // one opened.
        for (int i = 0; i < 6 && !addDevice.isFinishing(); i++) {
            AppLauncher.await(addDevice::isFinishing);
        }
        assertTrue(wizard.isFinishing() && chooser.isFinishing() && addDevice.isFinishing());

        // Setting up a second camera through the same home page; the camera bound this time asks
        // no mount.
        Activity next = wizard(R.id.rl_wifi_add);
        typeWifi(next, "HomeNet", "secret99");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppLauncher.await(() -> texts(next).contains(next.getString(R.string.add_camera_success)));
        assertTrue(texts(next).contains(next.getString(R.string.add_camera_success)));
        assertFalse(texts(next).contains(wall));
    }

    /** Leaving during setup warns first; OK closes the wizard and the chooser, and adds nothing. */
    @Test
    public void leavingTheSetupWarnsFirst() throws Exception {
        Activity wizard = wizard(R.id.rl_qr_add);
        wizard.findViewById(R.id.add_camera_tv_cancel).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppLauncher.texts(warning.getWindow().getDecorView()).contains(wizard.getString(R.string.add_camera_exit_warning)));
        // Cancel on the warning keeps the wizard open; a second leave confirmed with OK closes it
        // and the chooser.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(wizard.isFinishing());
        wizard.findViewById(R.id.add_camera_tv_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(wizard.isFinishing() && chooser.isFinishing());
        assertEquals(4, CloudState.load().getJSONArray("devices").length());
    }

    /** The phone's camera held to the QR label of the camera being added: each preview frame
     * (NV21) shows that label, its modules dark on white. */
    @Implements(Camera.class)
    public static class LabelCamera extends ShadowCamera {
        /**
         * Static, so scan() can set it before the wizard opens the camera; every camera instance
         * shows this same label.
         */
        static String label;
        @RealObject
        private Camera camera;

        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            // An NV21 frame is a full-size luma plane followed by interleaved chroma at a quarter
            // of the size each, hence width × height × 3 / 2 bytes. Filling with 128 gives neutral
            // chroma; the luma is written below.
            Camera.Size size = camera.getParameters().getPreviewSize();
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            java.util.Arrays.fill(frame, (byte) 128);
            BitMatrix code;
            try {
                // The code is drawn as a square of side height, so it fits a landscape preview.
                code = new QRCodeWriter().encode(label, BarcodeFormat.QR_CODE, size.height, size.height);
            } catch (WriterException e) {
                throw new IllegalStateException(e);
            }
            // Each luma pixel with x < height takes the code's module: dark (0) or white (255).
            // Columns past height are white. For a 640 × 480 preview, columns 0–479 carry the code
            // and 480–639 are blank.
            for (int i = 0; i < size.width * size.height; i++) {
                int x = i % size.width;
                frame[i] = (byte) (x < size.height && code.get(x, i / size.width) ? 0 : 255);
            }
            // The frame is delivered at once, from within the call that asked for one preview
            // frame.
            callback.onPreviewFrame(frame, camera);
        }
    }

    /** Wired setup: the phone's camera scans the camera's QR label, the app's own decoder reads
     * it, and the wizard binds that camera to the account; after Finish the home screen lists it. */
    @Test
    @Config(shadows = LabelCamera.class)
    public void scanningTheCamerasLabelGoesOn() throws Exception {
        // The label is a camera's MAC; once it is scanned, the wizard binds that camera and the
        // last device in the state carries it.
        Activity wizard = scan("00a0b1c2d3f0");
        AppLauncher.await(() -> texts(wizard).contains(wizard.getString(R.string.add_camera_success)));
        assertTrue(texts(wizard).contains(wizard.getString(R.string.add_camera_success)));
        org.json.JSONArray devices = CloudState.load().getJSONArray("devices");
        org.json.JSONObject bound = devices.getJSONObject(devices.length() - 1);
        assertEquals("00a0b1c2d3f0", bound.optString("mac"));
        assertEquals("100001", bound.optString("unifiedId"));
        wizard.findViewById(R.id.add_camera_result_btn_done).performClick();
        for (int i = 0; i < 6 && !wizard.isFinishing(); i++) {
            AppLauncher.await(wizard::isFinishing);
        }
        // Pausing and resuming the home page loads the list again with the bound camera's name.
        home.pause().resume();
        ListView list = home.get().findViewById(R.id.main_dslv_camera_list);
        AppLauncher.await(() -> rows(list).contains(bound.optString("devicename")));
        assertTrue(rows(list).contains(bound.optString("devicename")));
    }

    /** A label that is no camera's is scanned: binding it fails, and the wizard ends with its time-out. */
    @Test
    @Config(shadows = LabelCamera.class)
    public void aLabelOfNoCameraIsNotBound() throws Exception {
        // Text that is no camera's label fails to bind; the wizard shows its time-out page and the
        // device count stays at four.
        Activity wizard = scan("hello, not a camera");
        AppLauncher.await(() -> texts(wizard).contains(wizard.getString(R.string.add_camera_timeout)));
        assertTrue(texts(wizard).contains(wizard.getString(R.string.add_camera_timeout)));
        assertEquals(4, CloudState.load().getJSONArray("devices").length());
    }

    /** The wired setup with the phone's camera held to the label: the wizard, gone on from the scan page. */
    private Activity scan(String label) throws Exception {
        // The CAMERA permission and one camera info are in place before the wizard opens the
        // phone's camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        LabelCamera.label = label;
        Activity wizard = wizard(R.id.rl_wired_add);
        ViewPager pager = wizard.findViewById(R.id.add_camera_cvp_sub_page);
        // The wired way opens the scan page, at index 5 of the pager.
        assertEquals(5, pager.getCurrentItem());
        // After a second of looper time the find-QR-code tip is showing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppLauncher.texts(tip.getWindow().getDecorView()).contains(wizard.getString(R.string.add_camera_find_qr_code_ed)));
        // Nothing in the test creates a surface for the preview, so surfaceCreated is called by
        // hand on the smart-config page. It gets a proxy SurfaceHolder that answers getSurface
        // with a surface on a new texture and null for every other method.
        Surface surface = new Surface(new SurfaceTexture(0));
        for (Fragment page : ((FragmentActivity) wizard).getSupportFragmentManager().getFragments()) {
            if (page instanceof AddCameraSmartConfigFragment) {
                ((SurfaceHolder.Callback) page).surfaceCreated((SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {SurfaceHolder.class}, (p, m, a) -> "getSurface".equals(m.getName()) ? surface : null));
            }
        }
        // A read label moves the pager off the scan page; the test accepts page 3 or 4, and the
        // tip must be closed by then.
        AppLauncher.await(() -> pager.getCurrentItem() != 5);
        assertTrue(pager.getCurrentItem() == 3 || pager.getCurrentItem() == 4);
        assertFalse(tip.isShowing());
        return wizard;
    }
}
