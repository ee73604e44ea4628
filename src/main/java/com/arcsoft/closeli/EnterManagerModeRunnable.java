/*
 * Deferred task that, when run, switches the owner of the given manager-mode listener into manager
 * mode.
 */
package com.arcsoft.closeli;

class EnterManagerModeRunnable implements Runnable {
    final ManagerModeClickListener listener;

    EnterManagerModeRunnable(ManagerModeClickListener managerModeClickListener) {
        this.listener = managerModeClickListener;
    }

    public void run() {
        this.listener.owner.enterManagerMode();
    }
}
