/*
 * Builds or edits a camera group from a snapshot of the camera manager's list. Edit mode loads the
 * current group by id and pre-selects its cameras. The grid's adapter is given this activity, and
 * the selection lives in package-visible fields. Save reloads every stored group and drops the
 * edited one by id, or creates a new group with a random UUID. It then writes the picked ids in
 * selection order, saves the whole list back and returns the id.
 */
package com.arcsoft.closeli;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.camera.CameraGroupManager;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.CameraRef;
import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraGroupDao;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

/**
 * Makes a camera group ("groupOperationType" add) or changes the current one (edit): a name and
 * the cameras picked in the grid. The saved group's id goes back as "groupId".
 */
public class CameraGroupActivity extends Activity {
    /**
     * A copy made in onCreate, so positions in selectedPositions refer to this snapshot even if
     * the manager's list changes later.
     */
    List<CameraDevice> cameraList;
    final ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Insertion-ordered with no duplicates. Its order becomes the group's device order on save.
     */
    final LinkedHashSet<String> selectedSrcIds = new LinkedHashSet<String>();
    private DeviceOrderGroup group;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraList = new ArrayList<CameraDevice>(CameraManager.getInstance().getCameraList());
        if ("edit".equals(getIntent().getStringExtra("groupOperationType"))) {
            // In add mode group stays null, so save creates a new group.
            group = CameraGroupDao.getGroupById(getContentResolver(), CameraGroupManager.getGroupId(this));
        }

        setContentView(R.layout.camera_group);
        nameEdit = (EditText) findViewById(R.id.group_et_name);
        if (group != null) {
            nameEdit.setText(group.getTitle());
            // The group's cameras start picked, so a rename keeps them and an added camera joins them.
            List<CameraRef> refs = group.getCameraRefs();
            // Each ref is compared with every camera, ignoring case. A ref with no camera in the
            // current list is left out of the selection and so dropped on the next save.
            for (int i = 0; refs != null && i < refs.size(); i++) {
                for (int position = 0; position < cameraList.size(); position++) {
                    if (refs.get(i).getSrcId().equalsIgnoreCase(cameraList.get(position).getSrcId())) {
                        selectedPositions.add(position);
                        selectedSrcIds.add(cameraList.get(position).getSrcId());
                    }
                }
            }
        }

        RecyclerView grid = (RecyclerView) findViewById(R.id.group_rv_cameras);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.setAdapter(new CameraGroupAdapter(this));

        findViewById(R.id.group_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroup();
            }
        });
    }

    final void saveGroup() {
        String name = nameEdit.getText().toString().trim();
        // An empty name or no picked camera makes the tap do nothing, and the screen stays open.
        if (TextUtils.isEmpty(name) || selectedSrcIds.isEmpty()) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        ArrayList<DeviceOrderGroup> groups = new ArrayList<DeviceOrderGroup>();
        List<DeviceOrderGroup> saved = CameraGroupDao.getAllGroups(resolver);
        // A null result from the DAO counts as no stored groups.
        if (saved != null) {
            groups.addAll(saved);
        }
        if (group == null) {
            group = new DeviceOrderGroup();
            group.setGroupId(UUID.randomUUID().toString());
        } else {
            // Walking backwards keeps index removal from skipping entries. Every stored entry with
            // the same id is dropped, so the edited group is written once.
            for (int i = groups.size() - 1; i >= 0; i--) {
                if (group.getGroupId().equals(groups.get(i).getGroupId())) {
                    groups.remove(i);
                }
            }
        }
        group.setTitle(name);
        // The order follows the set's insertion order. For example, editing a group of A and B
        // keeps A, B first.
        group.setDeviceOrder(new ArrayList<String>(selectedSrcIds));
        group.updateOrderJson();
        // The saved group goes to the end of the list, so an edited group moves after the others.
        groups.add(group);
        CameraGroupDao.saveGroups(resolver, groups);
        // The caller gets the group id back under groupId, whether new or unchanged.
        setResult(RESULT_OK, new Intent().putExtra("groupId", group.getGroupId()));
        finish();
    }
}
