package com.arcsoft.closeli.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

    private Intent logIn(Activity login, String name, String password) throws Exception {
        View page = login.findViewById(R.id.btn_login);
        while (page.findViewById(R.id.et_password) == null) {
            page = (View) page.getParent();
        }
        ((EditText) page.findViewById(R.id.et_username)).setText(name);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        AppLauncher.await(() -> !CloudManager.isLoggingIn());
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void rightPasswordOpensTheMainScreen() throws Exception {
        Activity login = AppLauncher.launch();
        Intent next = logIn(login, "demo@example.com", "Demo1234");
        assertNotNull(next);
        assertEquals(DrawerMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CloudManager.isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsTheErrorDialog() throws Exception {
        Activity login = AppLauncher.launch();
        logIn(login, "demo@example.com", "Wrong999");
        assertTrue(!CloudManager.isLoggedIn());
        assertTrue(String.join("|", AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                .contains(login.getString(R.string.change_pw_pw_incorrect_ed)));
    }
}
