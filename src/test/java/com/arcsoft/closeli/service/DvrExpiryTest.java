/*
 * Checks that a camera whose plan is bought but about to run out makes its live view show an
 * expiry notice, and that the notice's positive button opens the plan purchase page for that
 * camera. The first device is given purchase status 1, service status 2 and 6 remaining days
 * before login; the player for it is opened from home. notice looks the dialog up by its text.
 */
package com.arcsoft.closeli.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.loosafe17see.ali.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DvrExpiryTest {
    private static final String CAMERA = "xxxxS_00a0b1c2d3e4";

    /** The expiry notice the player put up, or null. */
    private static AlertDialog notice(Activity player, String text) {
        // Looks only at dialogs still showing whose visible text contains the whole formatted
        // message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && AppLauncher.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Six days before a camera's plan runs out its live view gives notice, and the notice's
     * Subscribe opens the camera's plan page. */
    @Test
    public void liveViewGivesNoticeOfAnExpiringPlan() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
        JSONObject state = CloudState.load();
        // The cloud fields are strings, so the counts are stored as text.
        state.getJSONArray("devices").getJSONObject(0).put("purchaseStatus", "1").put("serviceStatus", "2")
                .put("remainingDaysToBeExpire", "6");
        CloudState.save(state);
        Activity home = AppLauncher.logInHome();
        Activity player = Robolectric.buildActivity(Player1Activity.class,
                AppLauncher.tapCamera(home, "Front Door")).setup().get();
        // The cloud reports 6 remaining days, yet the expected message carries 7 with the cloud
        // recording source name.
        String text = String.format(player.getString(R.string.live_dvr_expired_soon_ed),
                player.getString(R.string.setting_timeline_data_from_cloud), 7);
        AppLauncher.await(() -> notice(player, text) != null);

        notice(player, text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> true);
        Intent open = shadowOf(player).getNextStartedActivity();
        // Skips any other intents the player started until the plan purchase page's intent turns
        // up.
        while (open.getComponent() == null
                || !HemuDVRPlanPurchaseActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(player).getNextStartedActivity();
        }
        // The camera's id reaches the plan page in the src extra.
        assertEquals(CAMERA, open.getStringExtra("com.loosafe17see.ali.src"));
    }
}
