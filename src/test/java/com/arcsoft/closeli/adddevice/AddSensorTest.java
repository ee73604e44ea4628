/*
 * Drives the add-device flow end to end under Robolectric in landscape. Each test resets the JSON
 * cloud state and logs out, then logs in, opens the home screen and taps its add button to start
 * AddDeviceActivity. The helpers walk the model list, the gateway list and the press-set page by
 * finding whichever fragment of a class is currently visible. Results are checked both on screen
 * and in the saved cloud state. The two activity fields are set by openAdding, which must run
 * before any page lookup.
 */
package com.arcsoft.closeli.adddevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.fragment.DeviceManageFragment;
import com.arcsoft.closeli.iot.CoreServiceBaseApi;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.IOTHttpResponse;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AddSensorTest {
    /**
     * Home screen built by openAdding; the sensor test later reads its drawer, so it has to
     * outlive the add flow.
     */
    private DrawerMainActivity home;
    /**
     * AddDeviceActivity built from the intent the home screen's add button recorded; page()
     * searches only this activity's fragments.
     */
    private AddDeviceActivity adding;

    @Before
    public void freshCloud() throws Exception {
        // Restores the saved cloud data to its seed before logging out, so each test starts logged
        // out against the same devices, whatever an earlier test added or toggled.
        CloudState.reset();
        CloudManager.logout();
    }

    /** The seed's gateway "Hall gateway" online or not. */
    private static void gatewayOnline(int online) throws Exception {
        // Edits the saved state in place: the first iot_devices entry is taken as the seed's
        // gateway and its onlineStatus is replaced, 0 for offline and 1 for online as the tests
        // use it; nothing changes until save.
        JSONObject state = CloudState.load();
        state.getJSONArray("iot_devices").getJSONObject(0).put("onlineStatus", online);
        CloudState.save(state);
    }

    /** The seed's Hall gateway and its sensors (a gateway left joining by another test may add its own). */
    private static int hallDevices() throws Exception {
        // Counts the iot_devices entries whose gwMac matches the seed gateway's, the gateway
        // included; entries under any other gateway add nothing. With the seed alone this gives 3:
        // the gateway and its two sensors.
        JSONArray all = CloudState.load().getJSONArray("iot_devices");
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            n += "a1b2c3d4e5f6".equals(all.getJSONObject(i).optString("gwMac")) ? 1 : 0;
        }
        return n;
    }

    /** From the start: log in, wait for the home page's gateway list, tap the add button. */
    private void openAdding() throws Exception {
        // logIn takes the launch intent and the seed account's credentials and returns the intent
        // for the home screen, which setup() drives through create, start and resume.
        Intent main = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        home = Robolectric.buildActivity(DrawerMainActivity.class, main).setup().get();
        // The add flow lists the local gateways, so the tap waits until the home page has loaded
        // at least one.
        AppLauncher.await(() -> !IOTDeviceManager.getLocalGateWayList().isEmpty());
        home.findViewById(R.id.iv_footer_add).performClick();
        // Robolectric records the started intent instead of launching it, so the add activity is
        // built here from that recorded intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        adding = Robolectric.buildActivity(AddDeviceActivity.class, next).setup().get();
    }

    /** The view of the shown add-device page of that class, or null. */
    private View page(Class<? extends Fragment> cls) {
        // Several fragments of one class may sit in the manager at once; only one whose
        // user-visible hint is set counts as shown. The null result for no visible page is what
        // the callers wait on and assert against.
        for (Fragment f : adding.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        return null;
    }

    /** Motion sensor, the seed's gateway, then SET on the press-set page. */
    private void chooseSensorAndPressSet() throws Exception {
        ((ListView) page(SelectModelFragment.class).findViewById(R.id.add_device_lv_list)).performItemClick(null, 2, 2);
        // Hands control to await after the model row click so the gateway page can be looked up as
        // visible.
        AppLauncher.await(() -> true);
        ListView gateways = page(AddDeviceSelectGatewayFragment.class).findViewById(R.id.add_device_lv_list);
        // Row 0 of the gateway list must be the seed's gateway; the first of the row's texts is
        // its name.
        assertEquals("Hall gateway", AppLauncher.texts(gateways.getAdapter().getView(0, null, gateways)).get(0));
        gateways.performItemClick(null, 0, 0);
        AppLauncher.await(() -> true);
        // The press-set page must show the trigger tip before SET is tapped.
        View pressSet = page(PressSetFragment.class);
        assertTrue(AppLauncher.texts(pressSet).contains(adding.getString(R.string.add_sensor_trigger_tips)));
        pressSet.findViewById(R.id.fragment_add_device_press_btn_set_btn_next).performClick();
    }

    /** The gateway pairs the new motion sensor: success page, and Device manage lists it under the gateway. */
    @Test
    public void addingASensorListsItInDeviceManage() throws Exception {
        openAdding();
        chooseSensorAndPressSet();
        // Pairing runs until the result page appears; Done must then finish the add activity.
        AppLauncher.await(() -> page(AddResultFragment.class) != null);
        page(AddResultFragment.class).findViewById(R.id.fragment_add_device_result_btn_done).performClick();
        assertTrue(adding.isFinishing());

        JSONArray iot = CloudState.load().getJSONArray("iot_devices");
        // The new sensor is read as the last iot_devices entry: type code 4, under the seed
        // gateway's gwMac.
        JSONObject added = iot.getJSONObject(iot.length() - 1);
        assertEquals("4", added.getString("deviceTypeCode"));
        assertEquals("a1b2c3d4e5f6", added.getString("gwMac"));
        ListView drawer = home.findViewById(R.id.left_list);
        // Clicks every drawer row whose texts include the Device manage title; the loop does not
        // stop at the first match.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (AppLauncher.texts(drawer.getAdapter().getView(i, null, drawer)).contains(home.getString(R.string.left_drawer_device_manage))) {
                drawer.performItemClick(null, i, i);
            }
        }
        AppLauncher.await(() -> true);
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        // The most recently added fragment is taken as the page the drawer just opened.
        DeviceManageFragment devices = (DeviceManageFragment) shown.get(shown.size() - 1);
        View rows = devices.getView().findViewById(R.id.rv_device);
        // The list fills asynchronously, so waits for the new sensor's name. Rows come as name and
        // state pairs: the gateway, its two seed sensors, then the new sensor, On.
        AppLauncher.await(() -> AppLauncher.texts(rows).contains(added.optString("sdName")));
        assertEquals("[Hall gateway, On, Back door, On, Kitchen leak, Off, " + added.getString("sdName") + ", On]",
                AppLauncher.texts(rows).toString());
    }

    /** An offline gateway cannot pair: the countdown runs out, Retry starts over, and with the
     * gateway back online the second try adds the sensor. */
    @Test
    public void aFailedPairingOffersRetry() throws Exception {
        // The seed gateway is set offline before logging in, so the first pairing cannot succeed.
        gatewayOnline(0);
        openAdding();
        chooseSensorAndPressSet();
        // The connecting page's wave view shows the seconds left, starting at 60s.
        TextView countdown = page(AddDeviceConnectingFragment.class).findViewById(R.id.add_device_waiting_tv_wave_view);
        AppLauncher.await(() -> "60s".equals(countdown.getText().toString()));
        assertEquals("60s", countdown.getText().toString());
        // Advances the main looper's clock 61 seconds, one past the 60-second countdown, so the
        // timeout fires and the failure dialog is the latest alert.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failed.isShowing());
        assertTrue(AppLauncher.texts(failed.getWindow().getDecorView()).contains(adding.getString(R.string.add_sensor_failed_ed)));
        // Retry returns the flow to the model list; the count of 3 shows nothing was added.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> true);
        assertNotNull(page(SelectModelFragment.class));
        assertEquals(3, hallDevices());

        // With the gateway online again, the same path from the model list succeeds and the Hall
        // count rises above 3.
        gatewayOnline(1);
        chooseSensorAndPressSet();
        AppLauncher.await(() -> page(AddResultFragment.class) != null);
        assertNotNull(page(AddResultFragment.class));
        assertTrue(hallDevices() > 3);
    }

    /** The chooser's gateway variant: a gateway set up over Wi-Fi joins the account's gateways;
     * Done closes the setup screens and the sensor pages now offer the new gateway. */
    @Test
    public void addingAGatewayOverWifi() throws Exception {
        // Adds a setup_device entry of kind gateway to the cloud state before login; the final
        // check expects the device set up over Wi-Fi to appear as a gateway.
        CloudState.save(CloudState.load().put("setup_device", new JSONObject().put("kind", "gateway")));
        openAdding();
        ((ListView) page(SelectModelFragment.class).findViewById(R.id.add_device_lv_list)).performItemClick(null, 1, 1);
        // Model row 1 opens the type chooser, whose camera section must be hidden; its Wi-Fi
        // button then opens the setup wizard.
        Activity chooser = next(adding);
        assertEquals(View.GONE, chooser.findViewById(R.id.sv_camera).getVisibility());
        chooser.findViewById(R.id.activity_choose_camera_type_btn_wifi).performClick();
        Activity wizard = next(chooser);
        wizard.findViewById(R.id.add_camera_prepare_btn_set).performClick();
        // Runs the main looper's pending tasks so the Wi-Fi form is in place before its fields are
        // filled.
        ShadowLooper.idleMainLooper();
        ((EditText) wizard.findViewById(R.id.add_camera_wifi_et_ssid)).setText("HomeNet");
        ((EditText) wizard.findViewById(R.id.add_camera_wifi_et_pwd)).setText("secret99");
        wizard.findViewById(R.id.add_camera_wifi_btn_next).performClick();
        // One second of looper time after Next lets the setup proceed; the success text then
        // appears asynchronously.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String success = wizard.getString(R.string.add_camera_success);
        AppLauncher.await(() -> AppLauncher.texts(wizard.getWindow().getDecorView()).contains(success));
        wizard.findViewById(R.id.add_camera_result_btn_done).performClick();
        // Done must finish the wizard, the chooser and the add activity; up to six waits are
        // allowed for the last, stopping early once it is finishing.
        for (int i = 0; i < 6 && !adding.isFinishing(); i++) {
            AppLauncher.await(adding::isFinishing);
        }
        assertTrue(wizard.isFinishing() && chooser.isFinishing() && adding.isFinishing());
        // The new gateway is second in the local list, after the seed's.
        assertEquals("Gateway 0004", IOTDeviceManager.getLocalGateWayList().get(1).getGwName());
    }

    /** A request that no server answers (no network) comes back as a failure without a code: the
     * home page's gateway list, loaded on a background thread, ended the app there. */
    @Test
    public void anUnansweredIotRequestIsAFailure() throws Exception {
        // Port 1 on localhost is not expected to answer, so the request gets no reply;
        // parseDataFromServer must still return a response, with a null code, rather than throw.
        IOTHttpResponse reply = CoreServiceBaseApi.getInstance()
                .parseDataFromServer("https://localhost:1/iot/v1/gw/list.json", new JSONObject());
        assertNull(reply.getCode());
    }

    private static Activity next(Activity from) throws Exception {
        // Builds whichever activity from last started, loading its class by name; asSubclass
        // throws if that class is not an Activity, and a missing intent ends in an exception.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
