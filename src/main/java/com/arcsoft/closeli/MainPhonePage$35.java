package com.arcsoft.closeli;

import com.arcsoft.closeli.listview.ScrollSpeedProvider;

class MainPhonePage$35 implements ScrollSpeedProvider {
    final MainPhonePage page;

    MainPhonePage$35(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public float getScrollSpeed(float deltaX, long duration) {
        return 1.0f;
    }
}
