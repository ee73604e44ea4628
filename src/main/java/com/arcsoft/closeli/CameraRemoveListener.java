/*
 * Removes the row at index from cameraItems only. The device manager's list and the saved order
 * stay unchanged.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.listview.RemoveListener;

class CameraRemoveListener implements RemoveListener {
    final MainPhonePage page;

    CameraRemoveListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void remove(int index) {
        this.page.cameraItems.remove(index);
        this.page.cameraAdapter.notifyDataSetChanged();
    }
}
