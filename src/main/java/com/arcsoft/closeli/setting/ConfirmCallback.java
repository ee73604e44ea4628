package com.arcsoft.closeli.setting;

/** Told when the user confirms FamilyMemberFragment's confirm dialog. */
interface ConfirmCallback {
    void onConfirm();
}
