/*
 * Drives the app under Robolectric in landscape. The first device in the stored cloud state gets
 * status "0", the user logs in and plays Front Door, and the test taps the player's hemu bar
 * button and confirms the dialog that follows. It then checks the activity the player started and
 * that intent's extras. Setup resets the stored cloud, logs out and releases cameras, so each test
 * starts from the same state.
 */
package com.arcsoft.closeli.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.loosafe17see.ali.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class UpgradePlanTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** The front door camera's plan has run out (the cloud's DVR status 0): opening its faces in
     * the player asks for a plan, and Upgrade opens the camera's plan page. */
    @Test
    public void upgradeOnTheNoServicePromptOpensTheCamerasPlanPage() throws Exception {
        JSONObject state = CloudState.load();
        // Only the first device in the saved state changes, and the save must follow so the app
        // reads the edited status.
        state.getJSONArray("devices").getJSONObject(0).put("status", "0");
        CloudState.save(state);
        Activity home = AppLauncher.logInHome();
        Player1Activity player = AppLauncher.playCamera(home, "Front Door").get();
        // The button lives in a separate window of the player, so AppLauncher.window finds that
        // window before the view is looked up in it.
        AppLauncher.window(player, R.id.player1bar_bottom_iv_favi_hemu).findViewById(R.id.player1bar_bottom_iv_favi_hemu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper, so the plan page's start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent plan = shadowOf(player).getNextStartedActivity();
        assertEquals(HemuDVRPlanPurchaseActivity.class.getName(), plan.getComponent().getClassName());
        // The plan intent carries the camera's id under the src extra and 1001 under the did
        // extra.
        assertEquals("xxxxS_00a0b1c2d3e4", plan.getStringExtra("com.loosafe17see.ali.src"));
        assertEquals("1001", plan.getStringExtra("com.loosafe17see.ali.did"));
    }
}
