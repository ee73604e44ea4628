/*
 * Maps a tapped drawer row to its entry by position and hands it to the activity, then closes the
 * drawer list.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

/**
 * A drawer row tapped: its page is shown and the drawer closes.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final DrawerMainActivity activity;

    DrawerItemClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes drawerItems directly, so that list must stay in the same order as the
        // adapter's rows.
        this.activity.selectDrawerItem(this.activity.drawerItems.get(position));
        this.activity.drawerLayout.closeDrawer(this.activity.drawerListView);
    }
}
