package com.arcsoft.closeli.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.widget.GuideView;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.CloudState;
import standin.ServiceApi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The view modes of a fisheye camera's player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FisheyeModeTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** The newest window (control bar or popup) holding the view of that id. */
    private static View find(Activity player, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(player.getSystemService(Context.WINDOW_SERVICE));
        View found = null;
        for (View v : windows.getViews()) {
            if (v.findViewById(id) != null) {
                found = v.findViewById(id);
            }
        }
        return found;
    }

    /** Makes the front door camera a fisheye (its cloud comment's feature) and logs in. */
    private static Activity fisheyeHome() throws Exception {
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("comment", "['FEATURE':'2048']");
        CloudState.save(state);
        return AppLauncher.logInHome();
    }

    /** The front door camera made a fisheye (its cloud comment's feature): the mode button opens
     * the modes, and the mode chosen is the player's (shown selected when the modes open again). */
    @Test
    public void theModeButtonOfAFisheyeCameraSwitchesItsViewMode() throws Exception {
        Activity home = fisheyeHome();
        Player1Activity player = AppLauncher.playCamera(home, "Front Door").get();
        CLVideoPlayer video = (CLVideoPlayer) player.findViewById(R.id.dh_player);

        find(player, R.id.player1bar_ib_shop).performClick();
        assertTrue(find(player, R.id.fisheye_mode_round).isSelected());
        find(player, R.id.fisheye_mode_split).performClick();
        find(player, R.id.player1bar_ib_shop).performClick();
        assertTrue(find(player, R.id.fisheye_mode_split).isSelected());
        assertFalse(find(player, R.id.fisheye_mode_round).isSelected());
        assertTrue(video.isPlaying());
    }

    /** The fisheye guide the player shows over its screen, or null. */
    private static GuideView guide(Activity player) {
        ViewGroup decor = (ViewGroup) player.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** In portrait a fisheye camera's player shows its two guides once; tapping through them ends
     * on the note about many alerts (the phone has had 50). */
    @Test
    public void theFisheyeGuidesLeadToTheManyAlertsNote() throws Exception {
        Activity home = fisheyeHome();
        // The cloud counts the alerts it pushes once the phone has registered.
        AppLauncher.await(() -> !ServiceApi.push("xxxxS_00a0b1c2d3e4", "motion_event", "Motion detected").isEmpty());
        for (int i = 0; i < 50; i++) {
            ServiceApi.push("xxxxS_00a0b1c2d3e4", "motion_event", "Motion detected");
        }
        RuntimeEnvironment.setQualifiers("port");
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class,
                AppLauncher.tapCamera(home, "Front Door")).setup().get();
        GuideView first = guide(player);
        first.getChildAt(0).performClick();
        GuideView second = guide(player);
        assertTrue(second != null && second != first);
        second.getChildAt(0).performClick();
        assertNull(guide(player));
        String title = player.getString(R.string.notification_many_alert_title_ed);
        AppLauncher.await(() -> ShadowDialog.getLatestDialog() != null
                && AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(title));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
