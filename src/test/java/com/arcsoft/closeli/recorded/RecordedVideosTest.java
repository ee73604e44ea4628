package com.arcsoft.closeli.recorded;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.RecordedVideosWithModeActivity;
import com.arcsoft.closeli.calendar.MonthActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.ui.RecordedVideosPage;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        Activity home = AppLauncher.logInHome();
        Player1Activity player = AppLauncher.playCamera(home, "Front Door").get();
        AppLauncher.window(player, R.id.player1bar_ib_setting).findViewById(R.id.player1bar_ib_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_cll_recorded_videos).performClick();
        RecordedVideosWithModeActivity videos = Robolectric.buildActivity(RecordedVideosWithModeActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        // The screen asks the cloud for the list a second after it opens; the cloud's clips (mode 2)
        // are on the second tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tab(videos, "Events").performClick();
        AppLauncher.await(() -> rows(videos).contains("Porch visitor.mp4"));
        return videos;
    }

    /** The texts of the shown page's list, row by row (the small test screen lays out only the first). */
    static List<String> rows(Activity videos) {
        ListView list = (ListView) shownPage(videos).findViewById(R.id.video_date_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(AppLauncher.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The tab of the page with that title. */
    static View tab(Activity videos, String title) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) videos.findViewById(R.id.icontitle)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (AppLauncher.texts(tabs.getChildAt(i)).contains(title)) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    static View shownPage(Activity videos) {
        ViewPager pager = (ViewPager) videos.findViewById(R.id.vPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(pager.getCurrentItem()).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }


    /** The player's More menu lists the camera's clips from the cloud, a day at a time, under the cloud storage they use, on their tab and under All. */
    @Test
    public void theMoreMenuListsTheCamerasCloudClips() throws Exception {
        RecordedVideosWithModeActivity videos = openRecordedVideos();
        assertEquals(Arrays.asList("2025/12/15", "Parcel delivered.mp4", "01:00:00 PM", "3.07 MB",
                "Porch visitor.mp4", "12:00:00 PM", "2.05 MB"), rows(videos));
        // Each clip shows the picture the cloud keeps of it (decoded as the start draws: NATIVE).
        AppLauncher.await(() -> picture(clip(videos, "Porch visitor.mp4")).getDrawable() != null);
        assertNotNull(picture(clip(videos, "Porch visitor.mp4")).getDrawable());
        // 75 s of clips in two hours: shown to the minute above an hour.
        TextView storage = (TextView) shownPage(videos).findViewById(R.id.ll_c20_cloud_storage_tv_percent);
        AppLauncher.await(() -> storage.getText().length() > 0);
        assertEquals("Used: 2 min Free: 1 h 58 min", storage.getText().toString());
        // The first tab lists the clips of every kind.
        tab(videos, "All").performClick();
        AppLauncher.await(() -> rows(videos).contains("Porch visitor.mp4"));
        assertEquals(Arrays.asList("2025/12/15", "Parcel delivered.mp4", "01:00:00 PM", "3.07 MB",
                "Porch visitor.mp4", "12:00:00 PM", "2.05 MB"), rows(videos));
    }

    /** A session token the cloud no longer knows gets the list refused: the page stops loading instead of asking again. */
    @Test
    public void aRefusedListEndsLoading() throws Exception {
        Activity home = AppLauncher.logInHome();
        Player1Activity player = AppLauncher.playCamera(home, "Front Door").get();
        // The account logs in on another phone, which replaces the session token.
        JSONObject state = CloudState.load();
        CloudState.findAccount(state, "unified_id", "100001").put("token", "elsewhere");
        CloudState.save(state);
        AppLauncher.window(player, R.id.player1bar_ib_setting).findViewById(R.id.player1bar_ib_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_cll_recorded_videos).performClick();
        RecordedVideosWithModeActivity videos = Robolectric.buildActivity(RecordedVideosWithModeActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppLauncher.await(() -> !RecordedVideosPage.refreshing);
        assertFalse(RecordedVideosPage.refreshing);
        assertEquals(Arrays.asList(), rows(videos));
        // The load ends once: the refused list is not asked for again and again.
        Thread.sleep(1000);
        assertEquals(1, new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .filter(sent -> "com.loosafe17see.ali.videocompleted".equals(sent.getAction())).count());
    }

    /** The first picture in the view. */
    static ImageView picture(View view) {
        while (!(view instanceof ImageView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (ImageView) view;
    }

    /** The list's cell of the clip with that name. */
    static View clip(Activity videos, String name) {
        ListView list = (ListView) shownPage(videos).findViewById(R.id.video_date_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof ViewGroup && AppLauncher.texts(row).contains(name)) {
                return ((ViewGroup) row).getChildAt(0);
            }
        }
        throw new AssertionError("no clip " + name);
    }

    /** A long press selects a clip; More, Rename and a new name rename it in the cloud and on the list and close the selection. */
    @Test
    public void renamingAClipStoresTheNewName() throws Exception {
        RecordedVideosWithModeActivity videos = openRecordedVideos();
        clip(videos, "Porch visitor.mp4").performLongClick();
        videos.findViewById(R.id.actionmore).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.more_rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_dlg_input_new_name)).setText("Front porch");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> !videos.findViewById(R.id.topmultiselectmenu).isShown());
        assertFalse(videos.findViewById(R.id.topmultiselectmenu).isShown());
        assertEquals("Front porch.mp4", CloudState.load().getJSONArray("clips").getJSONObject(0).getString("fileName"));
        // The open list shows the new name.
        AppLauncher.await(() -> rows(videos).contains("Front porch.mp4"));
        assertEquals(Arrays.asList("2025/12/15", "Parcel delivered.mp4", "01:00:00 PM", "3.07 MB",
                "Front porch.mp4", "12:00:00 PM", "2.05 MB"), rows(videos));
        // Opened again, the list reads the clips from the cloud anew.
        RecordedVideosWithModeActivity again = Robolectric.buildActivity(RecordedVideosWithModeActivity.class,
                videos.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tab(again, "Events").performClick();
        AppLauncher.await(() -> rows(again).contains("Front porch.mp4"));
        assertEquals(Arrays.asList("2025/12/15", "Parcel delivered.mp4", "01:00:00 PM", "3.07 MB",
                "Front porch.mp4", "12:00:00 PM", "2.05 MB"), rows(again));
    }

    /** A long press and a tap select two clips; Delete and its confirmation remove every clip from the cloud and the list. */
    @Test
    public void deletingTheSelectedClipsEmptiesTheList() throws Exception {
        RecordedVideosWithModeActivity videos = openRecordedVideos();
        clip(videos, "Porch visitor.mp4").performLongClick();
        clip(videos, "Parcel delivered.mp4").performClick();
        assertEquals(Arrays.asList("2 items selected"), AppLauncher.texts(videos.findViewById(R.id.selectallmenu)));
        videos.findViewById(R.id.actiondowndelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> !rows(videos).contains("Porch visitor.mp4"));
        assertEquals(Arrays.asList(), rows(videos));
        assertEquals(0, CloudState.load().getJSONArray("clips").length());
    }

    /** More, Share and Copy link put the selected clip's link from the cloud on the clipboard. */
    @Test
    public void copyingAClipsLinkPutsItOnTheClipboard() throws Exception {
        RecordedVideosWithModeActivity videos = openRecordedVideos();
        clip(videos, "Porch visitor.mp4").performLongClick();
        videos.findViewById(R.id.actionmore).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.more_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copylink_ll).performClick();
        ClipboardManager clipboard = (ClipboardManager) videos.getSystemService(Context.CLIPBOARD_SERVICE);
        AppLauncher.await(() -> clipboard.getText() != null);
        String shareId = CloudState.load().getJSONArray("clips").getJSONObject(0).getString("shareId");
        assertTrue(clipboard.getText().toString().endsWith("/share/" + shareId));
    }

    /** The calendar button opens a month; the arrows turn to the month before and back. */
    @Test
    public void theCalendarTurnsMonths() throws Exception {
        RecordedVideosWithModeActivity videos = openRecordedVideos();
        videos.findViewById(R.id.recorded_video_ib_calendar).performClick();
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class,
                shadowOf(videos).getNextStartedActivity()).setup().get();
        TextView title = (TextView) month.findViewById(R.id.title);
        Calendar shown = Calendar.getInstance();
        assertEquals(String.format("%tB %<tY", shown), title.getText().toString());
        month.findViewById(R.id.before).performClick();
        shown.add(Calendar.MONTH, -1);
        assertEquals(String.format("%tB %<tY", shown), title.getText().toString());
        month.findViewById(R.id.after).performClick();
        month.findViewById(R.id.after).performClick();
        shown.add(Calendar.MONTH, 2);
        assertEquals(String.format("%tB %<tY", shown), title.getText().toString());
        month.findViewById(R.id.calendar_tv_today).performClick();
        assertEquals(String.format("%tB %<tY", Calendar.getInstance()), title.getText().toString());
    }

    /** With a clip recorded today, tapping today in the calendar (which opens at this month) closes it. */
    @Test
    public void pickingADayWithClipsClosesTheCalendar() throws Exception {
        // The cloud holds one clip, recorded now.
        long now = System.currentTimeMillis();
        JSONObject state = CloudState.load();
        state.put("clips", new JSONArray().put(new JSONObject().put("fileId", "5001").put("did", "xxxxS_00a0b1c2d3e4")
                .put("unifiedId", "100001").put("fileName", "Porch visitor.mp4").put("fileType", 100).put("uploadStatus", 1).put("size", 2048000)
                .put("createTime", now).put("fileTime", now).put("duration", "30").put("path", "/clips/5001.mp4").put("version", 1)));
        CloudState.save(state);
        RecordedVideosWithModeActivity videos = openRecordedVideos();
        videos.findViewById(R.id.recorded_video_ib_calendar).performClick();
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class,
                shadowOf(videos).getNextStartedActivity()).setup().get();
        // The clip's day at the camera.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(state.getJSONArray("devices").getJSONObject(0).getString("timeZone")));
        MonthDisplayHelper grid = new MonthDisplayHelper(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                Calendar.getInstance().getFirstDayOfWeek());
        View shown = ((ViewSwitcher) month.findViewById(R.id.switcher)).getCurrentView();
        int d = day.get(Calendar.DAY_OF_MONTH);
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (grid.getColumnOf(d) + 0.5f) * shown.getWidth() / 7,
                (grid.getRowOf(d) + 0.5f) * shown.getHeight() / 6, 0));
        assertTrue(month.isFinishing());
    }

    /** The recorded videos of a camera without a plan (the cloud's service id 0) ask to subscribe;
     * Subscribe opens the camera's plan page. */
    @Test
    public void aCameraWithoutAPlanIsAskedToSubscribe() throws Exception {
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("serviceid", "0");
        CloudState.save(state);
        RecordedVideosWithModeActivity videos = openRecordedVideos();
        String asked = String.format(videos.getString(R.string.record_page_new_dvr_ed), DeviceUtils.getAppName(videos));
        AlertDialog[] prompt = new AlertDialog[1];
        AppLauncher.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && asked.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    prompt[0] = (AlertDialog) d;
                }
            }
            return prompt[0] != null;
        });
        prompt[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intents of the whole app, oldest first, up to the plan page's.
        Intent plan = shadowOf(videos).getNextStartedActivity();
        while (plan != null && (plan.getComponent() == null
                || !plan.getComponent().getClassName().equals(HemuDVRPlanPurchaseActivity.class.getName()))) {
            plan = shadowOf(videos).getNextStartedActivity();
        }
        assertEquals("xxxxS_00a0b1c2d3e4", plan.getStringExtra("com.loosafe17see.ali.src"));
        assertEquals("1001", plan.getStringExtra("com.loosafe17see.ali.did"));
    }
}
