/*
 * Runnable posted with a 500 ms delay when the smart config page becomes visible; it calls the
 * fragment's showTipDialog.
 */
package com.arcsoft.closeli.discovery;

class ShowTipDialogTask implements Runnable {

        final AddCameraSmartConfigFragment fragment;

        ShowTipDialogTask(AddCameraSmartConfigFragment addcamerasmartconfigfragment) {
            fragment = addcamerasmartconfigfragment;
        }

        @Override
        public void run() {
            fragment.showTipDialog();
        }
    }
