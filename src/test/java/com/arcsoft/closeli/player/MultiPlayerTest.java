/*
 * Tests the multi-screen grid that shows the account's cameras as tiles of a paging view, opened
 * from the home screen's multi-player button. openMultiScreen logs in, waits for the camera list
 * to reach the expected count, starts the multi-screen activity from the intent the button fires
 * and waits until the first tile plays. The static home and multiScreen controllers carry both
 * activities to closeHome, which ends the grid before the home page after every test. Touches go
 * to the pager with event times set by hand, and the main looper is idled afterwards so gestures
 * and page turns take effect.
 */
package com.arcsoft.closeli.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.MultiPlayerActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.widget.draggableviewpager.DraggableViewPager;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.v2.clsdk.p2p.P2pManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MultiPlayerTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        // Unlike the player tests the camera manager is not released here; the list is rebuilt by
        // the new login and awaited in openMultiScreen.
        CloudManager.logout();
        // A fresh process has no P2P session: the earlier test's would make the app's background
        // P2P login retry for good, its sleeps racing the tests' clock.
        P2pManager.getInstance().logout();
    }

    /**
     * Every test calls openMultiScreen, which sets this before closeHome uses it.
     */
    private static ActivityController<DrawerMainActivity> home;
    private static ActivityController<MultiPlayerActivity> multiScreen;

    /** The multi-screen view ends, and its tiles' clock loops with it, as when it is left; then the
     * home page, and its camera-list poller with it, as when its task is closed. */
    @After
    public void closeHome() throws Exception {
        if (multiScreen != null) {
            multiScreen.pause().stop().destroy();
            // Cleared so the next test does not tear down a grid that has already been destroyed.
            multiScreen = null;
        }
        home.pause().stop().destroy();
        // Lets work still queued from the closed activities finish before the next test.
        AppLauncher.settle();
    }

    /** Logs in, waits for the home screen's list of cameras and opens the multi-screen view from
     * its button, shown on a phone that decodes AVC in hardware. */
    private static MultiPlayerActivity openMultiScreen(int cameras) throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup();
        // This local, named like the field, is the activity the field's controller holds.
        Activity home = MultiPlayerTest.home.get();
        // Both the camera count and the button's visibility are waited on, as the button is only
        // tapped once it is shown.
        AppLauncher.await(() -> CameraManager.getInstance().getCameraList().size() == cameras
                && home.findViewById(R.id.main_rl_multi_player).isShown());
        assertTrue(home.findViewById(R.id.main_rl_multi_player).isShown());
        home.findViewById(R.id.main_rl_multi_player).performClick();
        // Started intents without a component are skipped until the explicit one for the
        // multi-screen view comes up.
        Intent open = shadowOf(home).getNextStartedActivity();
        while (open.getComponent() == null) {
            open = shadowOf(home).getNextStartedActivity();
        }
        multiScreen = Robolectric.buildActivity(MultiPlayerActivity.class, open).setup();
        MultiPlayerActivity multi = multiScreen.get();
        // Half a second of looper time lets the grid lay out its tiles before the wait for the
        // first one to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppLauncher.await(() -> tile(multi, 0) != null && video(tile(multi, 0)).isPlaying());
        return multi;
    }

    private static ViewGroup pager(Activity multi) {
        return (ViewGroup) multi.findViewById(R.id.multi_player_drgvpg);
    }

    private static View tile(Activity multi, int i) {
        return pager(multi).getChildAt(i);
    }

    private static CLVideoPlayer video(View tile) {
        return (CLVideoPlayer) tile.findViewById(R.id.player_clvp_video);
    }

    /** Taps the point once, or twice in a row (a double tap). The event times are set apart by
     * hand, as other threads' sleeps move the test clock. */
    private static void tap(View view, float x, float y, int times) {
        long t = SystemClock.uptimeMillis();
        // Taps start 150 ms apart, each held for 50 ms, so two of them form a double tap.
        for (int i = 0; i < times; i++, t += 150) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theGridPlaysEachOnlineCameraMutedAndShowsTheOfflineOne() throws Exception {
        MultiPlayerActivity multi = openMultiScreen(2);
        // Two cameras give two tiles: Front Door plays muted, while Garden shows the disconnect
        // text and does not play.
        assertEquals(2, pager(multi).getChildCount());
        assertTrue(AppLauncher.texts(tile(multi, 0)).contains("Front Door"));
        assertEquals(0f, video(tile(multi, 0)).getVolume(), 0f);
        assertTrue(AppLauncher.texts(tile(multi, 1)).contains("Garden"));
        assertTrue(AppLauncher.texts(tile(multi, 1)).contains(multi.getString(R.string.homepage_camera_list_disconnect)));
        assertFalse(video(tile(multi, 1)).isPlaying());
    }

    @Test
    public void doubleTappingATileShowsItAloneWithSoundAndBackReturnsToTheGrid() throws Exception {
        MultiPlayerActivity multi = openMultiScreen(2);
        DraggableViewPager pager = (DraggableViewPager) pager(multi);
        View frontDoor = tile(multi, 0);
        // The double tap lands on the centre of the first tile.
        tap(pager, frontDoor.getWidth() / 2f, frontDoor.getHeight() / 2f, 2);
        assertTrue(pager.isFullScreen());
        // In full screen the tile takes the whole pager's width and the other tile is hidden.
        assertEquals(pager.getWidth(), frontDoor.getWidth());
        assertEquals(View.INVISIBLE, tile(multi, 1).getVisibility());
        assertEquals(1f, video(frontDoor).getVolume(), 0f);
        // Back leaves full screen instead of closing the activity; the grid returns and the tile
        // keeps playing, muted again.
        multi.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(multi.isFinishing());
        assertEquals(View.VISIBLE, tile(multi, 1).getVisibility());
        assertEquals(0f, video(frontDoor).getVolume(), 0f);
        assertTrue(video(frontDoor).isPlaying());
    }

    /** Long-presses the point and lets go at another, as a finger drags a tile. */
    private static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A full second of looper time with the finger down makes it a long press before the
        // finger lifts at the target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A tap shows the arrows; the right one turns to the next page, whose first tile then plays. */
    private static void nextPage(MultiPlayerActivity multi) throws Exception {
        // A tap at the pager's corner, away from any tile's centre, brings up the arrows.
        tap(pager(multi), 1, 1, 1);
        multi.findViewById(R.id.navi_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppLauncher.await(() -> tile(multi, 0) != null && video(tile(multi, 0)).isPlaying());
    }

    /** Adds three online copies of the front door camera, Hall 1 to 3, to the account. */
    private static void addHallCameras() throws Exception {
        JSONObject state = CloudState.load();
        JSONArray cameras = state.getJSONArray("devices");
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject camera = cameras.getJSONObject(i);
            if ("Front Door".equals(camera.optString("devicename"))) {
                for (int n = 1; n <= 3; n++) {
                    // Each copy keeps the Front Door camera's fields, including being online, with
                    // only its ids and name changed.
                    JSONObject copy = new JSONObject(camera.toString());
                    copy.put("deviceid", camera.getString("deviceid") + n);
                    copy.put("devicename", "Hall " + n);
                    copy.put("did", "200" + n);
                    cameras.put(copy);
                }
                // Stops at the first Front Door, so exactly three copies are added.
                break;
            }
        }
        CloudState.save(state);
    }

    @Test
    public void fiveCamerasFillTwoPagesAndTheArrowTurnsThePage() throws Exception {
        addHallCameras();
        MultiPlayerActivity multi = openMultiScreen(5);
        // Five cameras at four tiles a page: the first page holds 4 and the second the 1 left
        // over.
        assertEquals(4, pager(multi).getChildCount());
        nextPage(multi);
        assertEquals(1, pager(multi).getChildCount());
    }

    @Test
    public void aTileDroppedOnTheLeftEdgeGoesToThePageBeforeAndTheTileThatComesInPlays() throws Exception {
        addHallCameras();
        MultiPlayerActivity multi = openMultiScreen(5);
        nextPage(multi);
        // In list order Front Door, Garden and Hall 1 and 2 fill page one, leaving Hall 3 alone on
        // page two.
        View hall3 = tile(multi, 0);
        assertTrue(AppLauncher.texts(hall3).contains("Hall 3"));
        // The tile is dropped at x 1, the pager's left edge, at the same height.
        drag(pager(multi), hall3.getWidth() / 2f, hall3.getHeight() / 2f, 1, hall3.getHeight() / 2f);
        // Hall 3 moves to page one and Hall 2, that page's last tile, comes in, takes its place
        // and plays while Hall 3 stops.
        assertTrue(AppLauncher.texts(tile(multi, 0)).contains("Hall 2"));
        assertTrue(video(tile(multi, 0)).isPlaying());
        assertFalse(video(hall3).isPlaying());
    }
}
