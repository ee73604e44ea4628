package com.arcsoft.closeli.setting;

import java.util.ArrayList;

/** What the user did on the family invite view (FamilyInviteView). */
interface InviteListener {
    void onCancel();

    /** One typed phone number or email. */
    void onShareTo(String shareTo);

    /** The contacts picked from the list. */
    void onShareToList(ArrayList<ShareAddress> shareInfo);
}
