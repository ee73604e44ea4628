/*
 * Gives drag scrolling in the camera list a fixed speed of 1.0, whatever the drag distance or
 * duration.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.listview.DragScrollProfile;

class CameraDragScrollProfile implements DragScrollProfile {
    final MainPhonePage page;

    CameraDragScrollProfile(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public float getSpeed(float deltaX, long duration) {
        return 1.0f;
    }
}
