package com.arcsoft.closeli.face;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.fragment.FaceManagerFragment;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.CloudState;
import standin.FaceApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FaceManageTest {
    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";
    private DrawerMainActivity main;

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
        FaceManager.getInstance().clearCache();
    }

    /** Logs in as the seed account and opens the drawer's Face manage page. */
    private FaceManagerFragment facePage() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        main = (DrawerMainActivity) Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        AppLauncher.await(() -> CameraManager.getInstance().getCameraList().size() == 2);
        ListView drawer = main.findViewById(R.id.left_list);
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

    private static JSONArray faces(String device) throws Exception {
        return CloudState.load().getJSONObject("faces").getJSONArray(device);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void tapDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void knownFacesAreListedRenamedAndRemoved() throws Exception {
        JSONObject state = CloudState.load();
        state.put("faces", new JSONObject().put(FRONT_DOOR, new JSONArray().put(new JSONObject()
                .put("personid", "p1").put("facename", "Alice").put("status", 0).put("needrecord", true))));
        CloudState.save(state);
        FaceManagerFragment page = facePage();
        ListView list = persons(page);
        AppLauncher.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("[Alice]", AppLauncher.texts(list.getAdapter().getView(1, null, list)).toString());

        list.performItemClick(null, 1, 1);
        FaceRecognitionActivity person = follow(main, FaceRecognitionActivity.class);
        assertEquals("p1", person.getIntent().getStringExtra("com.loosafe17see.ali.personid"));
        person.findViewById(R.id.face_edit_tv_rename_person).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.rename_dlg_input_new_name)).setText("Bob");
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        AppLauncher.await(() -> "Bob".equals(faces(FRONT_DOOR).getJSONObject(0).optString("facename")));

        person.findViewById(R.id.rl_footer_remove_person).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        AppLauncher.await(() -> faces(FRONT_DOOR).length() == 0);
        AppLauncher.await(person::isFinishing);
        assertTrue(FaceManager.getInstance().getFaceRecords().isEmpty());
    }

    /** Picks the camera named name in the add button's picker. */
    private static void pick(FaceManagerFragment page, String name) {
        page.getView().findViewById(R.id.rl_footer_add).performClick();
        ListView picker = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            if (AppLauncher.texts(picker.getAdapter().getView(i, null, picker)).contains(name)) {
                picker.performItemClick(null, i, i);
            }
        }
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Adding a face picks a camera: an offline one is refused, one without a plan offers the upgrade. */
    @Test
    public void registeringNeedsAnOnlineCameraWithAPlan() throws Exception {
        FaceManagerFragment page = facePage();
        pick(page, "Garden");
        assertEquals(main.getString(R.string.homepage_camera_list_disconnect), message());
        pick(page, "Front Door");
        assertEquals(main.getString(R.string.notification_need_service_ed, DeviceUtils.getServiceName(main)), message());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(HemuDVRPlanPurchaseActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(FRONT_DOOR, upgrade.getStringExtra("com.loosafe17see.ali.src"));
    }

    /** The camera's answer to the wizard, as the relay brings it. */
    private static void cameraSays(FaceRegistrationActivity wizard, String data) throws Exception {
        wizard.commonListener.onRelayCommon(new JSONObject().put("deviceid", FRONT_DOOR).put("type", 2)
                .put("data", data).toString());
    }

    @Test
    public void theWizardRegistersTheFaceTheCameraLearns() throws Exception {
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("iDVRDays", "30");
        CloudState.save(state);
        FaceManagerFragment page = facePage();
        pick(page, "Front Door");
        Intent started = shadowOf(main).getNextStartedActivity();
        FaceRegistrationActivity wizard = Robolectric.buildActivity(FaceRegistrationActivity.class, started).setup().get();
        ((ViewGroup) wizard.adapter.getPage(0).getView()).getChildAt(1).performClick();
        assertEquals(1, wizard.pager.getCurrentItem());

        cameraSays(wizard, "{\"regc\":0}");
        assertEquals(2, wizard.pager.getCurrentItem());
        cameraSays(wizard, new JSONObject().put("personid", FaceApi.registerFace(FRONT_DOOR)).toString());
        assertEquals(3, wizard.pager.getCurrentItem());
        ((ViewGroup) wizard.adapter.getPage(3).getView()).getChildAt(1).performClick();
        assertTrue(wizard.isFinishing());

        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
        ListView list = persons(page);
        AppLauncher.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, faces(FRONT_DOOR).length());
    }
}
