/*
 * Drives the login screen against CloudState: a right or wrong password, email sign-up, and a
 * password reset by check code. freshCloud runs before each test, so no test sees another's
 * accounts, session or hint setting. page() finds the pager page that holds a given view id, and
 * type() fills a text field on it. AppLauncher.await polls for results that arrive asynchronously.
 */
package com.arcsoft.closeli.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.AppConfig;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LoginTest {

    /**
     * useAccountHints is static and one test switches it off, so every test sets it back to true
     * here.
     */
    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        AppConfig.useAccountHints = true;
    }

    @Test
    public void rightPasswordOpensTheMainScreen() throws Exception {
        Activity login = AppLauncher.launch();
        Intent next = AppLauncher.logIn(login, "demo@example.com", "Demo1234");
        // logIn gives the intent of the activity the login started, or null when login fails, as
        // the reset test shows with the old password.
        assertNotNull(next);
        assertEquals(DrawerMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CloudManager.isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsTheErrorDialog() throws Exception {
        Activity login = AppLauncher.launch();
        AppLauncher.logIn(login, "demo@example.com", "Wrong999");
        assertTrue(!CloudManager.isLoggedIn());
        // Joins every text in the latest dialog's view tree with "|" and searches it for the
        // localized message, so the check does not depend on which view shows it.
        assertTrue(String.join("|", AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                .contains(login.getString(R.string.change_pw_pw_incorrect_ed)));
        ((EditText) page(login, R.id.btn_login).findViewById(R.id.et_username)).setText("");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
    }

    /** The page of the login pager that holds the view with this id. */
    private static View page(Activity login, int id) {
        // Returns the first page in LoginActivity.pages whose tree holds the id; each element is
        // cast to View.
        for (Object page : ((LoginActivity) login).pages) {
            if (((View) page).findViewById(id) != null) {
                return (View) page;
            }
        }
        // No page holds the id; callers then fail with a NullPointerException on the result.
        return null;
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The other way of signing up (useAccountHints off): by email and password. */
    @Test
    public void signUpByEmailCreatesTheAccountAndOpensTheMainScreen() throws Exception {
        // Set before launch, so the activity is built with the email sign-up page instead of the
        // hinted one.
        AppConfig.useAccountHints = false;
        Activity login = AppLauncher.launch();
        View signUp = page(login, R.id.btn_ok);
        type(signUp, R.id.et_account, "new@example.com");
        type(signUp, R.id.et_password, "New12345");
        type(signUp, R.id.et_confirm_password, "New12345");
        signUp.findViewById(R.id.btn_ok).performClick();
        // peek leaves the started intent in place, so getNextStartedActivity below still returns
        // it.
        AppLauncher.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DrawerMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The new account must now be recorded in the cloud state under its email.
        assertNotNull(CloudState.findAccount(CloudState.load(), "email", "new@example.com"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCheckCode() throws Exception {
        Activity login = AppLauncher.launch();
        // Clicking resetpw_view switches the pager to the forgotten-password page that holds
        // btn_send.
        page(login, R.id.resetpw_view).findViewById(R.id.resetpw_view).performClick();
        View forgot = page(login, R.id.btn_send);
        type(forgot, R.id.et_account, "+8613800000001");
        forgot.findViewById(R.id.btn_send).performClick();
        // Waits until the code request has stored at least one check code.
        AppLauncher.await(() -> CloudState.load().optJSONObject("check_codes").length() > 0);
        View panel = login.findViewById(R.id.login_ll_check_code);
        AppLauncher.await(() -> panel.findViewById(R.id.login_et_captcha).isShown());
        // Reads the code stored for that number, as the phone would receive it by SMS.
        String code = CloudState.load().getJSONObject("check_codes").getString("+8613800000001");
        type(panel, R.id.login_et_captcha, code);
        type(panel, R.id.login_et_new_password, "Reset123");
        type(panel, R.id.login_et_confirm_password, "Reset123");
        panel.findViewById(R.id.login_tv_done).performClick();
        AppLauncher.await(() -> "Reset123".equals(CloudState.findByName(CloudState.load(), "demo@example.com")
                .optString("password")));
        assertNotNull(AppLauncher.logIn(login, "demo@example.com", "Reset123"));
        // Logs out between the two attempts, so the old password is tried as a fresh login; the
        // null result shows that it is refused.
        CloudManager.logout();
        assertNull(AppLauncher.logIn(login, "demo@example.com", "Demo1234"));
    }
}
