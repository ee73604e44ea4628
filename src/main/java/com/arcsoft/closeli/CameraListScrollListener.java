/*
 * Tracks which camera rows are on screen and, each time the list comes to rest, rebuilds the
 * page's preview session map for the rows around them.
 */
package com.arcsoft.closeli;

import android.widget.AbsListView;

import com.arcsoft.closeli.data.CameraDevice;

import java.util.ArrayList;
import java.util.List;

class CameraListScrollListener implements AbsListView.OnScrollListener {
    private int firstVisibleItem;
    private int lastVisibleItem;
    final MainPhonePage page;
    private int lastScrollState;

    CameraListScrollListener(MainPhonePage page) {
        this.page = page;
        // Starting at -1 lets the first idle report count as a change.
        this.lastScrollState = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The page hears the visible range on every state change, not only when scrolling stops.
        this.page.updateDevicePreviewTask(this.firstVisibleItem, this.lastVisibleItem);
        if (scrollState == SCROLL_STATE_IDLE && this.lastScrollState != scrollState) {
            refreshPreviewSessions();
        }
        this.lastScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    // Covers the visible range plus one screen above and below it.
    private void refreshPreviewSessions() {
        this.page.bufferedSessionMap.clear();
        if (this.page.cameraItems.size() > 0) {
            int itemCount = this.page.cameraItems.size();
            // With n visible rows the window reaches n rows on either side, clamped to the list:
            // rows 5 to 8 of 20 give n = 4, low 1 and high 12.
            int lowIndex = Math.max(0, this.firstVisibleItem - ((this.lastVisibleItem - this.firstVisibleItem) + 1));
            int highIndex = Math.min(itemCount - 1, this.lastVisibleItem + ((this.lastVisibleItem - this.firstVisibleItem) + 1));
            List<CameraDevice> subCameraList = new ArrayList<>((highIndex - lowIndex) + 1);
            for (int i = lowIndex; i <= highIndex; i++) {
                subCameraList.add(this.page.cameraItems.get(i).camera);
            }
            this.page.updateSessionMap(subCameraList);
        }
        // previewSessionMap is replaced by whatever bufferedSessionMap holds after
        // updateSessionMap; with no rows it ends up empty.
        this.page.previewSessionMap.clear();
        this.page.previewSessionMap.putAll(this.page.bufferedSessionMap);
    }
}
