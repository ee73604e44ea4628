/*
 * Checks, under Robolectric with the landscape qualifier, that starting the app through
 * AppLauncher leaves the login screen as the top activity, judged by that activity's exact class.
 */
package com.arcsoft.closeli;

import android.app.Activity;

import com.arcsoft.closeli.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartTest {
    @Test
    public void launcherReachesTheLoginScreen() throws Exception {
        Activity top = AppLauncher.launch();
        assertEquals(LoginActivity.class, top.getClass());
    }
}
