/*
 * Seeds the cloud with two overlapping events on Front Door around the present, then walks the
 * player. A tap on the timeline shows a thumbnail, clicking it plays the recording, the player's
 * Save opens EventSaveEditActivity, and the editor's Save stores clips under the title Doorstep.
 * The test reads the clips back from the stored cloud state and checks which activity the editor
 * started. Each step waits with AppLauncher.await because the screens fill in from the cloud after
 * they open.
 */
package com.arcsoft.closeli.recorded;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.RecordedVideosWithModeActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.setting.EventSaveEditActivity;
import com.loosafe17see.ali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Saving the event under the player's timeline as a cloud clip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EventSaveTest {

    /**
     * The camera's device id, set as each event's did so the events belong to Front Door.
     */
    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** The camera records a motion and a sound event at once, now; on the phone, while the recording
     * under the timeline plays, the player's Save opens the event editor for the event there; Save,
     * under the name "Doorstep", makes a cloud clip of each recorded section and opens the camera's
     * recorded videos. */
    @Test
    public void theSaveButtonSavesTheEventInTheEventEditor() throws Exception {
        // The events straddle this moment: motion runs from 60 s before to 60 s after, sound from
        // 30 s before to 90 s after, so they overlap for 90 s.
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
        // The player is ready once the timeline data holds both seeded events.
        AppLauncher.await(() -> TimelineDataManager.getInstance().getData() != null
                && TimelineDataManager.getInstance().getData().getEventCount() == 2);

        // A tap on the timeline at its cursor shows the thumbnail of the recording there; its tap plays it.
        View timeline = AppLauncher.window(player, R.id.timeline).findViewById(R.id.timeline);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point (100, 50), 100 ms apart, make a tap; both events use
        // t as their down time.
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
        View thumbnail = AppLauncher.window(player, R.id.icon_play);
        AppLauncher.await(() -> thumbnail.findViewById(R.id.icon_play).getVisibility() == View.VISIBLE);
        thumbnail.performClick();
        View save = AppLauncher.window(player, R.id.player1bar_ib_save).findViewById(R.id.player1bar_ib_save);
        // Save is clicked only once it is both shown and enabled.
        AppLauncher.await(() -> save.isShown() && save.isEnabled());
        save.performClick();
        Intent edit = shadowOf(player).getNextStartedActivity();
        assertEquals(EventSaveEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is built from the intent the player started, as the system would start it.
        EventSaveEditActivity editor = Robolectric.buildActivity(EventSaveEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.event_save_edit_tv_title)).setText("Doorstep");
        editor.findViewById(R.id.event_save_edit_tv_save).performClick();
        // The clips are read only after the editor finishes.
        AppLauncher.await(editor::isFinishing);

        JSONArray clips = CloudState.load().getJSONArray("clips");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < clips.length(); i++) {
            names.add(clips.getJSONObject(i).getString("fileName"));
        }
        // The two seeded clips stay first, and two Doorstep clips follow, one for each recorded
        // section.
        assertEquals(Arrays.asList("Porch visitor.mp4", "Parcel delivered.mp4", "Doorstep.mp4", "Doorstep.mp4"), names);
        assertEquals(RecordedVideosWithModeActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
