package com.arcsoft.closeli.recorded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.RecordedVideosWithModeActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RecordedVideosTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** Logs in, opens the front door camera's player and picks "recorded videos" in its More menu. */
    static RecordedVideosWithModeActivity openRecordedVideos() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        AppLauncher.await(() -> AppLauncher.texts(home.getWindow().getDecorView()).contains("Front Door"));
        AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.main_dslv_camera_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppLauncher.texts(list.getChildAt(i)).contains("Front Door")) {
                list.performItemClick(list.getChildAt(i), list.getPositionForView(list.getChildAt(i)), 0);
            }
        }
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppLauncher.await(() -> ((CLVideoPlayer) player.findViewById(R.id.dh_player)).isPlaying());
        ShadowWindowManagerImpl windows = Shadow.extract(player.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v.findViewById(R.id.player1bar_ib_setting) != null) {
                v.findViewById(R.id.player1bar_ib_setting).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_cll_recorded_videos).performClick();
        Intent open = shadowOf(player).getNextStartedActivity();
        return Robolectric.buildActivity(RecordedVideosWithModeActivity.class, open).setup().get();
    }

    @Test
    public void theMoreMenuListsTheCamerasCloudClips() throws Exception {
        RecordedVideosWithModeActivity videos = openRecordedVideos();
        AppLauncher.await(() -> AppLauncher.texts(videos.getWindow().getDecorView()).contains("Porch visitor"));
        assertTrue(AppLauncher.texts(videos.getWindow().getDecorView()).toString(),
                AppLauncher.texts(videos.getWindow().getDecorView()).contains("Porch visitor"));
    }
}
