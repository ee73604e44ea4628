package com.arcsoft.closeli.ui.login;

import android.os.Bundle;

/** Told when a login panel fragment is done, with what it has to hand back. */
interface DismissListener {
    void onDismiss(Bundle data);
}
