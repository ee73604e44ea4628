/*
 * Marks the first device in the saved cloud state as a "Gateway" model, logs in, opens the Front
 * Door player and taps its cruise button. The test then opens the cruise settings screen from the
 * intents the player started and toggles its checkbox on and off. After each tap it polls the
 * stored camera settings through lens() until the "cruise" value under "cPtz" turns to 1, then
 * back to 0.
 */
package com.arcsoft.closeli.player;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.CruiseSettingActivity;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.p2p.P2PWrapper;
import com.loosafe17see.ali.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cruise screen of a gateway camera's player (gateway support on: a process of its own). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CruiseTest {

    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";

    /**
     * Cloud state, login and camera manager are all cleared before each test, so no state is
     * carried over from an earlier test.
     */
    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    @Test
    public void theCruiseButtonOfAGatewayCameraOpensTheCruiseSwitch() throws Exception {
        // The model is written into the saved state before logging in. Only the first device in
        // the "devices" array is changed.
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).getJSONObject("settingValues").put("model", "Gateway");
        CloudState.save(state);
        Activity home = AppLauncher.logInHome();
        Player1Activity player = AppLauncher.playCamera(home, "Front Door").get();
        AppLauncher.window(player, R.id.player1bar_bottom_iv_cruise).findViewById(R.id.player1bar_bottom_iv_cruise).performClick();
        Intent open = shadowOf(player).getNextStartedActivity();
        // Intents the player started ahead of the cruise screen are skipped. If no cruise screen
        // was started, getNextStartedActivity returns null and the test fails with a
        // NullPointerException here.
        while (!CruiseSettingActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(player).getNextStartedActivity();
        }
        Activity cruise = Robolectric.buildActivity(CruiseSettingActivity.class, open).setup().get();
        CheckBox on = cruise.findViewById(R.id.cruise_setting_cb_cruise);
        on.performClick();
        // optInt gives 0 for a missing key, so only getInt in the asserts checks that "cruise" is
        // really stored.
        AppLauncher.await(() -> lens().optInt("cruise") == 1);
        assertEquals(1, lens().getInt("cruise"));
        on.performClick();
        AppLauncher.await(() -> lens().optInt("cruise") == 0);
        assertEquals(0, lens().getInt("cruise"));
    }

    /**
     * Reads the saved cloud state on each call and never returns null: a missing "cPtz" gives an
     * empty object. Checked exceptions are wrapped as unchecked so the method can be used inside
     * await lambdas.
     */
    private static JSONObject lens() {
        try {
            JSONObject lens = P2PWrapper.cameraSettings(CloudState.load(), FRONT_DOOR).optJSONObject("cPtz");
            return lens == null ? new JSONObject() : lens;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
