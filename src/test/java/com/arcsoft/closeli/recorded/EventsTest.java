/*
 * Tests the events page reached from the home screen's clips button. recentEvents builds event
 * JSON for the first device, and openEvents logs in, clicks the button and waits for two groups.
 * Each test first writes events and the device's status and iDVRDays into the cloud state. The
 * tests check three things: tapping an event starts Player1Activity at the event's midpoint and
 * plays there; events older than the shown days leave only the no-data text; and groups follow the
 * day at the camera and the Sound filter.
 */
package com.arcsoft.closeli.recorded;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.EventsActivity;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.widget.Timeline;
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

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EventsTest {

    /**
     * Resets the stored cloud, logs out and releases cameras so no test sees another's state.
     */
    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** The front door camera's events of today: a motion two hours ago and a sound an hour ago, a minute each. */
    public static org.json.JSONArray recentEvents() throws Exception {
        // Rounds down to a whole minute, so 12:34:56.789 becomes 12:34:00.000 and every event time
        // is a whole minute.
        long now = System.currentTimeMillis() / 60000L * 60000L;
        org.json.JSONArray events = new org.json.JSONArray();
        for (int i = 0; i < 2; i++) {
            // i = 0 starts two hours back and i = 1 one hour back, with ids 7001 and 7002 and
            // types 1 and 2, so the sound event is the newer one.
            long start = now - (2 - i) * 3600000L;
            events.put(new JSONObject().put("eventId", 7001 + i).put("did", "xxxxS_00a0b1c2d3e4").put("eventType", 1 + i)
                    .put("name", i == 0 ? "motion" : "sound").put("startTime", start).put("endTime", start + 60000L));
        }
        // Public and static so other tests can seed the same two events.
        return events;
    }

    /** Logs in and taps Front Door's clips button: its events page, once it lists two groups. */
    private static EventsActivity openEvents() throws Exception {
        Activity home = AppLauncher.logInHome();
        // The camera row's clips button starts the events page, and its intent is replayed into a
        // built activity.
        home.findViewById(R.id.camera_item_ll_my_clips).performClick();
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ExpandableListView list = (ExpandableListView) events.findViewById(R.id.events_lv_list);
        // Returns only once the adapter reports two groups, so callers must seed events that fall
        // into two groups.
        AppLauncher.await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        return events;
    }

    /** The camera row's clips button lists the camera's events, newest first; tapping one opens the player at its middle, which plays the event's recording with the
     * timeline's centre at the event. */
    @Test
    public void theCameraRowListsItsEventsAndOpensOneAtItsTime() throws Exception {
        // The camera has a recording plan.
        JSONObject state = CloudState.load();
        // Per the test's own comment, status "1" with iDVRDays "7" gives the camera a recording
        // plan.
        state.getJSONArray("devices").getJSONObject(0).put("status", "1").put("iDVRDays", "7");
        state.put("events", recentEvents());
        CloudState.save(state);
        EventsActivity events = openEvents();
        ExpandableListView list = (ExpandableListView) events.findViewById(R.id.events_lv_list);

        // The first child of the first group holds the gallery; since the list is newest first,
        // its first item is the sound event.
        RecyclerView gallery = (RecyclerView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)
                .findViewById(R.id.event_gallery);
        RecyclerView.Adapter adapter = gallery.getAdapter();
        // The item is created and bound by hand through the adapter and then clicked, without
        // laying out the RecyclerView.
        RecyclerView.ViewHolder item = adapter.createViewHolder(gallery, adapter.getItemViewType(0));
        adapter.bindViewHolder(item, 0);
        item.itemView.performClick();
        Intent play = shadowOf(events).getNextStartedActivity();
        // Index 1 of the stored events is the newer one from recentEvents.
        JSONObject newest = CloudState.load().getJSONArray("events").getJSONObject(1);
        assertEquals(Player1Activity.class.getName(), play.getComponent().getClassName());
        // The start time passed is the midpoint: a start S and an end S + 60000 give S + 30000.
        assertEquals((newest.getLong("startTime") + newest.getLong("endTime")) / 2,
                play.getLongExtra("com.loosafe17see.ali.EventStartTime", 0));
        Player1Activity player = Robolectric.buildActivity(Player1Activity.class, play).setup().get();
        CLVideoPlayer video = (CLVideoPlayer) player.findViewById(R.id.dh_player);
        View playback = AppLauncher.window(player, R.id.timeline).findViewById(R.id.player1bar_playback_icon);
        // Playback and the playback icon in the timeline's window are awaited together.
        AppLauncher.await(() -> video.isPlaying() && playback.getVisibility() == View.VISIBLE);
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, playback.getVisibility());
        Timeline timeline = (Timeline) AppLauncher.window(player, R.id.timeline).findViewById(R.id.timeline);
        // The timeline's centre must fall inside the event's minute.
        assertTrue(timeline.getCenterTime() >= newest.getLong("startTime") && timeline.getCenterTime() <= newest.getLong("endTime"));
    }

    /** A camera whose only event is older than the list's days: the page says it has no video. */
    @Test
    public void aCameraWithoutRecentEventsShowsItHasNone() throws Exception {
        // Thirty days back, beyond the seven days that iDVRDays sets.
        long old = System.currentTimeMillis() / 60000 * 60000 - 30 * 24 * 3600000L;
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("status", "1").put("iDVRDays", "7");
        state.put("events", new JSONArray().put(new JSONObject().put("eventId", 7401).put("did", "xxxxS_00a0b1c2d3e4")
                .put("eventType", 1).put("name", "motion").put("startTime", old).put("endTime", old + 60000)));
        CloudState.save(state);
        Activity home = AppLauncher.logInHome();
        home.findViewById(R.id.camera_item_ll_my_clips).performClick();
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View noData = events.findViewById(R.id.events_tv_no_data);
        AppLauncher.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    /** Events at the same time of day on two days head two groups, each titled with its day and its
     * time at the camera (Front Door is in Shanghai); picking Sound keeps the sound event's group only. */
    @Test
    public void theListGroupsEventsByDayAtTheCameraAndFiltersByType() throws Exception {
        // today is two hours back, rounded to a minute; yesterday is exactly 24 hours earlier, at
        // the same time of day.
        long today = System.currentTimeMillis() / 60000 * 60000 - 2 * 3600000;
        long yesterday = today - 24 * 3600000;
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("status", "1").put("iDVRDays", "7");
        state.put("events", new JSONArray()
                .put(new JSONObject().put("eventId", 7301).put("did", "xxxxS_00a0b1c2d3e4").put("eventType", 1)
                        .put("name", "motion").put("startTime", yesterday).put("endTime", yesterday + 60000))
                .put(new JSONObject().put("eventId", 7302).put("did", "xxxxS_00a0b1c2d3e4").put("eventType", 2)
                        .put("name", "sound").put("startTime", today).put("endTime", today + 60000)));
        CloudState.save(state);
        EventsActivity events = openEvents();
        ExpandableListView list = (ExpandableListView) events.findViewById(R.id.events_lv_list);

        // The group titles are formatted in the Shanghai zone, so the check holds whatever zone
        // the test runs in.
        SimpleDateFormat camera = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        camera.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // The titles are compared as sets, so the order of the groups does not matter.
        assertEquals(new HashSet<>(Arrays.asList(camera.format(new Date(yesterday)), camera.format(new Date(today)))),
                new HashSet<>(Arrays.asList(list.getExpandableListAdapter().getGroup(0), list.getExpandableListAdapter().getGroup(1))));
        // Choosing Sound keeps only the type 2 event, so one group remains: today's.
        events.findViewById(R.id.events_rb_sound).performClick();
        AppLauncher.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(camera.format(new Date(today)), list.getExpandableListAdapter().getGroup(0));
    }
}
