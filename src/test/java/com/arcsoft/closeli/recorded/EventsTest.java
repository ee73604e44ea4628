package com.arcsoft.closeli.recorded;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.EventsActivity;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.loosafe17see.ali.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EventsTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** The camera row's clips button lists the camera's events, newest first; tapping one opens the player at its middle. */
    @Test
    public void theCameraRowListsItsEventsAndOpensOneAtItsTime() throws Exception {
        // The camera has a recording plan.
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("status", "1").put("iDVRDays", "7");
        CloudState.save(state);
        Activity home = AppLauncher.logInHome();
        home.findViewById(R.id.camera_item_ll_my_clips).performClick();
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) events.findViewById(android.R.id.content)).getChildAt(0);
        ExpandableListView list = (ExpandableListView) root.getChildAt(0);
        AppLauncher.await(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        RecyclerView gallery = (RecyclerView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)
                .findViewById(R.id.event_gallery);
        RecyclerView.Adapter adapter = gallery.getAdapter();
        RecyclerView.ViewHolder item = adapter.createViewHolder(gallery, adapter.getItemViewType(0));
        adapter.bindViewHolder(item, 0);
        item.itemView.performClick();
        Intent play = shadowOf(events).getNextStartedActivity();
        JSONObject newest = CloudState.load().getJSONArray("events").getJSONObject(1);
        assertEquals(Player1Activity.class.getName(), play.getComponent().getClassName());
        assertEquals((newest.getLong("startTime") + newest.getLong("endTime")) / 2,
                play.getLongExtra("com.loosafe17see.ali.EventStartTime", 0));
    }
}
