package com.arcsoft.closeli.ui.login;

import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.cloud.CloudManager;
import com.loosafe17see.ali.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The check-code sign-up (AppConfig.useAccountHints, off in this product): its own process. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PhoneSignUpTest {
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The message of the latest dialog (the progress first, the cloud's answer then). */
    private static String message() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The code sent to the phone is verified first (a wrong one is refused); the password follows. */
    @Test
    public void theVerifiedCodeLeadsToThePasswordAndTheAccount() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        AppConfig.useAccountHints = true;
        JSONObject state = CloudState.load();
        state.getJSONObject("check_codes").put("+8613900000002", "123456");
        CloudState.save(state);
        LoginActivity login = (LoginActivity) AppLauncher.launch();
        View signUp = null;
        for (Object page : login.pages) {
            signUp = ((View) page).findViewById(R.id.et_captcha) != null ? (View) page : signUp;
        }
        type(signUp, R.id.et_account, "+8613900000002");
        type(signUp, R.id.et_captcha, "654321");
        signUp.findViewById(R.id.btn_ok).performClick();
        AppLauncher.await(() -> login.getString(R.string.login_captcha_incorrect_ed).equals(message()));
        assertEquals(login.getString(R.string.login_captcha_incorrect_ed), message());

        type(signUp, R.id.et_captcha, "123456");
        signUp.findViewById(R.id.btn_ok).performClick();
        View panel = login.findViewById(R.id.login_ll_check_code);
        AppLauncher.await(() -> panel.isShown());
        type(panel, R.id.login_et_new_password, "Phone123");
        type(panel, R.id.login_et_confirm_password, "Phone123");
        panel.findViewById(R.id.login_tv_done).performClick();
        AppLauncher.await(() -> CloudState.findByName(CloudState.load(), "+8613900000002") != null);
        assertEquals("Phone123", CloudState.findByName(CloudState.load(), "+8613900000002").optString("password"));
    }
}
