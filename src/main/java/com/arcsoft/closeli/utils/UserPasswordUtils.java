/*
 * Validates emails, passwords and single characters for account input, and records account changes
 * in the GeneralInfo preference store.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.Logger;

import java.util.regex.Pattern;

public class UserPasswordUtils {
    public static boolean isValidEmail(String str) {
        return Pattern.compile("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@[-_]?[A-Za-z0-9]+([-_][A-Za-z0-9]+)*[\\.][A-Za-z]{2,6}([\\.][A-Za-z]{2,6})?$").matcher(str).matches();
    }

    public static boolean isNotSpace(char c) {
        return c != ' ';
    }

    public static boolean isFullWidthChar(char c) {
        // This is an inclusive range check on the char's code unit.
        return c >= '\u0391' && c <= '\uffe5';
    }

    public static boolean hasMultiByteChars(String str) {
        // Any char that encodes to more than one byte in the platform's default charset makes the
        // byte count exceed the char count.
        return str.getBytes().length > str.length();
    }

    public static int getMinPasswordLength() {
        return 6;
    }

    public static int getMaxPasswordLength() {
        return 26;
    }

    // Requires at least one digit, one lower-case and one upper-case letter.
    private static String buildPasswordPattern() {
        // The lookaheads require each character class, and the length bound allows 6 to 26
        // characters of any kind. Example: "Abc123" passes, but "abc123" fails for lack of an
        // upper-case letter.
        return String.format("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{%s,%s})", new Object[]{Integer.valueOf(getMinPasswordLength()), Integer.valueOf(getMaxPasswordLength())});
    }

    public static boolean isValidPassword(String str) {
        String passwdPattern = buildPasswordPattern();
        // matches requires the whole string to fit the pattern. An empty or null password is
        // rejected.
        return TextUtils.isEmpty(passwdPattern) || (!TextUtils.isEmpty(str) && str.matches(passwdPattern));
    }

    public static void clearToken(Context mContext) {
        PreferenceStore store = PreferenceStore.open(mContext, "GeneralInfo");
        // The token is overwritten with an empty string rather than removed.
        store.putString("com.loosafe17see.ali.cloudtoken", "");
        store.commit();
        Logger.info("UserPasswordUtils", "clearToken editor token null");
    }

    /**
     * The user changed the password here: the login screen then does not warn that it was
     * changed elsewhere.
     */
    public static void handlePasswordChanged(Context context) {
        PreferenceStore.open(context, "GeneralInfo").putBoolean("com.loosafe17see.ali.passwordchangebyself", true).commit();
    }

    /** Changing the email changes the login in the same way. */
    public static void handleEmailChanged(Context context) {
        handlePasswordChanged(context);
    }
}
