/*
 * Tests the timeline bar under the live view and the highlights screen. The timeline tests cover
 * dragging to a recorded section and playing it, jumping with the day, hour and minute wheels, and
 * a camera whose sections come from its SD card. Each test seeds events or card records in the
 * cloud state and opens the player. It then waits on TimelineDataManager's data before touching
 * the Timeline view found in the control window. drag feeds a slow hand-made gesture so a view
 * scrolls by about the distance given, and tapThumbnail plays the clip the thumbnail's tag names.
 * Times are epoch milliseconds throughout.
 */
package com.arcsoft.closeli.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.FavoriteDownActivity;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.spinnerwheel.AbstractWheel;
import com.arcsoft.p2p.P2PWrapper;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline under the live view (built with the DVR plan on) and the highlights screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class TimelineTest {

    /**
     * The device id the events and camera settings are tied to; the list is tapped by the name
     * "Front Door".
     */
    private static final String FRONT_DOOR = "xxxxS_00a0b1c2d3e4";

    @Before
    public void freshCloud() throws Exception {
        // The cloud state is reset, then login and cached cameras are dropped, so each test starts
        // logged out.
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** Logs in, taps the front door camera and returns its player once the stream plays. */
    private static Player1Activity openPlayer() throws Exception {
        Activity home = AppLauncher.logInHome();
        return AppLauncher.playCamera(home, "Front Door").get();
    }

    private static CLVideoPlayer video(Activity player) {
        return (CLVideoPlayer) player.findViewById(R.id.dh_player);
    }

    /** Drags the view sideways (dx) or up/down (dy) as a finger does. */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down at (100, 100), then four moves 20 ms apart, each a quarter of the way: for dx 200
        // the x values run 150, 200, 250, 300.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + dx * i / 4, 100 + dy * i / 4, 0));
        }
        // The finger rests before it lifts: no fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1900, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        // Lifts 100 ms after the last move and at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /** Plays the clip the timeline's thumbnail shows, as a tap on it does; returns its start. */
    private static long tapThumbnail(Player1Activity player) {
        View thumbnail = AppLauncher.window(player, R.id.icon_play);
        // The thumbnail must be visible, or the test fails before any click.
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The start is read from the TimelineItem kept in the view's tag.
        long start = ((TimelineItem) thumbnail.getTag()).getStartTime();
        thumbnail.performClick();
        return start;
    }

    @Test
    public void draggingTheTimelineToARecordingPlaysThatSectionUntilTheAppIsLeft() throws Exception {
        // The events come from EventsTest's recent set, and the wait below expects them to make
        // two sections.
        CloudState.save(CloudState.load().put("events", com.arcsoft.closeli.recorded.EventsTest.recentEvents()));
        ActivityController<Player1Activity> controller = AppLauncher.playCamera(AppLauncher.logInHome(), "Front Door");
        Player1Activity player = controller.get();
        AppLauncher.await(() -> TimelineDataManager.getInstance().getData() != null
                && TimelineDataManager.getInstance().getData().getSectionCount() == 2);
        Timeline timeline = (Timeline) AppLauncher.window(player, R.id.timeline).findViewById(R.id.timeline);
        // The timeline is laid out at 1200 x 100 px directly, as the test touches it without a
        // full layout pass.
        timeline.layout(0, 0, 1200, 100);
        TimelineItem section = TimelineDataManager.getInstance().getData().getSection(0);
        // The target is the section's midpoint: a section starting at 10:00 and lasting 20 minutes
        // gives 10:10.
        long target = section.getStartTime() + section.getDuration() / 2;
        // A first drag a little short of the section by the zoom's pixels per hour, then a second one
        // measured by what the first moved.
        float dx = (float) ((timeline.getCenterTime() - target) * timeline.getScaleFactor()
                * player.getResources().getDisplayMetrics().density / 3600000d) - 40;
        // The first drag is the time gap times the scale factor times density, over ms per hour,
        // less 40: a 1 h gap at scale 100 and density 2 is 200 px, so 160 px.
        long before = timeline.getCenterTime();
        drag(timeline, dx, 0);
        // The second drag scales the first one's pixels by the gap left over the time it moved: if
        // 160 px moved 48 minutes and 12 remain, it drags 40 px.
        drag(timeline, (timeline.getCenterTime() - target) * dx / (before - timeline.getCenterTime()), 0);
        assertTrue(section.containsTime(timeline.getCenterTime()));
        long start = tapThumbnail(player);
        AppLauncher.await(() -> video(player).isPlaying());
        assertTrue(section.containsTime(start));
        assertTrue(video(player).isPlaying());
        assertEquals(View.VISIBLE, AppLauncher.window(player, R.id.timeline).findViewById(R.id.player1bar_playback_icon).getVisibility());

        // Leaving the app stops the recording (the player holds no stream, not a paused one) and keeps
        // the record under the cursor; coming back goes through the camera's check to live.
        controller.pause().stop();
        // After stop the player must hold no stream, not a paused one.
        assertTrue(video(player).isIdle());
        // Coming back, the live icon rather than the playback one must show once the stream plays
        // again.
        controller.restart().resume();
        AppLauncher.await(() -> video(player).isPlaying());
        assertTrue(video(player).isPlaying());
        assertEquals(View.VISIBLE, AppLauncher.window(player, R.id.timeline).findViewById(R.id.player1bar_live_icon).getVisibility());
    }

    @Test
    public void theDayHourAndMinuteWheelsJumpToARecordingOfAnEarlierDay() throws Exception {
        Calendar when = Calendar.getInstance();
        // Going back 26 h 2 min puts the target on an earlier calendar day, and zeroing seconds
        // and milliseconds puts it on a whole minute the wheels can reach.
        when.add(Calendar.MINUTE, -(26 * 60 + 2));
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        long target = when.getTimeInMillis();
        JSONObject state = CloudState.load();
        // One motion event runs from a minute before the target to two minutes after, so the
        // target lies inside the recording.
        state.put("events", new JSONArray().put(new JSONObject().put("eventId", 7101).put("did", FRONT_DOOR)
                .put("eventType", 1).put("name", "motion").put("startTime", target - 60000).put("endTime", target + 120000)));
        CloudState.save(state);
        Player1Activity player = openPlayer();
        AppLauncher.await(() -> TimelineDataManager.getInstance().getRecordAt(target) != null);

        AppLauncher.window(player, R.id.current_day).findViewById(R.id.current_day).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AbstractWheel day = (AbstractWheel) dialog.findViewById(R.id.timeline_select_time_dialog_sw_date);
        AbstractWheel hour = (AbstractWheel) dialog.findViewById(R.id.timeline_select_time_dialog_sw_hour);
        AbstractWheel minute = (AbstractWheel) dialog.findViewById(R.id.timeline_select_time_dialog_sw_minute);
        Calendar today = Calendar.getInstance();
        // Whole days between the two midnights, rounded so a daylight-saving day of 23 or 25 h
        // still counts as 1.
        int days = (int) Math.round((dayStart(today) - dayStart(when)) / 86400000d);
        // Each wheel step is taken as 40 dp, turned into pixels.
        float step = 40 * player.getResources().getDisplayMetrics().density;
        // The day wheel is dragged one step per day back from today.
        drag(day, 0, days * step);
        // The hour and minute wheels are dragged by the gap between their current item and the
        // target's: from hour 14 to 12 is 2 steps.
        drag(hour, 0, (hour.getCurrentItem() - when.get(Calendar.HOUR_OF_DAY)) * step);
        drag(minute, 0, (minute.getCurrentItem() - when.get(Calendar.MINUTE)) * step);
        dialog.findViewById(R.id.timeline_select_time_dialog_tv_confirm).performClick();
        Timeline timeline = (Timeline) AppLauncher.window(player, R.id.timeline).findViewById(R.id.timeline);
        // Confirming must centre the timeline exactly on the target minute.
        assertEquals(target, timeline.getCenterTime());
        // The thumbnail's item is expected to start at the target itself, not at the event's start
        // a minute earlier.
        assertEquals(target, tapThumbnail(player));
        AppLauncher.await(() -> video(player).isPlaying());
        assertTrue(video(player).isPlaying());
    }

    private static long dayStart(Calendar c) {
        // A clone is changed so the caller's calendar keeps its time.
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    /** The camera's timeline source set to its SD card: the timeline shows the sections recorded on
     * the card (read over the relay), not the cloud's. */
    @Test
    public void aCameraShowingItsSdCardPutsTheCardsSectionsOnTheTimeline() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject state = CloudState.load();
        // The first device's viewTimeline is set to "2"; the sections awaited below are then
        // expected to match the card's records.
        state.getJSONArray("devices").getJSONObject(0).getJSONObject("settingValues").put("viewTimeline", "2");
        JSONArray records = new JSONArray();
        Set<Long> starts = new HashSet<>();
        // Three 10-minute records 3, 5 and 26 hours ago, the last on an earlier day; a set lets
        // the starts compare in any order.
        for (long hoursAgo : new long[]{3, 5, 26}) {
            starts.add(now - hoursAgo * 3600000);
            records.put(new JSONObject().put("startTime", now - hoursAgo * 3600000).put("endTime", now - hoursAgo * 3600000 + 600000));
        }
        P2PWrapper.cameraSettings(state, FRONT_DOOR).getJSONObject("cSDCard").put("records", records);
        CloudState.save(state);
        openPlayer();
        AppLauncher.await(() -> TimelineDataManager.getInstance().getData() != null
                && TimelineDataManager.getInstance().getData().getSectionCount() == 3);
        Set<Long> shown = new HashSet<>();
        for (int i = 0; i < TimelineDataManager.getInstance().getData().getSectionCount(); i++) {
            shown.add(TimelineDataManager.getInstance().getData().getSection(i).getStartTime());
        }
        assertEquals(starts, shown);
    }

    @Test
    public void theHighlightsButtonPlaysTheCamerasHighlights() throws Exception {
        Player1Activity player = openPlayer();
        AppLauncher.window(player, R.id.player1bar_highlights).findViewById(R.id.player1bar_highlights).performClick();
        Intent open = shadowOf(player).getNextStartedActivity();
        assertEquals(FavoriteDownActivity.class.getName(), open.getComponent().getClassName());
        Activity highlights = Robolectric.buildActivity(FavoriteDownActivity.class, open).setup().get();
        // The highlights screen's player is taken as the first child of its content view.
        CLVideoPlayer video = (CLVideoPlayer) ((ViewGroup) highlights.findViewById(android.R.id.content)).getChildAt(0);
        AppLauncher.await(() -> video.isPlaying());
        assertTrue(video.isPlaying());
        // The screen's title is expected to be the camera's name.
        assertEquals("Front Door", highlights.getTitle().toString());
    }
}
