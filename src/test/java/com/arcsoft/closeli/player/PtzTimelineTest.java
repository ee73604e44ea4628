/*
 * Tests the player's pan/tilt panel, saved positions, magic zoom, the bars that hide themselves
 * and the events and cloud videos buttons, under Robolectric in landscape unless a test switches
 * qualifiers. Each test edits the cloud state, saving it before login, then plays the camera and
 * works in the control window found by AppLauncher.window. Several tests first make the front door
 * camera PTZ through its comment field. Results are read back from the settings the camera keeps,
 * via P2PWrapper.cameraSettings: the cPtz lens object and iMagicZoom_Ratio. Others are read from
 * the favourite table or from the intents the player starts. touch sends real down and up events
 * through the window so hit testing decides what is tapped; most buttons are simply clicked.
 */
package com.arcsoft.closeli.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.EventsActivity;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.RecordedVideosWithModeActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.database.FavoritePtzTable;
import com.arcsoft.closeli.setting.CameraSettingActivity;
import com.arcsoft.p2p.P2PWrapper;
import com.loosafe17see.ali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudState;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PtzTimelineTest {

    /**
     * The device id the camera settings and favourite table are looked up by; the list is tapped
     * by the name "Front Door".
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

    /** Makes the front door camera a pan/tilt one (its cloud comment names the feature), opens its
     * player and the PTZ panel. */
    private static View openPtzPanel() throws Exception {
        // The state edit is saved before the player opens, so it runs first.
        makeFrontDoorPtz();
        View bar = openPlayerBar();
        // The same bar view is returned, so callers find the panel's controls inside it.
        bar.findViewById(R.id.player1bar_bottom_iv_ptz).performClick();
        return bar;
    }

    /** Makes the front door camera a pan/tilt one: its cloud comment names the feature. */
    private static void makeFrontDoorPtz() throws Exception {
        JSONObject state = CloudState.load();
        JSONArray cameras = state.getJSONArray("devices");
        for (int i = 0; i < cameras.length(); i++) {
            if (FRONT_DOOR.equals(cameras.getJSONObject(i).optString("deviceid"))) {
                // Every matching entry gets its comment replaced outright, so any comment it had
                // before is lost.
                cameras.getJSONObject(i).put("comment", "['FEATURE':'16']");
            }
        }
        CloudState.save(state);
    }

    /** Logs in, taps the front door camera in the camera list, waits for the stream and returns
     * the player's control bar. */
    private static View openPlayerBar() throws Exception {
        Activity home = AppLauncher.logInHome();
        Player1Activity player = AppLauncher.playCamera(home, "Front Door").get();
        // The window holding the PTZ button is the control bar the tests work in.
        return AppLauncher.window(player, R.id.player1bar_bottom_iv_ptz);
    }

    /** The front door camera's settings as the camera keeps them. */
    private static JSONObject frontDoorSettings() {
        try {
            // Any failure to load or read the state becomes an unchecked exception, so lens and
            // magicZoomRatio need no throws clause.
            return P2PWrapper.cameraSettings(CloudState.load(), FRONT_DOOR);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lens as the camera keeps it. */
    private static JSONObject lens() {
        JSONObject lens = frontDoorSettings().optJSONObject("cPtz");
        // A missing cPtz reads as an empty object, so optInt gives 0 for every field until the
        // camera stores one.
        return lens == null ? new JSONObject() : lens;
    }

    @Test
    public void arrowsTurnTheCameraAndTheZoomButtonsStepTheZoom() throws Exception {
        View bar = openPtzPanel();
        bar.findViewById(R.id.player1bar_ib_ptz_left).performClick();
        bar.findViewById(R.id.player1bar_ib_ptz_up).performClick();
        bar.findViewById(R.id.player1bar_ib_ptz_zoom_in).performClick();
        // One left, one up and one zoom-in step are expected to give pan -10, tilt 10 and zoom 2;
        // all three sit in one condition so none is asserted before it lands.
        AppLauncher.await(() -> lens().optInt("zoom") == 2 && lens().optInt("tilt") == 10 && lens().optInt("pan") == -10);
        assertEquals(-10, lens().getInt("pan"));
        assertEquals(10, lens().getInt("tilt"));
        bar.findViewById(R.id.player1bar_ib_ptz_zoom_out).performClick();
        AppLauncher.await(() -> lens().optInt("zoom") == 1);
        assertEquals(1, lens().getInt("zoom"));
        SeekBar slider = (SeekBar) bar.findViewById(R.id.vsb_light_zoom);
        // Progress set from code is followed by the stop-tracking callback a lifted finger fires,
        // and opticalZoom is then expected to be 5.
        slider.setProgress(5);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // Right undoes the earlier left: -10 + 10 gives pan 0.
        bar.findViewById(R.id.player1bar_ib_ptz_right).performClick();
        AppLauncher.await(() -> lens().optInt("pan") == 0 && lens().optInt("opticalZoom") == 5);
        assertEquals(0, lens().getInt("pan"));
        assertEquals(5, lens().getInt("opticalZoom"));
    }

    @Test
    public void flipMirrorAndPatrolReachTheCamera() throws Exception {
        View bar = openPtzPanel();
        // Each of the three controls is clicked once and is expected to take its field from 0 to
        // 1.
        bar.findViewById(R.id.player1bar_ib_ptz_flip).performClick();
        bar.findViewById(R.id.player1bar_ib_ptz_mirror).performClick();
        bar.findViewById(R.id.player1bar_ll_ptz_patrol).performClick();
        AppLauncher.await(() -> lens().optInt("flip") == 1 && lens().optInt("mirror") == 1 && lens().optInt("cruise") == 1);
        assertEquals(1, lens().getInt("flip"));
        assertEquals(1, lens().getInt("mirror"));
        assertEquals(1, lens().getInt("cruise"));
    }

    @Test
    public void aSavedPositionIsListedGoneBackToAndDeleted() throws Exception {
        View bar = openPtzPanel();
        // The camera is moved to pan -10 first, so the saved position differs from where it is
        // later sent back from.
        bar.findViewById(R.id.player1bar_ib_ptz_left).performClick();
        AppLauncher.await(() -> lens().optInt("pan") == -10);
        bar.findViewById(R.id.tv_ptz_favorite).performClick();
        ListView list = (ListView) bar.findViewById(R.id.favorite_list);
        // The list's adapter wraps headers or footers; the wrapped adapter holds only saved
        // positions, so its count is the number of favourites.
        ListAdapter favourites = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The outer adapter's row at position favourites.getCount() is clicked to start saving;
        // with no favourites yet that is position 0.
        list.getAdapter().getView(favourites.getCount(), null, list).performClick();
        // Both a dialog and its name field are waited for, so an earlier dialog is not taken for
        // the naming one.
        AppLauncher.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ptz_item_name) != null);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.ptz_item_name)).setText("Gate");
        name.findViewById(R.id.btn_save).performClick();
        AppLauncher.await(() -> favourites.getCount() == 1);
        // The favourite must also be stored in the database under the camera's id, not just
        // listed.
        assertEquals(1, FavoritePtzTable.queryBySrcId(list.getContext().getContentResolver(), FRONT_DOOR).size());

        // Moving back to pan 0 lets the later apply show as a return to -10.
        bar.findViewById(R.id.player1bar_ib_ptz_right).performClick();
        AppLauncher.await(() -> lens().optInt("pan") == 0);
        // The row shows the snapshot taken when the position was saved, not the default picture.
        AppLauncher.await(() -> thumbnail(favourites.getView(0, null, list)) instanceof BitmapDrawable);
        View row = favourites.getView(0, null, list);
        assertTrue(AppLauncher.texts(row).contains("Gate"));
        assertTrue(thumbnail(row) instanceof BitmapDrawable);
        // Apply on the row is expected to send the saved position, bringing pan back to -10.
        row.findViewById(R.id.ptz_item_tv_applied).performClick();
        AppLauncher.await(() -> lens().optInt("pan") == -10);
        assertEquals(-10, lens().getInt("pan"));

        // The long press at position 0 is fired through the list's listener; the positive button
        // of the dialog it opens confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> favourites.getCount() == 0);
        // Deletion must clear both the list and the stored row.
        assertEquals(0, FavoritePtzTable.queryBySrcId(list.getContext().getContentResolver(), FRONT_DOOR).size());
    }

    private static Drawable thumbnail(View favourite) {
        return ((ImageView) favourite.findViewById(R.id.ptz_item_iv_thumbail)).getDrawable();
    }

    /** Touches the view at its centre, as a finger does: down and up at that point of the window,
     * which may be another window lying over the view's. */
    static void touch(View window, View view) {
        // Pending main-looper work runs first so layout positions are current when they are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        window.getLocationOnScreen(origin);
        // The target is the view's centre relative to the window's origin: a view at screen (300,
        // 200) sized 100 x 40 in a window at (0, 0) gives (350, 220).
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and lie 50 ms apart, well under the long-press timeout,
        // so they make a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles again so the click the view posts on the up event runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTouchOnBackHidesThePanelAndPtzShowsItAgain() throws Exception {
        View bar = openPtzPanel();
        ArrayList<View> words = new ArrayList<View>();
        // The Back label is found inside the back area by its text, so the touch lands on the
        // words themselves.
        bar.findViewById(R.id.player1bar_ll_ptz_back).findViewsWithText(words, bar.getContext().getString(R.string.common_back), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(words.get(0).isShown());
        // The label is touched through the window rather than clicked, so whatever lies over it
        // takes the hit.
        touch(bar, words.get(0));
        assertFalse(bar.findViewById(R.id.bottom_ll_ptz_control).isShown());
        // The More dialog is opened and closed with back before PTZ is pressed again; the panel
        // must still come back after that.
        bar.findViewById(R.id.player1bar_ib_setting).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.player1bar_bottom_iv_ptz).performClick();
        assertTrue(bar.findViewById(R.id.player1bar_ib_ptz_left).isShown());
        assertTrue(bar.findViewById(R.id.player1bar_ll_ptz_patrol).isShown());
        // The Back label found before the hide is shown again.
        assertTrue(words.get(0).isShown());
    }

    /** Touches the middle of the live picture through the control window over it, as a finger
     * does, and waits until the touch counts as a single tap. */
    private static void touchPicture(View bar) {
        touch(bar, ((Activity) bar.getContext()).findViewById(R.id.player1_video_container));
        // Idling through the double-tap timeout lets the tap count as single, since a second tap
        // could still arrive until then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    /** In landscape the bars hide 6 s after they show; a touch on the picture brings them back,
     * and their More menu opens the camera's settings. */
    @Test
    public void aTouchOnThePictureBringsBackTheLandscapeBarsWithMore() throws Exception {
        View bar = openPlayerBar();
        View more = bar.findViewById(R.id.player1bar_ib_setting);
        // 7 s passes the 6 s the bars stay up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(more.isShown());
        touchPicture(bar);
        assertTrue(more.isShown());
        more.performClick();
        // The dialog's settings entry is expected to start CameraSettingActivity, read as the
        // player's next started activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_cll_setting).performClick();
        Intent settings = shadowOf((Activity) bar.getContext()).getNextStartedActivity();
        assertEquals(CameraSettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    /** In portrait the PTZ / events / faces row hides 10 s after it shows; a touch on the picture
     * brings it back, and its PTZ (shown for a camera of image type 1) opens the pan/tilt panel. */
    @Test
    public void aTouchOnThePictureBringsBackThePortraitRowWithPtz() throws Exception {
        makeFrontDoorPtz();
        JSONObject state = CloudState.load();
        // The first device entry gets imageType 1, saved together with the PTZ comment before
        // login.
        state.getJSONArray("devices").getJSONObject(0).getJSONObject("settingValues").put("imageType", 1);
        CloudState.save(state);
        ActivityController<Player1Activity> player = AppLauncher.playCamera(AppLauncher.logInHome(), "Front Door");
        // The qualifiers switch to portrait, then the controller is handed the new configuration
        // so the activity goes through the rotation.
        RuntimeEnvironment.setQualifiers("port");
        player.configurationChange(player.get().getResources().getConfiguration());
        // In portrait the PTZ button has its own id, and the window is found by that.
        View bar = AppLauncher.window(player.get(), R.id.player1bar_bottom_iv_ptz_hemu);
        View ptz = bar.findViewById(R.id.player1bar_bottom_iv_ptz_hemu);
        // 11 s passes the 10 s the row stays up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(ptz.isShown());
        touchPicture(bar);
        assertTrue(ptz.isShown());
        ptz.performClick();
        assertTrue(bar.findViewById(R.id.player1bar_ib_ptz_left).isShown());
    }

    /** Magic zoom sends the picture pinched to 2x to the camera, which keeps it; a second touch
     * brings the camera back to the full picture. */
    @Test
    public void magicZoomSendsThePinchedPictureAndASecondTouchTakesItBack() throws Exception {
        makeFrontDoorPtz();
        View bar = openPlayerBar();
        // The bar's view container is pinched out to twice its size by LiveViewTest's helper;
        // magic zoom is then expected shown and enabled.
        LiveViewTest.spreadToTwice(bar.findViewById(R.id.player1bar_viewcontainer));
        View magicZoom = bar.findViewById(R.id.player1bar_rl_magic_zoom);
        ToggleButton toggle = (ToggleButton) bar.findViewById(R.id.magic_zoom);
        assertTrue(magicZoom.isShown());
        assertTrue(toggle.isEnabled());
        touch(bar, magicZoom);
        // The ratio is kept times 1000: 2000 is the 2x pinch and 1000 the full picture, and the 20
        // allowed covers a pinch ending near rather than exactly at 2x.
        AppLauncher.await(() -> magicZoomRatio() > 1000);
        assertEquals(2000, magicZoomRatio(), 20);
        assertTrue(toggle.isChecked());
        // A second touch is expected to uncheck the toggle and set the ratio back to 1000.
        touch(bar, magicZoom);
        AppLauncher.await(() -> magicZoomRatio() == 1000);
        assertEquals(1000, magicZoomRatio());
        assertFalse(toggle.isChecked());
    }

    /** The magic zoom ratio as the camera keeps it. */
    private static int magicZoomRatio() {
        // Reads 0 while the camera has stored no ratio.
        return frontDoorSettings().optInt("iMagicZoom_Ratio");
    }

    @Test
    public void theEventsAndCloudVideosButtonsOpenTheCamerasLists() throws Exception {
        View bar = openPlayerBar();
        Activity player = (Activity) bar.getContext();
        bar.findViewById(R.id.player1bar_eventplay).performClick();
        Intent events = shadowOf(player).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), events.getComponent().getClassName());
        // Events get the camera under the src extra, while the cloud videos screen below gets it
        // under macid.
        assertEquals(FRONT_DOOR, events.getStringExtra("com.loosafe17see.ali.src"));
        bar.findViewById(R.id.player1bar_favorites).performClick();
        Intent clips = shadowOf(player).getNextStartedActivity();
        assertEquals(RecordedVideosWithModeActivity.class.getName(), clips.getComponent().getClassName());
        assertEquals(FRONT_DOOR, clips.getStringExtra("com.loosafe17see.ali.macid"));
    }
}
