package com.arcsoft.closeli.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.loosafe17see.ali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LoginTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
    }

    @Test
    public void rightPasswordOpensTheMainScreen() throws Exception {
        Activity login = AppLauncher.launch();
        Intent next = AppLauncher.logIn(login, "demo@example.com", "Demo1234");
        assertNotNull(next);
        assertEquals(DrawerMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CloudManager.isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsTheErrorDialog() throws Exception {
        Activity login = AppLauncher.launch();
        AppLauncher.logIn(login, "demo@example.com", "Wrong999");
        assertTrue(!CloudManager.isLoggedIn());
        assertTrue(String.join("|", AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                .contains(login.getString(R.string.change_pw_pw_incorrect_ed)));
    }
}
