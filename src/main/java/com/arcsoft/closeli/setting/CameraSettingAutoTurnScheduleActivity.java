/*
 * Lets the user view, add, edit and bulk-delete one camera's schedules of one schedule type, and
 * sends each changed list to the camera. The camera id, starting list and type arrive in the
 * launching intent. A tap opens an add/edit screen, and its result is merged into a copy of the
 * list. A long press switches to a delete mode in which items are flagged and the unflagged rest
 * is sent. Every list change goes through uploadSchedules, which sends the list through
 * PurchaseManager or an XmppCommandTask and, on success, caches its string form in preferences.
 * Leaving the screen returns the current list to the caller under an action chosen by schedule
 * type.
 */
package com.arcsoft.closeli.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

import java.text.DateFormat;
import java.util.ArrayList;

public class CameraSettingAutoTurnScheduleActivity extends BaseSettingActivity {
    CameraDevice cameraSource;
    ArrayList<ScheduleInfo> scheduleList;
    /**
     * Snapshot of scheduleList taken by saveScheduleList just before a new list is applied. A
     * failed upload restores it.
     */
    ArrayList<ScheduleInfo> backupList;
    /**
     * Only a default: onCreate overwrites it with the intent extra. Every comparison against it
     * ignores case.
     */
    String scheduleType = "com.loosafe17see.ali.ScheduleCameraTurnOnOff";
    ScheduleListAdapter adapter = new ScheduleListAdapter(this);
    /**
     * Index of the item opened for editing. It is -1 when the add button was used, so
     * onActivityResult appends instead of replacing.
     */
    int selectedPosition = -1;
    /**
     * Number of items flagged for deletion. It is shown in the delete-mode title and the delete
     * confirmation, and is reset to 0 after each upload result.
     */
    int selectedCount = 0;
    /**
     * True while the delete top bar is shown; in that state item taps toggle flags instead of
     * opening the editor.
     */
    boolean inDeleteMode = false;
    private boolean isDirty = false;
    private DateFormat dateFormat;
    View normalTopBar;
    View deleteStateTopBar;
    View addButton;
    TextView titleText;
    private ImageView selectedIcon;
    /**
     * Kept as a field so the select/unselect click handlers can dismiss the dialog that
     * showSelectDialog built.
     */
    AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to sensor landscape and tablets to portrait.
        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.camera_setting_auto_turn_schedule_on_off_list);

        // The camera's source id is reused for preference keys and outgoing requests, and to match
        // incoming responses to this camera.
        cameraSource = CameraManager.getInstance().getCameraInfo(getIntent().getStringExtra(
                "com.loosafe17see.ali.src"));
        scheduleList = getIntent().getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
        scheduleType = getIntent().getStringExtra("com.loosafe17see.ali.ScheduleType");
        dateFormat = DeviceUtils.getDateFormat(this);

        initViews();
    }

    private void initViews() {
        normalTopBar = findViewById(R.id.schedule_auto_turn_rl_top_bar);
        ((TextView) findViewById(R.id.schedule_auto_turn_tv_back_logo)).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        deleteStateTopBar = findViewById(R.id.schedule_auto_turn_rl_delete_state_top_bar);
        titleText = (TextView) findViewById(R.id.schedule_auto_turn_tv_back_delete_state_logo);
        selectedIcon = (ImageView) findViewById(R.id.schedule_auto_turn_iv_selected);

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });

        // The header reflects the list passed in before any change is made.
        updateHeaderText(scheduleList);

        View delete = findViewById(R.id.schedule_auto_turn_delete_state_rl_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation text is formatted with the current selectedCount, for example
                // "3" when three items are flagged.
                AlertDialog dialog = CompatUtils.createDialogBuilder(CameraSettingAutoTurnScheduleActivity.this).create();
                dialog.setTitle(getString(R.string.common_delete));
                dialog.setMessage(String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_confirm), selectedCount + ""));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only unflagged items are kept: with 5 schedules and 2 flagged, a list of
                        // 3 is uploaded. scheduleList itself is not changed here.
                        ArrayList<ScheduleInfo> tmpList = new ArrayList<ScheduleInfo>();
                        for (int i = 0; i < scheduleList.size(); i++) {
                            if (!scheduleList.get(i).isSelected()) {
                                tmpList.add(scheduleList.get(i));
                            }
                        }
                        uploadSchedules(tmpList);
                        // Delete mode is left at once, without waiting for the upload result;
                        // selectedCount is reset by saveScheduleList or by the response handler.
                        normalTopBar.setVisibility(View.VISIBLE);
                        deleteStateTopBar.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        inDeleteMode = false;
                    }
                });

                // The cancel button adds no behaviour beyond the dialog's own dismissal, so the
                // flags and delete mode stay as they were.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }
        });

        ListView listview = (ListView) findViewById(R.id.schedule_auto_turn_lv_schedule_list);
        View addFooterView = LayoutInflater.from(this).inflate(R.layout
                .camera_setting_auto_turn_schedule_btn_add, null);
        // The add button lives in a list footer, so it scrolls with the items and is hidden while
        // delete mode is active.
        listview.addFooterView(addFooterView);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addButton = addFooterView.findViewById(R.id.ll_add_time_schedule);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to -1 makes a returned ScheduleInfo be appended rather than replace an
                // earlier edited item.
                selectedPosition = -1;
                Intent intent = new Intent(CameraSettingAutoTurnScheduleActivity.this,
                        CameraSettingAddAndEditScheduleActivity.class);
                intent.putExtra("com.loosafe17see.ali.src", cameraSource.getSrcId());
                intent.putExtra("com.loosafe17see.ali.ScheduleList", scheduleList);
                intent.putExtra("com.loosafe17see.ali.ScheduleType", scheduleType);
                startActivityForResult(intent, 0);
            }
        });
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode a tap toggles the item's flag and keeps selectedCount in step.
                // The row's cover and normal views are switched directly, then the adapter is
                // refreshed.
                if (inDeleteMode) {
                    if (!scheduleList.get(position).isSelected()) {
                        selectedCount++;
                        titleText.setText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), selectedCount + ""));
                        scheduleList.get(position).setSelected(true);
                        view.findViewById(R.id.auto_turn_schedule_item_rl_cover).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.auto_turn_schedule_item_rl_normal).setVisibility(View.GONE);
                    } else {
                        selectedCount--;
                        titleText.setText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), selectedCount + ""));
                        scheduleList.get(position).setSelected(false);
                        view.findViewById(R.id.auto_turn_schedule_item_rl_cover).setVisibility(View.GONE);
                        view.findViewById(R.id.auto_turn_schedule_item_rl_normal).setVisibility(View.VISIBLE);

                        // Clearing the last flag exits delete mode the same way the back key does.
                        if (selectedCount == 0) {
                            normalTopBar.setVisibility(View.VISIBLE);
                            deleteStateTopBar.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);

                            inDeleteMode = false;
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // Recorded so the returned edit or remove result can be applied at this index.
                    selectedPosition = position;
                    Intent intent = new Intent(CameraSettingAutoTurnScheduleActivity.this,
                            CameraSettingAddAndEditScheduleActivity.class);
                    intent.putExtra("com.loosafe17see.ali.ScheduleInfo", (Parcelable) scheduleList
                            .get(position));
                    intent.putExtra("com.loosafe17see.ali.src", cameraSource.getSrcId());
                    intent.putExtra("com.loosafe17see.ali.ScheduleList", scheduleList);
                    intent.putExtra("com.loosafe17see.ali.ScheduleType", scheduleType);
                    // The position is passed one-based: the first row is sent as 1.
                    intent.putExtra("com.loosafe17see.ali.SchedulePosition", selectedPosition + 1);
                    startActivityForResult(intent, 0);
                }
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean consume = false;

                // A long press only enters delete mode, flagging the pressed item as the first
                // selection; during delete mode it is ignored.
                if (!inDeleteMode) {
                    // 显示删除 UI
                    normalTopBar.setVisibility(View.GONE);
                    deleteStateTopBar.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);

                    selectedCount++;
                    inDeleteMode = true;
                    titleText.setText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), selectedCount + ""));
                    scheduleList.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                    consume = true;
                }

                // Returning true marks the long press as handled.
                return consume;
            }
        });
    }

    final void updateHeaderText(ArrayList<ScheduleInfo> scheduleList) {
        TextView tvTips = (TextView) findViewById(R.id.schedule_auto_turn_tv_tips);
        TextView tvTitle = (TextView) findViewById(R.id.schedule_auto_turn_tv_back_logo);
        boolean enabled = false;
        // The list counts as enabled if any single item is enabled. An empty list stays false.
        for (int i = 0; i < scheduleList.size(); i++) {
            if (scheduleList.get(i).isEnabled()) {
                enabled = true;
                break;
            }
        }
        // Only the alerts and camera on/off types set the header. Other types leave both texts as
        // they were, so they get one of three tip texts: no items, items with at least one
        // enabled, or items all disabled.
        if ("com.loosafe17see.ali.ScheduleAlerts".equalsIgnoreCase(scheduleType)) {

            tvTitle.setText(getString(R.string.notification_stop_schedule_title));
            if (scheduleList.size() > 0) {
                if (enabled) {
                    tvTips.setText(getString(R.string.setting_schedule_alerts_on_off_list_title_has_items));
                } else {
                    tvTips.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_items_disabled));
                }
            } else {
                tvTips.setText(getString(R.string.setting_schedule_alerts_on_off_list_title_without_items));
            }
        } else if ("com.loosafe17see.ali.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType)) {

            tvTitle.setText(getString(R.string.setting_schedule_auto_turn_on_off_schedule));
            if (scheduleList.size() > 0) {
                if (enabled) {
                    tvTips.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_has_items));
                } else {
                    tvTips.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_items_disabled));
                }
            } else {
                tvTips.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_without_items));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, otherwise the caller would
        // not receive the list.
        setResultIntent();
        super.onBackPressed();
    }

    final void setResultIntent() {
        Intent intent = new Intent();
        // If the type matches none of the four, the result carries an empty action.
        String action = "";
        if ("com.loosafe17see.ali.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType)) {
            action = "com.loosafe17see.ali.ResultActionCameraOnSchedule";
        } else if ("com.loosafe17see.ali.ScheduleAlerts".equalsIgnoreCase(scheduleType)) {
            action = "com.loosafe17see.ali.ResultActionAlertsSchedule";
        } else if ("com.loosafe17see.ali.ScheduleMute".equalsIgnoreCase(scheduleType)) {
            action = "com.loosafe17see.ali.ResultActionMuteSchedule";
        } else if ("com.loosafe17see.ali.ScheduleCloudRecording".equalsIgnoreCase(scheduleType)) {
            action = "com.loosafe17see.ali.ResultActionCloudRecording";
        }
        intent.setAction(action);
        intent.putExtra("com.loosafe17see.ali.ScheduleList", scheduleList);
        setResult(RESULT_OK, intent);
    }

    /**
     * Maps the schedule type, ignoring case, to the sub-command sent with command 1793 and matched
     * again in responses. An unrecognised type yields -1.
     */
    private int getTypeCode() {
        return "com.loosafe17see.ali.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType) ? 26
                : "com.loosafe17see.ali.ScheduleAlerts".equalsIgnoreCase(scheduleType) ? 35
                : "com.loosafe17see.ali.ScheduleMute".equalsIgnoreCase(scheduleType) ? 55
                : "com.loosafe17see.ali.ScheduleCloudRecording".equalsIgnoreCase(scheduleType) ? 65 : -1;
    }

    final void saveScheduleList(ArrayList<ScheduleInfo> list) {
        // A null list is ignored, for example a backupList that no earlier save filled.
        if (list != null) {
            // 备份
            backupList = (ArrayList<ScheduleInfo>) scheduleList.clone();
            scheduleList.clear();
            scheduleList.addAll(list);

            PreferenceStore prefs = PreferenceStore.get(getApplicationContext(), "GeneralInfo");
            // The cache is keyed by camera id plus a fixed suffix. An empty list is stored as an
            // empty string rather than as the list's toString form.
            if (scheduleList.size() > 0) {
                prefs.putString(cameraSource.getSrcId() + "com.loosafe17see.ali.ScheduleListString", scheduleList.toString())
                        .apply();
            } else {
                prefs.putString(cameraSource.getSrcId() + "com.loosafe17see.ali.ScheduleListString", "")
                        .apply();
            }

            for (int i = 0; i < scheduleList.size(); i++) {
                scheduleList.get(i).setSelected(false);
            }
            updateHeaderText(scheduleList);
            selectedCount = 0;
            adapter.notifyDataSetChanged();
        }
    }

    final void uploadSchedules(final ArrayList<ScheduleInfo> list) {
        // In local mode only a progress indicator is shown and the list is applied after a
        // successful response. Otherwise the list is applied at once and backed up, so a failure
        // can roll it back.
        if (AppConfig.localMode) {
            showProgress();
        } else {
            saveScheduleList(list);
        }

        // Computed once so the callbacks can check that a response belongs to this type's request.
        final int typeCode = getTypeCode();
        if (AppConfig.purchaseMode) {
            PurchaseManager.sendRequest(cameraSource.getSrcId(), typeCode, list, new
                    PurchaseCallback() {
                        @Override
                        public void onResponse(String src, int cmd, int subCmd, Object data,
                                               int result) {
                            // Responses are dropped once the activity is finishing or destroyed,
                            // or if they are for another camera.
                            if (!isFinishing() && !isActivityDestroyed() && cameraSource.getSrcId().equalsIgnoreCase(src)) {
                                if (cmd == 1793 && subCmd == typeCode) {
                                    hideProgress();

                                    if (result == 0) {
                                        // Only local mode still has to apply the list here;
                                        // otherwise saveScheduleList already did before the
                                        // request.
                                        if (AppConfig.localMode) {
                                            scheduleList.clear();
                                            scheduleList.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        }

                                        PreferenceStore prefs = PreferenceStore.get(getApplicationContext(), "GeneralInfo");
                                        if (scheduleList.size() > 0) {
                                            prefs.putString(cameraSource.getSrcId() + "com.loosafe17see.ali.ScheduleListString", scheduleList.toString())
                                                    .apply();
                                        } else {
                                            prefs.putString(cameraSource.getSrcId() + "com.loosafe17see.ali.ScheduleListString", "")
                                                    .apply();
                                        }
                                    } else {
                                        // In local mode nothing was applied, so a toast is enough;
                                        // otherwise the list applied beforehand is replaced by the
                                        // backup.
                                        if (AppConfig.localMode) {
                                            DeviceUtils.showToast(CameraSettingAutoTurnScheduleActivity.this, R.string.common_setting_failed);
                                        } else {
                                            saveScheduleList(backupList);
                                        }
                                        for (int i = 0; i < scheduleList.size(); i++) {
                                            scheduleList.get(i).setSelected(false);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    updateHeaderText(scheduleList);
                                    selectedCount = 0;
                                }
                            }
                        }
                    });
        } else {
            // The request carries command 1793, the type code and the whole new list. The task is
            // started with execute below.
            XmppCommandTask task = new XmppCommandTask(cameraSource, new SettingsRequest(1793, typeCode, list),
                    new XmppCallback() {
                @Override
                public void onResponse(String src, XmppMessage message, MessageResult result) {
                    // As in the purchase path, late responses and responses for other cameras are
                    // ignored.
                    if (!isFinishing() && cameraSource.getSrcId().equalsIgnoreCase(src)) {
                        if (result.getRequest() == 1793 && result.getSubRequest() == typeCode) {
                            hideProgress();

                            // On success the uploaded list replaces the shown one and the cached
                            // preference string. On failure a list applied beforehand is restored
                            // from backupList, the selection flags are cleared and a toast is shown.
                            if (result.getResponse() == 0) {
                                // 成功
                                scheduleList.clear();
                                scheduleList.addAll(list);

                                PreferenceStore prefs = PreferenceStore.get(getApplicationContext(), "GeneralInfo");
                                if (scheduleList.size() > 0) {
                                    prefs.putString(cameraSource.getSrcId() + "com.loosafe17see.ali.ScheduleListString", scheduleList.toString())
                                            .apply();
                                } else {
                                    prefs.putString(cameraSource.getSrcId() + "com.loosafe17see.ali.ScheduleListString", "")
                                            .apply();
                                }
                            } else {
                                // In local mode the list was never applied, so there is nothing to
                                // roll back.
                                if (!AppConfig.localMode) {
                                    saveScheduleList(backupList);
                                }
                                for (int i = 0; i < scheduleList.size(); i++) {
                                    scheduleList.get(i).setSelected(false);
                                }

                                DeviceUtils.showToast(CameraSettingAutoTurnScheduleActivity.this, R.string.common_setting_failed);
                            }

                            // The header and selection count are refreshed on both outcomes.
                            updateHeaderText(scheduleList);
                            selectedCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            task.execute();
        }
    }

    private void showProgress() {
        // Paired with hideProgress, which each matching response calls whether it succeeded or
        // failed.
        DeviceUtils.showLoading(this);
    }

    final void hideProgress() {
        DeviceUtils.hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the add and the edit screen are started with request code 0, so this one handler
        // serves both.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String action = data.getAction();
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.loosafe17see.ali.ResultActionScheduleRemove")) {
                // The bounds check restricts removal to an item actually opened for editing; after
                // the add button, selectedPosition is -1 and nothing is removed.
                if (selectedPosition >= 0 && selectedPosition < scheduleList.size()) {
                    ArrayList<ScheduleInfo> tmpList = (ArrayList<ScheduleInfo>) scheduleList.clone();
                    tmpList.remove(selectedPosition);
                    uploadSchedules(tmpList);
                }
            } else {
                ScheduleInfo scheduleInfo = (ScheduleInfo) data.getParcelableExtra("com.loosafe17see.ali.ScheduleInfo");
                ArrayList<ScheduleInfo> defaultList = data.getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
                if (scheduleInfo != null) {
                    ArrayList<ScheduleInfo> tmpList = (ArrayList<ScheduleInfo>) scheduleList.clone();
                    // With 3 items and selectedPosition 1, index 1 is removed and the returned
                    // item is inserted at 1, so the size stays 3. With selectedPosition -1 it is
                    // appended, making 4.
                    if (selectedPosition >= 0 && selectedPosition < scheduleList.size()) {
                        tmpList.remove(selectedPosition);
                        tmpList.add(selectedPosition, scheduleInfo);
                    } else {
                        tmpList.add(scheduleInfo);
                    }
                    uploadSchedules(tmpList);
                    // The header is refreshed from the pending list without waiting for the upload
                    // result.
                    updateHeaderText(tmpList);
                } else if (defaultList != null) {
                    uploadSchedules(defaultList);
                    updateHeaderText(defaultList);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;

        // Only the first key-down event of a back press is handled, so holding the key does not
        // repeat it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // In delete mode, back clears every flag and returns to the normal bar instead of
            // leaving the screen.
            if (inDeleteMode) {
                for (int i = 0; i < scheduleList.size(); i++) {
                    scheduleList.get(i).setSelected(false);
                }

                normalTopBar.setVisibility(View.VISIBLE);
                deleteStateTopBar.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);

                inDeleteMode = false;
                selectedCount = 0;
                adapter.notifyDataSetChanged();

                consume = true;
            }
        }

        // Otherwise the base class handles the key, which can lead to onBackPressed returning the
        // list.
        consume = consume || super.onKeyDown(keyCode, event);

        return consume;
    }

    public void showSelectDialog() {
        // Before Honeycomb the dialog uses the default theme; from Honeycomb on it uses the
        // PopupDialog style.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            dialog = new AlertDialog.Builder(this).create();
        } else {
            dialog = new AlertDialog.Builder(this, R.style.PopupDialog).create();
        }

        View layoutView = LayoutInflater.from(
                getApplicationContext()).inflate(
                R.layout.camera_setting_select_unselect_dialog, null);
        // For an AlertDialog, the content has to be set after show, because showing installs the
        // dialog's own layout and would replace anything set earlier.
        dialog.show();
        dialog.setContentView(layoutView);

        dialog.setCanceledOnTouchOutside(true);

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        // 48dp is converted to pixels and rounded: at density 2.0 that gives (int)(96 + 0.5) = 96.
        // Together with TOP|LEFT gravity, this places the dialog 48dp below the window's top edge.
        params.y = (int) (48 * dm.density + 0.5f);

        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        dialog.getWindow().setAttributes(params);

        layoutView.findViewById(R.id.camera_setting_select_unselect_dialog_tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < scheduleList.size(); i++) {
                    scheduleList.get(i).setSelected(true);
                }
                // Selecting all sets the count to the list size, so the title shows, for example,
                // 4 for four items.
                selectedCount = scheduleList.size();
                titleText.setText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), selectedCount + ""));
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        layoutView.findViewById(R.id.camera_setting_select_unselect_dialog_tv_unselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unselect all also leaves delete mode, since no item would remain flagged.
                for (int i = 0; i < scheduleList.size(); i++) {
                    scheduleList.get(i).setSelected(false);
                }

                normalTopBar.setVisibility(View.VISIBLE);
                deleteStateTopBar.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);

                inDeleteMode = false;
                selectedCount = 0;
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

}
