/*
 * Starts the app against a prepared cloud and local disk and checks what happens on a new start.
 * The first test stores a splash ad entry in `CloudState`, runs the main looper's clock until the
 * ad window shows, and checks its picture, its countdown and the web page a tap opens. The second
 * test writes a legacy SQLite camera file, launches, waits for the file to vanish, and reads the
 * camera back through the app's content provider. Native graphics mode makes the decoded bitmaps
 * hold real pixels, which the pixel check needs.
 */
package com.arcsoft.closeli.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.WebViewActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.database.CameraDbAdapter;
import com.arcsoft.closeli.splash.SplashToast;
import com.loosafe17see.ali.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashContentTest {

    @Before
    public void freshCloud() throws Exception {
        // Each test starts from the default cloud data with no one logged in, so a session or
        // splash entry from an earlier test cannot leak in.
        CloudState.reset();
        CloudManager.logout();
        // The splash shows once per process; each test is a new start.
        SplashToast.shown = false;
    }

    /** The splash window the app put on screen. */
    private static View splash() {
        Context app = RuntimeEnvironment.getApplication();
        // The application's window service is extracted as its shadow to list every view added as
        // a window; the splash is the one containing the ad image, and null means it is not on
        // screen yet.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.splash_iv_advertise) != null) {
                return view;
            }
        }
        return null;
    }

    /** The cloud's splash ad picture is shown with its countdown to skip; tapping it opens its page and
     * ends the splash. */
    @Test
    public void splashAdCountsDownAndOpensItsPage() throws Exception {
        // Duration 4 makes the timer read `splash_skip` with 4 at first; one second on the clock
        // later it reads 3.
        CloudState.save(CloudState.load().put("splash", new JSONObject().put("image", "ad.png")
                .put("redirect", "https://example.com/offer").put("duration", 4)));
        AppLauncher.launch();
        // The image loader hands its results over in timed batches: the clock must run.
        AppLauncher.await(() -> {
            // Each poll moves the main looper's clock on 50 ms, so the loader's timed batches get
            // delivered while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return splash() != null && splash().findViewById(R.id.splash_tv_timer).isShown();
        });
        View splash = splash();
        Context app = RuntimeEnvironment.getApplication();
        TextView timer = splash.findViewById(R.id.splash_tv_timer);
        assertEquals(app.getString(R.string.splash_skip, 4), timer.getText().toString());
        ImageView ad = splash.findViewById(R.id.splash_iv_advertise);
        // Checking a pixel proves the image view holds the decoded ad bitmap, not just any
        // drawable.
        assertEquals(0xFF3366CC, ((BitmapDrawable) ad.getDrawable()).getBitmap().getPixel(0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.splash_skip, 3), timer.getText().toString());
        splash.findViewById(R.id.splash_iv_advertise).performClick();
        Intent opened = null;
        // Every activity started so far is drained from the application's shadow, keeping the last
        // one aimed at `WebViewActivity`; starts of other screens are passed over.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            boolean web = started.getComponent() != null
                    && WebViewActivity.class.getName().equals(started.getComponent().getClassName());
            opened = web ? started : opened;
        }
        assertEquals("https://example.com/offer", opened.getStringExtra("com.loosafe17see.ali..url"));
        assertFalse(SplashToast.shown);
    }

    /** A camera list kept by an older version of the app is carried over to the app's camera
     * store at the start, and the old file is removed. */
    @Test
    public void oldCameraDatabaseIsCarriedOver() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File old = app.getDatabasePath("ipcamerainfos");
        // A fresh sandbox may lack the databases folder, so it is created before SQLite opens the
        // file there.
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        // The legacy table holds one row, keyed by `email`, and that email is what the query below
        // filters on.
        db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY, email TEXT, name TEXT, resourceid TEXT,"
                + " sortindex INTEGER)");
        ContentValues row = new ContentValues();
        row.put("email", "old@example.com");
        row.put("name", "Old Porch");
        row.put("resourceid", "xxxxS_00a0b1c2d3f0");
        row.put("sortindex", 0);
        db.insert("camera", null, row);
        db.close();
        AppLauncher.launch();
        AppLauncher.await(() -> !old.exists());
        assertFalse(old.exists());
        // A query on the provider by the old row's email; `moveToFirst` is false if the migration
        // added no row, and `fromCursor` reads the current row each time.
        Cursor cameras = app.getContentResolver().query(CameraDbAdapter.contentUri, null, "email=?",
                new String[] {"old@example.com"}, null);
        assertTrue(cameras.moveToFirst());
        assertEquals("Old Porch", CameraDbAdapter.fromCursor(cameras).getName());
        assertEquals("xxxxS_00a0b1c2d3f0", CameraDbAdapter.fromCursor(cameras).getSrcId());
        cameras.close();
    }
}
