/*
 * Click listener that only closes the page's mandatoryUpgradeDialog; unlike
 * MandatoryUpgradeRetryListener it leaves the camera list untouched.
 */
package com.arcsoft.closeli;

import android.view.View;

class MandatoryUpgradeLaterListener implements View.OnClickListener {
    final MainPhonePage page;

    MandatoryUpgradeLaterListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Closes without starting the update.
        this.page.mandatoryUpgradeDialog.dismiss();
    }
}
