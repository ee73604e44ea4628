package com.arcsoft.closeli.home;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.ipcameratablet.DrawerMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tablet home screen. Its own class (own JVM): the tablet page's 30 s status poller sleeps
 * with SystemClock.sleep, which Robolectric's clock makes instant, and its reloads fill the shared
 * AsyncTask queue for whatever runs after it in the same JVM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-port")
public class TabletHomeTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
    }

    /** On a tablet (held upright at login) the login opens the tablet home screen, whose grid
     * shows the cameras. */
    @Test
    public void tabletHomeShowsTheCameras() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        assertEquals(DrawerMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DrawerMainActivity> controller = Robolectric.buildActivity(DrawerMainActivity.class, next).setup();
        View screen = controller.get().getWindow().getDecorView();
        AppLauncher.await(() -> AppLauncher.texts(screen).contains("Garden"));
        List<String> texts = AppLauncher.texts(screen);
        controller.pause().stop().destroy();
        assertTrue(texts.contains("Front Door") && texts.contains("Garden"));
    }
}
