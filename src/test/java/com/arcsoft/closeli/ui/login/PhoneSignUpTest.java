/*
 * Runs phone-number sign-up end to end on LoginActivity. The test requests a code, checks that the
 * countdown label appears and the button is disabled, and submits a wrong code that must be
 * refused. It then submits the stored code and sets the password in the check-code panel. Finally
 * it checks that CloudState holds an account named by the number with that password.
 */
package com.arcsoft.closeli.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.cloud.CloudManager;
import com.loosafe17see.ali.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The check-code sign-up of the phone number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PhoneSignUpTest {
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Get code has the cloud send a code to the phone and counts down to a resend; the code is
     * verified first (a wrong one is refused); the password follows. */
    @Test
    public void theVerifiedCodeLeadsToThePasswordAndTheAccount() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        LoginActivity login = (LoginActivity) AppLauncher.launch();
        View signUp = null;
        // Keeps the last page that contains et_captcha; signUp stays null if no page does.
        for (Object page : login.pages) {
            signUp = ((View) page).findViewById(R.id.et_captcha) != null ? (View) page : signUp;
        }
        // The sign-up page is shown before typing, so its fields receive the input.
        login.findViewById(R.id.signup_view).performClick();
        type(signUp, R.id.et_account, "+8613900000002");
        signUp.findViewById(R.id.ll_get_captcha).performClick();
        // The code the cloud sent by SMS, as the phone shows it.
        AppLauncher.await(() -> CloudState.load().optJSONObject("check_codes").has("+8613900000002"));
        String code = CloudState.load().getJSONObject("check_codes").getString("+8613900000002");
        TextView getCode = signUp.findViewById(R.id.tv_get_captcha);
        // The expected first countdown label: the localized resend text followed by "(60s)".
        String resend = login.getString(R.string.login_resend_captcha) + "(60s)";
        AppLauncher.await(() -> resend.equals(getCode.getText().toString()));
        assertEquals(resend, getCode.getText().toString());
        // The get-code control stays disabled while the countdown runs.
        assertFalse(signUp.findViewById(R.id.ll_get_captcha).isEnabled());
        // Picks a code that surely differs from the real one: a real "654321" gives "123456", and
        // any other code gives "654321".
        type(signUp, R.id.et_captcha, code.equals("654321") ? "123456" : "654321");
        signUp.findViewById(R.id.btn_ok).performClick();
        // The check's progress dialog comes first; the refusal follows it.
        String incorrect = login.getString(R.string.login_captcha_incorrect_ed);
        // A progress dialog opens first, so the test waits until the latest alert dialog is the
        // one carrying the refusal message.
        AppLauncher.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && incorrect.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(incorrect, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(signUp, R.id.et_captcha, code);
        signUp.findViewById(R.id.btn_ok).performClick();
        // The right code opens the check-code panel, where the password is set.
        View panel = login.findViewById(R.id.login_ll_check_code);
        AppLauncher.await(() -> panel.isShown());
        type(panel, R.id.login_et_new_password, "Phone123");
        type(panel, R.id.login_et_confirm_password, "Phone123");
        panel.findViewById(R.id.login_tv_done).performClick();
        // The new account's name is the phone number itself, so the account is looked up by that
        // number.
        AppLauncher.await(() -> CloudState.findByName(CloudState.load(), "+8613900000002") != null);
        assertEquals("Phone123", CloudState.findByName(CloudState.load(), "+8613900000002").optString("password"));
    }
}
