package com.arcsoft.closeli.recorded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.VideoViewActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving the event under the player's timeline as a cloud clip (the timeline built with the DVR plan on). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EventSaveTest {

    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** The camera records a motion and a sound event at once, now; the clip button under the timeline
     * saves the event there, named "Doorstep": the cloud makes a file of each recorded section, the
     * clip viewer plays the first and the clip strip's next one plays the second. */
    @Test
    public void theClipButtonSavesTheEventAsACloudClipOfItsSections() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject state = CloudState.load();
        state.put("events", new JSONArray()
                .put(new JSONObject().put("eventId", 7201).put("did", FRONT_DOOR).put("eventType", 1)
                        .put("name", "motion").put("startTime", now - 60000).put("endTime", now + 60000))
                .put(new JSONObject().put("eventId", 7202).put("did", FRONT_DOOR).put("eventType", 2)
                        .put("name", "sound").put("startTime", now - 30000).put("endTime", now + 90000)));
        CloudState.save(state);
        Activity home = AppLauncher.logInHome();
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class,
                AppLauncher.tapCamera(home, "Front Door")).setup().get();
        AppLauncher.await(() -> TimelineDataManager.getInstance().getData() != null
                && TimelineDataManager.getInstance().getData().getEventCount() == 2);

        AppLauncher.window(player, R.id.player1bar_bottom_iv_clip).findViewById(R.id.player1bar_bottom_iv_clip).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.event_save_edit_tv_title)).setText("Doorstep");
        ViewGroup form = (ViewGroup) ((ViewGroup) save.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) form.getChildAt(form.getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        Intent[] open = new Intent[1];
        AppLauncher.await(() -> {
            Intent started = shadowOf(player).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(VideoViewActivity.class.getName())) {
                open[0] = started;
            }
            return open[0] != null;
        });

        JSONArray clips = CloudState.load().getJSONArray("clips");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < clips.length(); i++) {
            names.add(clips.getJSONObject(i).getString("fileName"));
        }
        assertEquals(Arrays.asList("Porch visitor.mp4", "Parcel delivered.mp4", "Doorstep.mp4", "Doorstep.mp4"), names);
        assertArrayEquals(new long[] {clips.getJSONObject(2).getLong("fileId"), clips.getJSONObject(3).getLong("fileId")},
                open[0].getLongArrayExtra("com.loosafe17see.ali.itemids"));
        VideoViewActivity clip = Robolectric.buildActivity(VideoViewActivity.class, open[0]).setup().get();
        CLVideoPlayer video = (CLVideoPlayer) clip.findViewById(R.id.video_view_clvp_video);
        AppLauncher.await(video::isPlaying);
        assertTrue(AppLauncher.texts(AppLauncher.window(clip, R.id.pause)).contains("Doorstep"));

        AdapterView<?> strip = (AdapterView<?>) AppLauncher.window(clip, R.id.clips_view).findViewById(R.id.clips_view);
        strip.performItemClick(strip.getAdapter().getView(1, null, strip), 1, 0);
        AppLauncher.await(video::isPlaying);
        assertTrue(video.isPlaying());
        assertTrue(AppLauncher.texts(AppLauncher.window(clip, R.id.pause)).contains("Doorstep(1)"));
    }

}
