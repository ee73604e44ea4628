package com.arcsoft.closeli.ui.login;

/** What the check-code panel asks the login screen to do with what the user typed. */
interface PasswordPanelListener {
    void onRegister(String account, String password, String checkCode);

    void onResetPassword(String account, String password, String checkCode);

    /** mode is "Register" or the forgot-password page's tag. */
    void onResendCheckCode(String account, String password, String mode);
}
