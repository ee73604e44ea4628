package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.closeli.utils.PreferenceStore;

/**
 * A group picked in the group dialog: the toggle shows it, the camera grid is filtered by it and
 * its id is saved under GroupId for the next start.
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {

    final DrawerMainActivity activity;

    GroupItemClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String groupId = this.activity.groupAdapter.getGroupId(position);
        this.activity.groupToggle.setText(this.activity.groupAdapter.getGroupName(position));
        this.activity.groupToggle.setTag(groupId);
        this.activity.cameraFragment.filterCameras(groupId);
        PreferenceStore.getInstance(this.activity.getApplicationContext(), "GeneralInfo")
                .putString("GroupId", groupId).commit();
        this.activity.groupDialog.dismiss();
    }
}
