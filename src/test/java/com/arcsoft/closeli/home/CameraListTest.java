package com.arcsoft.closeli.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.WebViewActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraGroupDao;
import com.arcsoft.closeli.face.FaceManageTest;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.widget.CameraListView;
import com.arcsoft.closeli.widget.PopupDialog;
import com.loosafe17see.ali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CameraListTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    private static Intent logIn() throws Exception {
        return AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
    }

    /** Opens the home screen that the login started and waits for cameras in its list. */
    private static CameraListView homeList(Intent next) throws Exception {
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        AppLauncher.await(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    /** The texts of every row of the list. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(AppLauncher.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The home screen lists the account's cameras of this product (the offline one marked, with its
     * trouble-shoot link), and no one else's. */
    @Test
    public void homeScreenShowsTheAccountsCameras() throws Exception {
        assertEquals(Arrays.asList("Pull down to refresh", "Front Door", "My clips", "Disconnected", "Change Wi-Fi",
                "Garden", "My clips"), rows(homeList(logIn())));
    }

    /** A camera whose white-list config names only some of its features is listed as any other. */
    @Test
    public void cameraWithAShortWhiteListIsListed() throws Exception {
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("whiteListConfig", new JSONObject().put("faceDetection", "1"));
        CloudState.save(state);
        assertEquals(Arrays.asList("Pull down to refresh", "Front Door", "My clips", "Disconnected", "Change Wi-Fi",
                "Garden", "My clips"), rows(homeList(logIn())));
    }

    /** A camera the demo account shares with the family account is listed for it, marked shared
     * (no clips entry), with its own camera. */
    @Test
    public void sharedCameraIsListedForTheFamily() throws Exception {
        CloudState.save(CloudState.load().put("shares", new JSONArray().put(new JSONObject().put("shareId", "8001")
                .put("deviceid", "xxxxS_00a0b1c2d3e4").put("owner", "100001").put("email", "family@example.com"))));
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "family@example.com", "Family123");
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        AppLauncher.await(() -> rows(list).contains("Front Door"));
        assertEquals(Arrays.asList("Pull down to refresh", "Front Door", "Shared", "Neighbour Cam", "My clips"), rows(list));
    }

    /** A session token the cloud no longer knows gets the list refused: the failure is told. */
    @Test
    public void refusedListShowsTheLoadFailedDialog() throws Exception {
        Intent next = logIn();
        // The account logs in on another phone, which replaces the session token.
        JSONObject state = CloudState.load();
        CloudState.findAccount(state, "unified_id", "100001").put("token", "elsewhere");
        CloudState.save(state);
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        String failed = home.getString(R.string.homepage_load_camera_failed_ed);
        AppLauncher.await(() -> ShadowDialog.getLatestDialog() != null
                && AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(failed));
        assertTrue(AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(failed));
        assertEquals(0, CameraManager.getInstance().getCameraCount());
    }

    /** A camera removed (what the camera settings' remove calls) leaves the cloud, and the list
     * when the home screen loads it again; another account's camera cannot be removed. */
    @Test
    public void removedCameraLeavesTheList() throws Exception {
        Intent next = logIn();
        homeList(next);
        assertTrue(PurchaseManager.unregisterDevice("1002", "xxxxS_00a0b1c2d3e5", false));
        assertFalse(PurchaseManager.unregisterDevice("1004", "xxxxS_00a0b1c2d3e7", false));
        CameraListView list = homeList(next);
        AppLauncher.await(() -> !rows(list).contains("Garden"));
        assertEquals(Arrays.asList("Pull down to refresh", "Front Door", "My clips"), rows(list));
    }

    /** The activity that the cloud promotes pops up over the home screen with its picture; a tap
     * on the picture opens its page for this user. */
    @Test
    public void promotedActivityPopsUp() throws Exception {
        String cloud = "http://127.0.0.1:" + System.getProperty("standin.cloud.port", "18080");
        JSONObject state = CloudState.load();
        // The picture is served as the stand-in serves face pictures.
        state.put("faces", new JSONObject().put("any", new JSONArray().put(new JSONObject().put("personid", "p1")
                .put("picture", FaceManageTest.PNG))));
        state.put("activities", new JSONArray().put(new JSONObject().put("activityName", "Spring sale")
                .put("postUrl", cloud + "/face/v1/picture/p1/1.png").put("indexUrl", cloud + "/sale")));
        CloudState.save(state);
        Activity home = AppLauncher.logInHome();
        AppLauncher.await(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(AppLauncher.texts(popup.getWindow().getDecorView()).contains("Spring sale"));
        popup.findViewById(R.id.popup_dialog_iv_image).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(cloud + "/sale?userToken=" + CloudManager.getHeMuToken2(),
                page.getStringExtra("com.loosafe17see.ali..url"));
    }

    /** A group opened to edit starts with its cameras picked: a new name alone is saved, the cameras kept. */
    @Test
    public void renamedGroupKeepsItsCameras() throws Exception {
        Activity home = AppLauncher.logInHome();
        CompoundButton groups = home.findViewById(R.id.main_tb_show_grouplist);
        CameraRowTest.makeGroup(home, groups, "Outside", "Front Door", "Garden");
        groups.setChecked(true);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv_group)).performItemClick(null, 1, 1);
        groups.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iv_edit).performClick();
        assertTrue(CameraRowTest.saveGroup(shadowOf(home).getNextStartedActivity(), "Yard").isFinishing());
        List<DeviceOrderGroup> saved = CameraGroupDao.getAllGroups(home.getContentResolver());
        assertEquals(1, saved.size());
        assertEquals("Yard", saved.get(0).getTitle());
        assertEquals(2, saved.get(0).getDeviceCount());
    }
}
