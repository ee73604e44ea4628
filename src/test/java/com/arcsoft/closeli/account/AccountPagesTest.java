/*
 * Drives the account page of the home screen: each test resets the cloud state, logs in as the
 * seed account, opens "Account" from the drawer and taps its buttons and dialogs. It then checks
 * what the screens show or start and what the stored cloud state holds afterwards. The helpers
 * share the home and main fields, which openAccountPage sets and emailLogin ends after each test.
 * Results that come after a tap are waited for with AppLauncher.await. Each await polls a
 * condition on started intents, dialogs, toasts or views and is usually followed by the same check
 * as an assertion.
 */
package com.arcsoft.closeli.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.fragment.AccountFragment;
import com.arcsoft.closeli.setting.AccountChangePasswordActivity;
import com.arcsoft.closeli.setting.BindPhoneActivity;
import com.arcsoft.closeli.ui.login.LoginActivity;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AccountPagesTest {
    /**
     * Controller of the home activity that openAccountPage builds; it stays null in a test that
     * never got that far, which is why the teardown checks it before ending it.
     */
    private ActivityController<DrawerMainActivity> home;
    /**
     * The home activity itself: started intents, strings and the fragment manager are read from
     * it.
     */
    private DrawerMainActivity main;

    @Before
    public void freshCloud() throws Exception {
        // The stored cloud data goes back to its seed accounts and devices, then the app's login
        // is dropped, so no test sees the writes or the session of the one before.
        CloudState.reset();
        CloudManager.logout();
        // A fresh process has no P2P session, nor the background login a sign-up leaves retrying.
        P2pManager.getInstance().logout();
    }

    @After
    public void emailLogin() throws Exception {
        // phoneIsBoundWithTheCodeSentToIt turns this static flag on, and it would outlive that
        // test, so it is put back for whichever test runs next.
        AppConfig.phoneLoginMode = false;
        // The home page ends, and its camera-list poller with it, as when its task is closed.
        if (home != null) {
            // The lifecycle steps run in the order a closed task takes them, so the page's own
            // stop and destroy code runs.
            home.pause().stop().destroy();
        }
        AppLauncher.settle();
    }

    /** Launches, logs in as the seed account and picks "Account" in the drawer. */
    private AccountFragment openAccountPage() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup();
        main = home.get();
        ListView drawer = main.findViewById(R.id.left_list);
        // Each row is built afresh with getView(i, null, drawer) only to read its texts; a row
        // whose texts include the account label is clicked with position and id both i.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (AppLauncher.texts(drawer.getAdapter().getView(i, null, drawer))
                    .contains(main.getString(R.string.left_drawer_account))) {
                drawer.performItemClick(null, i, i);
            }
        }
        AppLauncher.await(() -> true);
        // The page is found among the support fragments after the drawer click; if none is an
        // AccountFragment, the test fails at the AssertionError below.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) {
                return (AccountFragment) f;
            }
        }
        throw new AssertionError("no account page");
    }

    /** Waits until activity starts the login screen; returns that Intent or null. */
    private static Intent loginStarted(Activity activity) throws InterruptedException {
        return started(activity, LoginActivity.class);
    }

    /** Waits until activity starts cls; returns that Intent or null. */
    private static Intent started(Activity activity, Class<?> cls) throws InterruptedException {
        // A one-element array lets the lambda store its find, since a local captured by a lambda
        // cannot be reassigned.
        Intent[] found = new Intent[1];
        AppLauncher.await(() -> {
            // Drains the queue of started activities one intent at a time until one names cls.
            // Intents taken for other classes are dropped, so a later call no longer sees them.
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Null when the wait gave up before an intent for cls was started.
        return found[0];
    }

    private static void ok(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(text.contains("@") ? R.id.chemail_dlg_tv_new_email
                    : R.id.cfpsd_dlg_tv_password)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Remove account, ticks "I understand", confirms, and confirms again with the password. */
    private static void removeAccount(AccountFragment page, String password) {
        page.getView().findViewById(R.id.setting_btn_removeaccount).performClick();
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_camera_cb_understand))
                .setChecked(true);
        ok(null);
        ok(password);
    }

    /** Waits until the latest dialog shows text; tells whether it does. */
    private static boolean dialogShows(String text) throws InterruptedException {
        // The text is read again after the wait, so the answer holds whether the wait ended on the
        // text or gave up.
        AppLauncher.await(() -> AppLauncher.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains(text));
        return AppLauncher.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(text);
    }

    private static JSONObject account(String name) {
        // Loads the state afresh, so writes made since the test began are seen; null when no
        // account has that name, as the deletion test asserts.
        return CloudState.findByName(CloudState.load(), name);
    }

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        AccountFragment page = openAccountPage();
        // Log out asks first; ok(null) confirms without typing anything.
        page.getView().findViewById(R.id.setting_btn_loglout).performClick();
        ok(null);
        assertNotNull(loginStarted(main));
        assertFalse(CloudManager.isLoggedIn());
    }

    @Test
    public void deleteAccountNeedsItsPassword() throws Exception {
        AccountFragment page = openAccountPage();
        // A wrong password leaves a failure message in the latest dialog, and the account is still
        // stored.
        removeAccount(page, "Wrong999");
        assertTrue(dialogShows(main.getString(R.string.common_fail_et)));
        assertNotNull(account("demo@example.com"));

        // The same page is used again; with the right password the login screen starts and the
        // account is gone from the state.
        removeAccount(page, "Demo1234");
        assertNotNull(loginStarted(main));
        assertNull(account("demo@example.com"));
    }

    /** After an account is deleted, a new one signed up by phone lists none of another account's
     * cameras (the family's). */
    @Test
    public void aNewAccountAfterADeletedOneListsNoOtherAccountsCameras() throws Exception {
        AccountFragment page = openAccountPage();
        removeAccount(page, "Demo1234");
        // The login screen is built from the Intent the home page started when the account was
        // removed.
        ActivityController<LoginActivity> loginPage = Robolectric.buildActivity(LoginActivity.class, loginStarted(main)).setup();
        LoginActivity login = loginPage.get();
        login.findViewById(R.id.signup_view).performClick();
        View signUp = login.findViewById(R.id.et_captcha);
        // Climbs from the captcha field to the first ancestor that holds the OK button, which is
        // the sign-up form in which the account field and the code link are looked up.
        while (signUp.findViewById(R.id.btn_ok) == null) {
            signUp = (View) signUp.getParent();
        }
        ((EditText) signUp.findViewById(R.id.et_account)).setText("+8613900000003");
        signUp.findViewById(R.id.ll_get_captcha).performClick();
        // Waits until the cloud state holds a check code for the number, then types that very
        // code.
        AppLauncher.await(() -> CloudState.load().optJSONObject("check_codes").has("+8613900000003"));
        ((EditText) signUp.findViewById(R.id.et_captcha)).setText(CloudState.load().getJSONObject("check_codes").getString("+8613900000003"));
        signUp.findViewById(R.id.btn_ok).performClick();
        View panel = login.findViewById(R.id.login_ll_check_code);
        // After the code is accepted, the new-password panel must be shown before both password
        // fields are filled.
        AppLauncher.await(panel::isShown);
        ((EditText) panel.findViewById(R.id.login_et_new_password)).setText("Phone123");
        ((EditText) panel.findViewById(R.id.login_et_confirm_password)).setText("Phone123");
        panel.findViewById(R.id.login_tv_done).performClick();
        // The new account's home page is built from the Intent the login screen started once the
        // password was set.
        ActivityController<DrawerMainActivity> newHome = Robolectric.buildActivity(DrawerMainActivity.class,
                started(login, DrawerMainActivity.class)).setup();
        ListView list = newHome.get().findViewById(R.id.main_dslv_camera_list);
        // Rows come with the account's first list from the cloud.
        AppLauncher.await(() -> !rows(list).isEmpty());
        // "Neighbour Cam" is another account's camera; the new account's list must not name it.
        assertFalse(rows(list).contains("Neighbour Cam"));
        // These two screens were built in this test, and the teardown ends only home, so they are
        // ended here.
        newHome.pause().stop().destroy();
        loginPage.pause().stop().destroy();
    }

    /** The texts of every row the list's adapter gives. */
    private static java.util.List<String> rows(ListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // The adapter is checked for null on each pass, so a list that has no adapter yet gives an
        // empty result rather than an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(AppLauncher.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Opens the change-password screen from the account page and builds it from the Intent that
     * was started. It types the current password, then the new one twice (new and confirm), and
     * taps update. The screen is returned so callers can watch its toasts or the login screen it
     * starts.
     */
    private AccountChangePasswordActivity changePassword(AccountFragment page, String current, String fresh)
            throws InterruptedException {
        page.getView().findViewById(R.id.account_change_password).performClick();
        AccountChangePasswordActivity screen = Robolectric
                .buildActivity(AccountChangePasswordActivity.class, started(main, AccountChangePasswordActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.chpwd_dlg_tv_cur_password)).setText(current);
        ((EditText) screen.findViewById(R.id.chpwd_dlg_tv_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.chpwd_dlg_tv_confirm_password)).setText(fresh);
        screen.findViewById(R.id.account_update).performClick();
        return screen;
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        AccountChangePasswordActivity screen = changePassword(openAccountPage(), "Demo1234", "Fresh5678");
        // A successful change ends at the login screen, started from the change-password screen
        // rather than the home page.
        Intent next = loginStarted(screen);
        assertNotNull(next);
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The same login screen is used for both tries: the old password is refused (null), the
        // new one is accepted.
        assertNull(AppLauncher.logIn(login, "demo@example.com", "Demo1234"));
        assertNotNull(AppLauncher.logIn(login, "demo@example.com", "Fresh5678"));
    }

    @Test
    public void wrongCurrentPasswordIsRefused() throws Exception {
        AccountChangePasswordActivity screen = changePassword(openAccountPage(), "Wrong999", "Fresh5678");
        AppLauncher.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.change_pw_pw_incorrect_ed), ShadowToast.getTextOfLatestToast());
        // The stored record keeps the seed password, so the refused change wrote nothing.
        assertEquals("Demo1234", account("demo@example.com").optString("password"));
    }

    @Test
    public void changedEmailIsTheOneThatLogsIn() throws Exception {
        AccountFragment page = openAccountPage();
        // The email row opens a dialog for the new address, then one for the password; each ok
        // below fills one of them.
        page.getView().findViewById(R.id.account_email_address).performClick();
        ok("new@example.com");
        ok("Demo1234");
        Intent next = loginStarted(main);
        assertNotNull(next);
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The new address logs in with the unchanged password.
        assertNotNull(AppLauncher.logIn(login, "new@example.com", "Demo1234"));
    }

    @Test
    public void emailChangeWithWrongPasswordFails() throws Exception {
        AccountFragment page = openAccountPage();
        page.getView().findViewById(R.id.account_email_address).performClick();
        ok("new@example.com");
        ok("Wrong999");
        // A wrong password shows the bind-email failure text, and the account is still found under
        // its old address.
        assertTrue(dialogShows(main.getString(R.string.account_bind_email_failed)));
        assertNotNull(account("demo@example.com"));
    }

    /** The phone-login product: an account without a phone number binds one from the account page's
     * top row. */
    @Test
    public void phoneIsBoundWithTheCodeSentToIt() throws Exception {
        // The mobile number of the seed account is emptied and saved before the page opens, so the
        // top row offers binding a phone.
        AppConfig.phoneLoginMode = true;
        JSONObject state = CloudState.load();
        CloudState.findByName(state, "demo@example.com").put("mobile", "");
        CloudState.save(state);
        openAccountPage().getView().findViewById(R.id.account_email).performClick();
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class,
                started(main, BindPhoneActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.bind_phone_et_phone_number)).setText("+8613900000002");
        // Asking for a code shows the Done button once the code is sent; the test waits for that
        // before typing.
        screen.findViewById(R.id.bind_phone_btn_obtain_captcha).performClick();
        AppLauncher.await(() -> screen.findViewById(R.id.bind_phone_tv_done).isShown());
        assertTrue("the code was sent", screen.findViewById(R.id.bind_phone_tv_done).isShown());
        EditText captcha = screen.findViewById(R.id.bind_phone_et_captcha);
        // A code that does not match gives the captcha-incorrect toast and leaves the screen open.
        captcha.setText("000000x");
        screen.findViewById(R.id.bind_phone_tv_done).performClick();
        AppLauncher.await(() -> screen.getString(R.string.login_captcha_incorrect_ed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.login_captcha_incorrect_ed), ShadowToast.getTextOfLatestToast());

        // The code the cloud state recorded for this number is typed in; Done then binds the phone
        // and finishes the screen.
        captcha.setText(CloudState.load().getJSONObject("check_codes").getString("+8613900000002"));
        screen.findViewById(R.id.bind_phone_tv_done).performClick();
        AppLauncher.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The account is now found under the phone number and still carries its email.
        assertEquals("demo@example.com", account("+8613900000002").optString("email"));
        // What the account page shows when it resumes.
        assertEquals("+8613900000002",
                com.v2.clsdk.timeline.CloudManager.getInstance().getAccountInfo().getPhoneNumber());
    }
}
