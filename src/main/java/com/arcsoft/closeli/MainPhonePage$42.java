package com.arcsoft.closeli;

import android.view.View;

class MainPhonePage$42 implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$42(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Closes without starting the update.
        this.page.mandatoryUpgradeDialog.dismiss();
    }
}
