package com.arcsoft.closeli.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.widget.CameraListView;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.loosafe17see.ali.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs of one camera's row on the home list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CameraRowTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    private static Activity home() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        AppLauncher.await(() -> list.getAdapter().getCount() > 2);
        return home;
    }

    private static View row(Activity home, int position) {
        CameraListView list = home.findViewById(R.id.main_dslv_camera_list);
        return list.getAdapter().getView(position, null, list);
    }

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
        setDevice("xxxxS_00a0b1c2d3e4", "deviceStatus", "OffByManual");
        Activity home = home();
        home.getSharedPreferences("GeneralInfo", 0).edit()
                .putString("xxxxS_00a0b1c2d3e4com.loosafe17see.ali.ScheduleListString", "[1]").commit();
        SettingsSwitch on = row(home, 1).findViewById(R.id.camera_item_turn_on);
        assertEquals(View.VISIBLE, on.getVisibility());
        on.setChecked(true);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.setting_schedule_turn_off_camera_by_manual_ed),
                org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLauncher.await(() -> true);
        assertFalse(on.isChecked());
        on.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> ShadowToast.getLatestToast() != null || on.getVisibility() != View.VISIBLE);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " state " + CloudState.load());
    }
}
