/*
 * Shows one camera's details screen and edits its name, timezone and anti-flicker frequency. The
 * arguments pick the device and its settings info, and the views are filled from both; helper
 * listener classes route clicks, dialog buttons, broadcasts, device events and request results
 * back through package-private fields and methods. An edit is held in a pending field, sent by
 * sendSetting with command 1793 over the purchase or XMPP channel, and committed to the device or
 * settings info only when a callback reports result 0. Items that cannot be edited are either
 * disabled or marked selected, so that a click shows a failure dialog.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.UpdateStateListener;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.widget.SettingItemView;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.DeviceUpdateInfo;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;

@SuppressLint("NewApi")
public class CameraSettingDetailsFragment extends BaseSettingFragment {
    View rootView;
    CameraDevice device;
    /**
     * Settings snapshot from the arguments, replaced by profile broadcasts; while it is null,
     * updateEnabledStates turns off every editable item.
     */
    CameraSettingDetailsInfo settingsInfo;
    SettingItemView deviceNameView;
    SettingItemView timezoneView;
    SettingItemView antiFlickerView;
    SettingItemView updateView;
    private SettingItemView macAddressView;
    /**
     * Values the user chose but the camera has not yet confirmed; the result callbacks copy them
     * into the device or settings info when a result of 0 arrives.
     */
    String pendingDeviceName;
    String pendingTimezone;
    /**
     * Frequency in hertz as the dialogs and subtitles use it: 50 or 60.
     */
    int pendingAntiFlicker;
    private boolean isGateway;

    /**
     * Single slot for the dialog on screen; most show methods dismiss what is there first, and
     * each button listener sets it back to null.
     */
    AlertDialog dialog;

    /**
     * Target of the empty messages 1 and 2 posted by CameraEventListener.
     */
    Handler handler = new ProfileHandler(this);

    public CameraSettingDetailsFragment() {}

    /**
     * The listener passed here is the one returnResult reports to.
     */
    public CameraSettingDetailsFragment(SettingResultListener listener, android.support.v4.app.FragmentActivity host) {
        super(listener, host);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String srcId = bundle.getString("com.loosafe17see.ali.src");
            // Looks up the device by source id and subscribes to its update states; onDestroy
            // unsubscribes.
            device = CameraManager.getInstance().getCameraInfo(srcId);
            device.addUpdateListener(dataListener);
            settingsInfo = (CameraSettingDetailsInfo) bundle.getParcelable("com.loosafe17see.ali.ResultActionCameraDetals");
            isGateway = bundle.getBoolean("com.loosafe17see.ali.isGateway", false);
        }

        // Registered here and unregistered in onDestroy, so profile broadcasts are received for
        // the fragment's whole life, not only while resumed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.loosafe17see.ali.getprofile");
        // From API 33 the not-exported flag keeps the receiver from taking broadcasts sent by
        // other apps; earlier releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(profileReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(profileReceiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews reads rootView, so it must be assigned before that call.
        rootView = inflater.inflate(R.layout.camera_setting_details, null);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The P2P listener is added on each resume and removed in onDestroy.
        P2pManager.getInstance().addListener(cameraListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate and onResume.
        P2pManager.getInstance().removeListener(cameraListener);
        device.removeUpdateListener(dataListener);
        getActivity().unregisterReceiver(profileReceiver);
        super.onDestroy();
    }

    @Override
    protected void showLoading() {
        DeviceUtils.showProgressDialog(activity);
    }

    @Override
    protected void hideLoading() {
        DeviceUtils.hideProgressDialog();
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back reports the current settings to the result listener and consumes the key.
            case KeyEvent.KEYCODE_BACK:
                returnResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both editor screens use request code 0, so the result action tells a name result from a
        // timezone result.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            String action = data.getAction();
            if ("com.loosafe17see.ali.ResultActionDeviceName".equalsIgnoreCase(action)) {
                String name = data.getStringExtra("com.loosafe17see.ali.devicename");
                if (!TextUtils.isEmpty(name)) {
                    pendingDeviceName = name;
                    // The new name is shown at once, before any success result. The device takes
                    // it only when the camera confirms it; the name editor applies it then.
                    deviceNameView.setSubtitleText(pendingDeviceName);
                }
            } else if ("com.loosafe17see.ali.ResultActionTimezone".equalsIgnoreCase(action)) {
                String zone = data.getStringExtra("com.loosafe17see.ali.timezone");
                if (!TextUtils.isEmpty(zone)) {
                    // Unlike the name, the timezone goes into settingsInfo at once, so
                    // returnResult carries it even before the camera confirms.
                    pendingTimezone = zone;
                    settingsInfo.setTimezone(pendingTimezone);
                    timezoneView.setSubtitleText(TimeZoneUtils.getZoneNameForValue(getActivity(), pendingTimezone));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupViews() {
        rootView.findViewById(R.id.camera_details_tv_title).setOnClickListener(new DeviceNameEditListener(this));

        deviceNameView = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_device_name);
        deviceNameView.setSubtitleText(device.getName());
        deviceNameView.setOnClickListener(new DeviceNameClickListener(this));
        // With no settings info the name item stays visible; it is hidden only when the info says
        // names are unsupported.
        if (settingsInfo != null && !settingsInfo.isDeviceNameSupported()) {
            deviceNameView.setVisibility(View.GONE);
        }

        timezoneView = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_time_zone);
        timezoneView.setOnClickListener(new TimezoneClickListener(this));
        // Without settings info there is no timezone to show, so the item starts disabled or
        // selected.
        if (settingsInfo != null) {
            timezoneView.setSubtitleText(TimeZoneUtils.getZoneNameForValue(getActivity(), settingsInfo.getTimezone()));
        } else {
            setItemEnabled(timezoneView, false);
        }
        // Hidden either by the app-wide switch or when the camera reports no support.
        if (!AppConfig.timezoneSettingEnabled || (settingsInfo != null && !settingsInfo.isTimezoneSupported())) {
            timezoneView.setVisibility(View.GONE);
        }

        antiFlickerView = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_anti_flicker);
        if (settingsInfo != null) {
            String subtitle = "";
            // Only 60 and 50 get a label; any other value leaves an empty subtitle.
            if (settingsInfo.getAntiFlicker() == 60) {
                subtitle = getString(R.string.setting_details_60hz);
            } else if (settingsInfo.getAntiFlicker() == 50) {
                subtitle = getString(R.string.setting_details_50hz);
            }
            antiFlickerView.setSubtitleText(subtitle);
        }
        antiFlickerView.setOnClickListener(new AntiFlickerClickListener(this));
        if (!AppConfig.antiFlickerSettingEnabled || (settingsInfo != null && !settingsInfo.isAntiFlickerSupported())) {
            antiFlickerView.setVisibility(View.GONE);
        }
        
        DeviceUpdateInfo info = device.getUpdateInfo();
        if (info != null) {
            String embeddedAppVersion = "";
            String firmwareVersion = "";
            // Entries of type 1 give the firmware version and type 2 the embedded app version; a
            // later entry of the same type overwrites an earlier one, and a missing type leaves an
            // empty subtitle.
            for (DeviceUpdateInfo.CurrentServiceVersion version : info.getCurrentServiceVersionList()) {
                if (version.serviceType == 1) {
                    firmwareVersion = version.serviceVersion;
                }
                if (version.serviceType == 2) {
                    embeddedAppVersion = version.serviceVersion;
                }
            }
            ((SettingItemView) rootView.findViewById(R.id.camera_details_siv_firmware)).setSubtitleText(firmwareVersion);
            ((SettingItemView) rootView.findViewById(R.id.camera_details_siv_embedded_app)).setSubtitleText(embeddedAppVersion);
        }

        // updateView is only looked up here, so it stays null while updates are off;
        // updateEnabledStates and FirmwareRefreshRunnable check for that.
        if (AppConfig.cameraUpdateEnabled) {
            updateView = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_update);
            updateView.setOnClickListener(new UpdateClickListener(this));
            updateView.setVisibility(device.isUpdatable() ? View.VISIBLE : View.GONE);
        } else {
            rootView.findViewById(R.id.camera_details_ll_camera_version_block).setVisibility(View.GONE);
        }

        if (AppConfig.modelTypeEnabled) {
            if (!TextUtils.isEmpty(device.getCameraModelType())) {
                ((SettingItemView) rootView.findViewById(R.id.camera_details_siv_model_type)).setSubtitleText(device.getCameraModelType());
            } else {
                ((SettingItemView) rootView.findViewById(R.id.camera_details_siv_model_type)).setSubtitleText(getString(R.string.common_none));
            }
        } else {
            rootView.findViewById(R.id.camera_details_siv_model_type).setVisibility(View.GONE);
        }
        
		// A null or empty id shows the common none text.
		if (!TextUtils.isEmpty(device.getCameraDeviceId())) {
            ((SettingItemView) rootView.findViewById(R.id.camera_details_siv_device_id)).setSubtitleText(device.getCameraDeviceId());
        } else {
            ((SettingItemView) rootView.findViewById(R.id.camera_details_siv_device_id)).setSubtitleText(getString(R.string.common_none));
        }

        macAddressView = (SettingItemView) rootView.findViewById(R.id.camera_details_siv_mac_addr);
        macAddressView.setSubtitleText(device.getMacAddress());
        // Long-press copying is wired only when the app switch allows it.
        if (AppConfig.copyMacAddressEnabled) {
            macAddressView.setOnLongClickListener(new MacLongClickListener(this));
        }

        if (!AppConfig.deviceIdEnabled || (settingsInfo != null && !settingsInfo.isDeviceIdSupported())) {
				rootView.findViewById(R.id.camera_details_siv_device_id).setVisibility(View.GONE);
        }

        if (settingsInfo != null && !settingsInfo.isMacAddressSupported()) {
            macAddressView.setVisibility(View.GONE);
        }

        // Enabled states are set last, once every item has been found.
        updateEnabledStates(device.isOnline());
        disableEditsIfUpdating();
    }

    /**
     * Starts a settings request with command 1793 and the given sub-command (1 name, 18 timezone,
     * 36 anti-flicker, as the callbacks read them). The reply arrives at purchaseCallback or
     * xmppCallback, which hide the loading dialog and commit the pending value.
     */
    void sendSetting(int subCmd, Object value) {
        if (AppConfig.showSettingProgress) {
            showLoading();
        }

        if (AppConfig.usePurchaseSettingChannel) {
            PurchaseManager.sendRequest(device.getSrcId(), subCmd, value, purchaseCallback);
        } else {
            new XmppCommandTask(device, new SettingsRequest(1793, subCmd, value), xmppCallback).execute();
        }
    }

    /**
     * Enables the editable setting items according to the connection state.
     * @param online
     */
    final void updateEnabledStates(boolean online) {
        // Editable only when settings info exists and the camera is either online and configurable
        // or supports offline configuration. Example: online, not configurable, no offline support
        // gives false; offline with offline support gives true.
        boolean supportOfflineConfig = device.isSupportOfflineConfig();
        boolean enabled = ((online && device.isConfigurable()) || supportOfflineConfig) && settingsInfo != null;
        setItemEnabled(deviceNameView, enabled);
        setItemEnabled(timezoneView, enabled);
        setItemEnabled(antiFlickerView, enabled);
        // The update item follows isUpdatable alone, not the online state.
        if (AppConfig.cameraUpdateEnabled && updateView != null)
            setItemEnabled(updateView, device.isUpdatable());

        // Run last so that an update in progress overrides whatever was just enabled.
        disableEditsIfUpdating();
    }

    /**
     * While any update flag is set, the three edit items are forced off after every enable pass.
     */
    private void disableEditsIfUpdating() {
        if (device.isForceUpdate() || device.isUpdating() || device.isDownloadingUpdate() || device.isInstallingUpdate()) {
            setItemEnabled(deviceNameView, false);
            setItemEnabled(timezoneView, false);
            setItemEnabled(antiFlickerView, false);
        }
    }

    /**
     * Enabling also clears the selected mark the click listeners test.
     */
    private void setItemEnabled(View item, boolean enable) {
        if (enable) {
            item.setEnabled(true);
            item.setSelected(false);
        } else {
            // When disabling, clickableWhenDisabled keeps the item clickable but selected, so its
            // click shows the failure dialog; during any update it is truly disabled instead.
            if (AppConfig.clickableWhenDisabled
                    && !device.isForceUpdate()
                    && !device.isUpdating()
                    && !device.isDownloadingUpdate()
                    && !device.isInstallingUpdate()) {
                item.setEnabled(true);
                item.setSelected(true);
            } else {
                item.setEnabled(false);
                item.setSelected(false);
            }
        }
    }

    /**
     * Checked row 0 means 60 Hz and row 1 means 50, the same mapping AntiFlickerChoiceListener
     * uses. Example: a stored 50 checks row 1.
     */
    final void showAntiFlickerDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = CompatUtils.createDialogBuilder(getActivity())
                .setTitle(R.string.setting_details_anti_flicker)
                .setSingleChoiceItems(new AntiFlickerChoiceAdapter(this), settingsInfo.getAntiFlicker() == 60 ? 0 : 1, new AntiFlickerChoiceListener(this))
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Not cancelable, so it closes only through its two buttons, both of which clear dialog.
     */
    final void showUpdateDialog() {
        String title = getResources().getString(R.string.homepage_update_dialog_title);
        String message = getString(R.string.homepage_dialog_update_content, DeviceUtils.getAppName(activity));

        dialog = CompatUtils.createDialogBuilder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.homepage_update_lowercase), new UpdateConfirmListener(this))
                .setNegativeButton(getString(R.string.common_btn_cancel), new UpdateCancelListener(this))
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called after a frequency pick. With the warning skipped it sends sub-command 36 at once;
     * otherwise OK sends it and Cancel flips pendingAntiFlicker.
     */
    final void showRestartDialog() {
        if (AppConfig.skipRestartWarning) {
            sendSetting(36, pendingAntiFlicker);
        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = CompatUtils.createDialogBuilder(getActivity())
                    .setTitle(R.string.common_heads_up)
                    .setMessage(R.string.setting_restart_camera_warning)
                    .setPositiveButton(R.string.common_btn_ok, new RestartConfirmListener(this))
                    .setNegativeButton(R.string.common_btn_cancel, new AntiFlickerCancelListener(this))
                    .create();
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Shown when a selected item is clicked, in place of its editor or dialog.
     */
    final void showOperationFailedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = CompatUtils.createDialogBuilder(activity)
                .setTitle(getResources().getString(R.string.common_hmm))
                .setMessage(R.string.setting_operation_failed)
                .setPositiveButton(getResources().getString(R.string.setting_face_got_it), new UpdateFailedCancelListener(this))
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Receives the replies when the purchase channel is used.
     */
    private final PurchaseCallback purchaseCallback = new PurchaseResultCallback(this);

    /**
     * Applies a successful settings result received while the fragment is inactive.
     *
     * @param id
     * @param cmd
     * @param subType
     * @param value
     * @param result
     */
    final void handlePurchaseResult(
            String id,
            int cmd,
            int subType,
            Object value,
            int result) {
        // Only a success (result 0) for this device and command 1793 is applied. No view is
        // touched, and the broadcasts go through the application context rather than the
        // fragment's activity.
        if (device.getSrcId().equalsIgnoreCase(id) && cmd == 1793 && result == 0) {
            Context c = IPCamApplication.getAppContext();
            if (subType == 1) {
                // Sub-command 1 commits and announces the pending name, 18 commits and announces
                // the timezone, and 36 only stores the frequency, with no broadcast.
                device.setName(pendingDeviceName);
                Intent intent = new Intent("com.loosafe17see.ali.SetDeviceName");
                intent.putExtra("com.loosafe17see.ali.src", device.getSrcId());
                intent.putExtra("com.loosafe17see.ali.devicename", device.getName());
                c.sendBroadcast(intent);
            } else if (subType == 18) {
                settingsInfo.setTimezone(pendingTimezone);
                Intent intent = new Intent("com.loosafe17see.ali.SetDeviceTimeZone");
                intent.putExtra("com.loosafe17see.ali.src", device.getSrcId());
                intent.putExtra("com.loosafe17see.ali.timezone", pendingTimezone);
                c.sendBroadcast(intent);
            } else if (subType == 36) {
                settingsInfo.setAntiFlicker(pendingAntiFlicker);
            }
        }
    }

    /**
     * Uses the same keys as the fragment arguments, so the receiver reads it like the bundle that
     * was passed in.
     */
    final void returnResult() {
        Bundle bundle = new Bundle();
        bundle.putString("com.loosafe17see.ali.src", device.getSrcId());
        bundle.putParcelable("com.loosafe17see.ali.ResultActionCameraDetals", settingsInfo);
        // With no listener nothing is reported.
        if (listener != null) {
            listener.onResult(bundle);
        }
    }

    /**
     * Receives the replies when the XMPP channel is used.
     */
    private final XmppCallback xmppCallback = new XmppResultCallback(this);

    /**
     * Registered in onCreate for the profile action.
     */
    private final BroadcastReceiver profileReceiver = new ProfileReceiver(this);


    /**
     * Added to P2pManager in onResume.
     */
    private P2pListener cameraListener = new CameraEventListener(this);


    /**
     * Added to the device in onCreate.
     */
    private UpdateStateListener dataListener = new DeviceDataListener(this);
}
