package com.arcsoft.closeli.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.RecordedVideosWithModeActivity;
import com.arcsoft.closeli.VideoViewActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.download.DownloadService;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ClipViewerTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** Opens the front door camera's recorded videos from its player's More menu, then taps the clip. */
    private static VideoViewActivity openClip(String name) throws Exception {
        return play(openVideos(), name);
    }

    /** The front door camera's recorded videos, opened from its player's More menu, on the cloud tab. */
    private static RecordedVideosWithModeActivity openVideos() throws Exception {
        Activity home = AppLauncher.logInHome();
        Player1Activity player = AppLauncher.playCamera(home, "Front Door").get();
        AppLauncher.window(player, R.id.player1bar_ib_setting).findViewById(R.id.player1bar_ib_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_cll_recorded_videos).performClick();
        RecordedVideosWithModeActivity videos = Robolectric.buildActivity(RecordedVideosWithModeActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) videos.findViewById(R.id.icontitle)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (AppLauncher.texts(tabs.getChildAt(i)).contains("Events")) {
                tabs.getChildAt(i).performClick();
            }
        }
        AppLauncher.await(() -> row(videos, "Porch visitor.mp4") != null);
        return videos;
    }

    /** Taps the clip's cell in the list and opens the clip viewer it starts. */
    private static VideoViewActivity play(RecordedVideosWithModeActivity videos, String name) throws Exception {
        cell(videos, name).performClick();
        Intent[] open = new Intent[1];
        AppLauncher.await(() -> {
            Intent started = shadowOf(videos).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(VideoViewActivity.class.getName())) {
                open[0] = started;
            }
            return open[0] != null;
        });
        VideoViewActivity clip = Robolectric.buildActivity(VideoViewActivity.class, open[0]).setup().get();
        AppLauncher.await(() -> video(clip).isPlaying());
        return clip;
    }

    /** The clip's cell: its line of texts and buttons, its download progress and its actions. */
    private static ViewGroup cell(Activity videos, String name) {
        return (ViewGroup) row(videos, name).getChildAt(0);
    }

    private static CLVideoPlayer video(Activity clip) {
        return (CLVideoPlayer) clip.findViewById(R.id.video_view_clvp_video);
    }

    /** The list row of the clip with that name on the shown page, or null while not listed. */
    private static ViewGroup row(Activity videos, String name) {
        ViewPager pager = (ViewPager) videos.findViewById(R.id.vPager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            ListView list = (ListView) pager.getChildAt(p).findViewById(R.id.video_date_list);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row instanceof ViewGroup && AppLauncher.texts(row).contains(name)) {
                    return (ViewGroup) row;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingACloudClipPlaysIt() throws Exception {
        VideoViewActivity clip = openClip("Porch visitor.mp4");
        assertTrue(video(clip).isPlaying());
        assertTrue(AppLauncher.texts(AppLauncher.window(clip, R.id.pause)).contains("Porch visitor.mp4"));
    }

    /** The play button pauses and resumes the clip; the arrows seek five seconds on and back. */
    @Test
    public void theClipsControlsPauseAndSeek() throws Exception {
        VideoViewActivity clip = openClip("Porch visitor.mp4");
        View bar = AppLauncher.window(clip, R.id.pause);
        bar.findViewById(R.id.pause).performClick();
        AppLauncher.await(() -> false);
        assertTrue(video(clip).isPaused());
        bar.findViewById(R.id.ffwd).performClick();
        bar.findViewById(R.id.ffwd).performClick();
        assertEquals(10000, video(clip).getCurrentPosition());
        bar.findViewById(R.id.rew).performClick();
        assertEquals(5000, video(clip).getCurrentPosition());
        bar.findViewById(R.id.pause).performClick();
        AppLauncher.await(() -> video(clip).isPlaying());
        assertTrue(video(clip).isPlaying());
    }

    /** The row's arrow opens its actions; Download saves the clip, which then plays from its file. */
    @Test
    public void aDownloadedClipPlaysFromItsFile() throws Exception {
        RecordedVideosWithModeActivity videos = openVideos();
        ((ViewGroup) cell(videos, "Porch visitor.mp4").getChildAt(0)).getChildAt(4).performClick();
        ((ViewGroup) cell(videos, "Porch visitor.mp4").getChildAt(2)).getChildAt(0).performClick();
        File saved = new File(DownloadService.getDownloadDir(), "Porch visitor.mp4");
        AppLauncher.await(() -> saved.isFile() && cell(videos, "Porch visitor.mp4").getChildAt(1).getVisibility() == View.GONE);
        VideoViewActivity clip = play(videos, "Porch visitor.mp4");
        assertEquals(2, clip.getIntent().getIntExtra("com.loosafe17see.ali.userdeftype", 0));
        assertEquals(saved.getAbsolutePath(), clip.getIntent().getStringExtra("com.loosafe17see.ali.path"));
        assertTrue(video(clip).isPlaying());
    }
}
