package com.arcsoft.ipcameratablet;

import android.widget.CompoundButton;

import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraGroupDao;

import java.util.ArrayList;

/**
 * The group toggle: checked shows the group dialog below the top bar, with the saved groups merged
 * in and the list at most 80% of the screen high; unchecked closes it.
 */
class GroupToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final DrawerMainActivity activity;

    GroupToggleCheckedListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ArrayList<DeviceOrderGroup> saved = CameraGroupDao.getAllGroups(this.activity.getContentResolver());
            if (saved != null) {
                this.activity.mergeGroups(saved);
                this.activity.groupAdapter.notifyDataSetChanged();
            }
            // Shown before it is positioned: the dialog builds its own content on the first show,
            // so the content view is set afterwards.
            this.activity.groupDialog.show();
            int maxHeight = (int) (this.activity.getWindowManager().getDefaultDisplay().getHeight() * 0.8);
            this.activity.positionGroupDialog(this.activity.groupDialog, this.activity.groupListView, maxHeight);
        } else {
            this.activity.groupDialog.dismiss();
        }
    }
}
