package com.arcsoft.closeli.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
        state.getJSONArray("devices").getJSONObject(0).put("status", "0");
        CloudState.save(state);
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        AppLauncher.await(() -> AppLauncher.texts(home.getWindow().getDecorView()).contains("Front Door"));
        AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.main_dslv_camera_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppLauncher.texts(list.getChildAt(i)).contains("Front Door")) {
                int row = list.getPositionForView(list.getChildAt(i));
                list.performItemClick(list.getChildAt(i), row, list.getItemIdAtPosition(row));
            }
        }
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppLauncher.await(() -> ((CLVideoPlayer) player.findViewById(R.id.dh_player)).isPlaying());
        ShadowWindowManagerImpl windows = Shadow.extract(player.getSystemService(Context.WINDOW_SERVICE));
        for (View bar : windows.getViews()) {
            View faces = bar.findViewById(R.id.player1bar_bottom_iv_favi_hemu);
            if (faces != null) {
                faces.performClick();
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent plan = shadowOf(player).getNextStartedActivity();
        assertEquals(HemuDVRPlanPurchaseActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("xxxxS_00a0b1c2d3e4", plan.getStringExtra("com.loosafe17see.ali.src"));
        assertEquals("1001", plan.getStringExtra("com.loosafe17see.ali.did"));
    }
}
