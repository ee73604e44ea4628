/*
 * Turns a numeric error code into a localized message by looking it up in a fixed switch over
 * string resources. Codes outside the switch fall back to a caller-supplied resource id, or to an
 * empty string.
 */
package com.arcsoft.closeli.purchase;

import android.content.Context;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.loosafe17see.ali.R;

public class ErrorMessageParser {
    public static String getErrorMessage(Context ca, int errorcode) {
        // Passing 0 as the default id means any code not in the switch yields an empty string.
        return getErrorMessage(ca, errorcode, 0);
    }

    public static String getErrorMessage(Context ca, int errorcode, int defaultMessageId) {
        String errorMessage = "";
        // The last error string from PurchaseManager is only written to the log; the returned
        // message depends on errorcode and defaultMessageId alone.
        String execErr = PurchaseManager.getLastErrorString();
        Logger.log("LeCamErrorParser", "last error : " + execErr);
        switch (errorcode) {
            case 11223:
            case 11224:
                // Both codes share one message, formatted with the minimum and maximum password
                // lengths from UserPasswordUtils as its two arguments.
                errorMessage = ca.getString(R.string.register_wrong_pw_length_ed,
                        UserPasswordUtils.getMinPasswordLength(),UserPasswordUtils.getMaxPasswordLength());
                break;
            case 11228:
                errorMessage = ca.getString(R.string.forget_password_reset_pw_et);
                break;
            case 11205:
                errorMessage = ca.getString(R.string.login_user_not_exist_ed);
                break;
            case 11222:
                errorMessage = ca.getString(R.string.login_password_incorrect_et);
                break;
            case 11011:
                errorMessage = ca.getString(R.string.register_invalid_email_ed);
                break;

            case 10001:
                errorMessage = ca.getString(R.string.login_server_busy_et);
                break;

            case 5:
                errorMessage = ca.getString(R.string.login_connect_server_timeout_et);
                break;
            case 6:
            case 4:
                errorMessage = ca.getString(R.string.login_connect_server_failed_et);
                break;
            default:
                // 0 marks "no default", since Android never uses 0 as a resource id. So unknown
                // codes return "" instead of calling getString(0).
                if (defaultMessageId != 0)
                    errorMessage = ca.getString(defaultMessageId);
        }
        return errorMessage;
    }

}
