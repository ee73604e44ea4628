package com.arcsoft.closeli.ui.login;

/** What the login screen wants done when the network comes or goes. */
interface ConnectivityDialogCallback {
    /** Whether the "no connection" dialog may be shown now. */
    boolean shouldShowAlert();

    void onNetworkAvailable();
}
