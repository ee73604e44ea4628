/*
 * Covers two screens. The first test taps the home list's footer entry, opens the demo video
 * screen it starts, and fakes the device creating the screen's surface. It then waits until the
 * loading spinner hides and checks that the time label has text. The second test opens the Front
 * Door live view and waits until the banner flipper has children. It checks the banner's text and
 * height, taps its middle, and checks the purchase screen started for that camera.
 */
package com.arcsoft.closeli.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.ui.ExperienceHemuRecordedVideoActivity;
import com.loosafe17see.ali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs behind build flags: the experience (demo) video under the home list, the player's timeline banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ExperienceVideoTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    @Test
    public void theHomeListsExperienceEntryPlaysTheDemoVideo() throws Exception {
        Activity home = AppLauncher.logInHome();
        // The entry's container must be visible before its image is tapped.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).getVisibility());
        home.findViewById(R.id.iv_footer_experience_hemu_recorded_video).performClick();
        Activity demo = Robolectric.buildActivity(ExperienceHemuRecordedVideoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        SurfaceView surface = (SurfaceView) demo.findViewById(R.id.activity_experience_hemu_recorded_video_sv);
        // the device creates the surface: a holder with a valid surface, then the created callbacks
        Surface valid = new Surface(new SurfaceTexture(0));
        // The registered callbacks are read from the old holder before it is replaced, because the
        // replacement holder has none. They are then called by hand.
        Set<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
        // Swaps Robolectric's private holder field by reflection, so surface.getHolder() hands out
        // a holder whose surface is valid. The string must match that field's name.
        ReflectionHelpers.setField(shadowOf(surface), "fakeSurfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return valid;
            }
        });
        // Each callback receives the replaced holder, as a device would report a created surface.
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceCreated(surface.getHolder());
        }
        View loading = demo.findViewById(R.id.activity_experience_hemu_recorded_video_pb_loading);
        AppLauncher.await(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        TextView time = (TextView) demo.findViewById(R.id.activity_experience_hemu_recorded_video_text_time);
        // A non-empty time label shows the screen has filled in its playback time.
        assertFalse(time.getText().toString().isEmpty());
    }

    /** The live view shows the missed-events banner under the stream, the height of its place;
     * a tap in it opens the DVR plan purchase for the camera. */
    @Test
    public void theTimelineBannerOpensTheDvrPlanPurchase() throws Exception {
        Activity home = AppLauncher.logInHome();
        ActivityController<Player1Activity> player = Robolectric.buildActivity(Player1Activity.class,
                AppLauncher.tapCamera(home, "Front Door")).setup();
        View bar = AppLauncher.window(player.get(), R.id.player1bar_banner_flipper);
        ViewGroup flipper = (ViewGroup) bar.findViewById(R.id.player1bar_banner_flipper);
        // The flipper gets its pages after setup, so the test waits for the first child before
        // reading texts or sizes.
        AppLauncher.await(() -> flipper.getChildCount() > 0);
        View banner = bar.findViewById(R.id.player1bar_bottom_rl_timeline_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The expected text is the string resource formatted with "0", the message count the
        // flipper must show.
        assertTrue(AppLauncher.texts(flipper).contains(String.format(
                player.get().getString(R.string.live_packages_how_many_messages), "0")));
        // The flipper fills the banner's full height, and a height above 1 rules out a collapsed
        // banner.
        assertEquals(banner.getHeight(), flipper.getHeight());
        assertTrue(banner.getHeight() > 1);
        // A tap in the middle of the banner's place.
        float x = flipper.getLeft() + flipper.getWidth() / 2f;
        float y = flipper.getTop() + flipper.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form one tap.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Intent purchase = shadowOf(player.get()).getNextStartedActivity();
        // Started intents without a component are skipped. If the queue runs out, purchase is null
        // and the assert below fails.
        while (purchase != null && purchase.getComponent() == null) {
            purchase = shadowOf(player.get()).getNextStartedActivity();
        }
        assertEquals(HemuDVRPlanPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // The "src" extra carries the device id of the camera whose plan is bought.
        assertEquals("xxxxS_00a0b1c2d3e4", purchase.getStringExtra("com.loosafe17see.ali.src"));
    }
}
