package com.arcsoft.closeli.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        return play(openVideos().get(), name).get();
    }

    /** The front door camera's recorded videos, opened from its player's More menu, on the cloud tab. */
    private static ActivityController<RecordedVideosWithModeActivity> openVideos() throws Exception {
        Activity home = AppLauncher.logInHome();
        Player1Activity player = AppLauncher.playCamera(home, "Front Door").get();
        AppLauncher.window(player, R.id.player1bar_ib_setting).findViewById(R.id.player1bar_ib_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_cll_recorded_videos).performClick();
        ActivityController<RecordedVideosWithModeActivity> controller = Robolectric.buildActivity(
                RecordedVideosWithModeActivity.class, shadowOf(player).getNextStartedActivity()).setup();
        RecordedVideosWithModeActivity videos = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) videos.findViewById(R.id.icontitle)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (AppLauncher.texts(tabs.getChildAt(i)).contains("Events")) {
                tabs.getChildAt(i).performClick();
            }
        }
        AppLauncher.await(() -> row(videos, "Porch visitor.mp4") != null);
        return controller;
    }

    /** Taps the clip's cell in the list and opens the clip viewer it starts, once it plays. */
    private static ActivityController<VideoViewActivity> play(RecordedVideosWithModeActivity videos, String name) throws Exception {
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
        ActivityController<VideoViewActivity> clip = Robolectric.buildActivity(VideoViewActivity.class, open[0]).setup();
        AppLauncher.await(() -> video(clip.get()).isPlaying());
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
        int paused = video(clip).getCurrentPosition();
        bar.findViewById(R.id.ffwd).performClick();
        bar.findViewById(R.id.ffwd).performClick();
        assertEquals(paused + 10000, video(clip).getCurrentPosition());
        bar.findViewById(R.id.rew).performClick();
        assertEquals(paused + 5000, video(clip).getCurrentPosition());
        bar.findViewById(R.id.pause).performClick();
        AppLauncher.await(() -> video(clip).isPlaying());
        assertTrue(video(clip).isPlaying());
    }

    /** Paused, the bars hidden by a tap on the title come back on a tap with the clip's actions. */
    @Test
    public void pausedTheBarsComeBackWithTheActions() throws Exception {
        VideoViewActivity clip = openClip("Porch visitor.mp4");
        View bar = AppLauncher.window(clip, R.id.pause);
        bar.findViewById(R.id.pause).performClick();
        bar.findViewById(R.id.player1bar_maintitle).performClick();
        AppLauncher.await(() -> !bar.findViewById(R.id.tablet_actions_save).isShown());
        long t = SystemClock.uptimeMillis();
        bar.findViewById(R.id.favoritesbar_viewcontainer).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        AppLauncher.await(() -> bar.findViewById(R.id.tablet_actions_save).isShown());
        assertTrue(bar.findViewById(R.id.tablet_actions_save).isShown());
    }

    /** The seek bar follows the playing clip: 3 s into the 30 s clip it stands at a tenth. */
    @Test
    public void theSeekBarFollowsTheClip() throws Exception {
        VideoViewActivity clip = openClip("Porch visitor.mp4");
        SeekBar seek = AppLauncher.window(clip, R.id.mediacontroller_progress).findViewById(R.id.mediacontroller_progress);
        int start = video(clip).getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals((start + 3000) / 30, seek.getProgress(), 34);
    }

    /** The row's arrow opens its actions; Download saves the clip, which then plays from its file. */
    @Test
    public void aDownloadedClipPlaysFromItsFile() throws Exception {
        RecordedVideosWithModeActivity videos = openVideos().get();
        ((ViewGroup) cell(videos, "Porch visitor.mp4").getChildAt(0)).getChildAt(4).performClick();
        ((ViewGroup) cell(videos, "Porch visitor.mp4").getChildAt(2)).getChildAt(0).performClick();
        File saved = new File(DownloadService.getDownloadDir(), "Porch visitor.mp4");
        AppLauncher.await(() -> saved.isFile() && cell(videos, "Porch visitor.mp4").getChildAt(1).getVisibility() == View.GONE);
        VideoViewActivity clip = play(videos, "Porch visitor.mp4").get();
        assertEquals(2, clip.getIntent().getIntExtra("com.loosafe17see.ali.userdeftype", 0));
        assertEquals(saved.getAbsolutePath(), clip.getIntent().getStringExtra("com.loosafe17see.ali.path"));
        assertTrue(video(clip).isPlaying());
    }

    /** Watches the bar for the done word, which slides in and out again, so each laid-out frame
     * is looked at; the flag stays set once it has shown. */
    private static boolean[] watchForDone(View bar) {
        boolean[] done = new boolean[1];
        bar.getViewTreeObserver().addOnGlobalLayoutListener(() -> done[0] |= AppLauncher.texts(bar).contains("Download complete"));
        return done;
    }

    /** Save in the viewer downloads the clip: the done word shows and Save is disabled. */
    @Test
    public void saveInTheViewerEndsDone() throws Exception {
        VideoViewActivity clip = openClip("Porch visitor.mp4");
        View bar = AppLauncher.window(clip, R.id.pause);
        boolean[] done = watchForDone(bar);
        bar.findViewById(R.id.tablet_actions_save).performClick();
        AppLauncher.await(() -> done[0]);
        assertTrue(done[0]);
        assertFalse(bar.findViewById(R.id.tablet_actions_save).isEnabled());
    }

    /** Save without network tells so; Save again once the network is back downloads the clip. */
    @Test
    public void saveAgainWithTheNetworkBackEndsDone() throws Exception {
        VideoViewActivity clip = openClip("Porch visitor.mp4");
        View bar = AppLauncher.window(clip, R.id.pause);
        boolean[] done = watchForDone(bar);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        bar.findViewById(R.id.tablet_actions_save).performClick();
        AppLauncher.await(() -> "Unable to connect to the internet.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unable to connect to the internet.", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(bar.findViewById(R.id.tablet_actions_save).isShown());
        bar.findViewById(R.id.tablet_actions_save).performClick();
        AppLauncher.await(() -> done[0]);
        assertTrue(done[0]);
    }

    /** The speed buttons show; at 2x the 30 s clip plays out in 15 s, and the viewer then holds it
     * paused at its start. The viewer's fit-screen thread retries through SystemClock.sleep(100),
     * which moves Robolectric's clock, at most 30 times: so the clip may have played up to 3 s
     * before the speed tap, and up to 3 s (6 s at 2x) after its restart before the pause. */
    @Test
    public void atDoubleSpeedTheClipEndsInHalfItsLength() throws Exception {
        VideoViewActivity clip = openClip("Porch visitor.mp4");
        View bar = AppLauncher.window(clip, R.id.pause);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.fast_playing).getVisibility());
        bar.findViewById(R.id.fast_playing_2x).performClick();
        int start = video(clip).getCurrentPosition();
        int playFor = (30000 - start) / 2 - 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(playFor));
        assertTrue(video(clip).isPlaying());
        assertEquals(start + 2 * playFor, video(clip).getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppLauncher.await(() -> video(clip).isPaused());
        assertTrue(video(clip).isPaused());
        assertTrue(video(clip).getCurrentPosition() <= 6000);
    }

    /** Back from a clip brings the list back (resumed), where another clip opens. */
    @Test
    public void anotherClipOpensAfterTheFirstIsClosed() throws Exception {
        ActivityController<RecordedVideosWithModeActivity> videos = openVideos();
        ActivityController<VideoViewActivity> first = play(videos.get(), "Porch visitor.mp4");
        videos.pause().stop();
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        videos.restart().start().resume();
        VideoViewActivity second = play(videos.get(), "Parcel delivered.mp4").get();
        assertTrue(video(second).isPlaying());
        assertTrue(AppLauncher.texts(AppLauncher.window(second, R.id.pause)).contains("Parcel delivered.mp4"));
    }

    /** A clip tapped with the phone turned upright: the viewer asks to be turned sideways, and
     * Back closes it cleanly. */
    @Test
    public void aClipOpenedUprightClosesOnBack() throws Exception {
        RecordedVideosWithModeActivity videos = openVideos().get();
        RuntimeEnvironment.setQualifiers("+port");
        ActivityController<VideoViewActivity> clip = play(videos, "Porch visitor.mp4");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, clip.get().getRequestedOrientation());
        clip.get().onBackPressed();
        assertTrue(clip.get().isFinishing());
        clip.pause().stop().destroy();
        assertTrue(clip.get().isDestroyed());
    }

    /** Rename in the viewer of a clip opened from the list renames it in the cloud. */
    @Test
    public void renamingTheOpenClipStoresTheNewName() throws Exception {
        VideoViewActivity clip = openClip("Porch visitor.mp4");
        View bar = AppLauncher.window(clip, R.id.pause);
        bar.findViewById(R.id.tablet_actions_rename).performClick();
        // The dialog fills its field with the clip's name once shown.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_dlg_input_new_name)).setText("Front porch");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> AppLauncher.texts(bar).contains("Front porch"));
        assertEquals("Front porch.mp4", CloudState.load().getJSONArray("clips").getJSONObject(0).getString("fileName"));
    }
}
