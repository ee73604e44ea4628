package com.arcsoft.closeli.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.database.CameraDao;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.SettingsRequest;

import java.io.UnsupportedEncodingException;

/**
 * Edits one device's name and sends it by either the purchase channel or an XMPP settings request.
 * The result intent carries the new name back to the caller.
 */
public class CameraSettingDeviceNameEditActivity extends BaseSettingActivity {

    String deviceName;
    int retryCount;
    String srcId;
    int requestCmd;
    int requestSubCmd;
    EditText nameEditText;
    private String originalName;
    private ProgressDialog progressDialog;
    private CameraDevice device;

    public CameraSettingDeviceNameEditActivity() {
        this.retryCount = 0;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceUtils.isPortraitDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.camera_setting_device_name_edit);

        // srcId must match the srcId of every response, or the callbacks ignore that response. An
        // empty srcId makes requestRename send nothing.
        srcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
        device = CameraManager.getInstance().getCameraInfo(srcId);

        deviceName = getIntent().getStringExtra("com.loosafe17see.ali.devicename");
        // A missing extra becomes an empty string, so the length and equality calls below never
        // see null.
        if (deviceName == null) {
            deviceName = "";
        }
        originalName = deviceName;
        Logger.log("", "setup--rename device: deviceName=" + deviceName + ", mSrcid=" + srcId);

        final boolean fromAddCamera = getIntent().getBooleanExtra("com.loosafe17see.ali.AddCamera", false);
        Logger.log("CameraSettingDeviceNameEditActivity", "From add camera: " + fromAddCamera);
        // A rename made while adding a camera first uses the add-camera command pair. The XMPP
        // callback can switch it once to the regular pair.
        if (fromAddCamera) {
            requestCmd = 1824;
            requestSubCmd = 2;
        } else {
            requestCmd = 1793;
            requestSubCmd = 1;
        }

        setupViews();
    }

    @Override
    public void onPause() {
        DeviceUtils.hideSoftInput(this, this.nameEditText);
        super.onPause();
    }

    private void setupViews() {
        findViewById(R.id.device_name_edit_tv_title).setOnClickListener(new CameraSettingDeviceNameEditActivity$1(this));

        DeviceNameAdapter deviceNameAdapter = new DeviceNameAdapter(this, this);
        deviceNameAdapter.getFilter().filter("");

        ListView deviceNameListView = (ListView) findViewById(R.id.device_name_edit_lv_name_list);
        deviceNameListView.setAdapter(deviceNameAdapter);
        deviceNameListView.setOnItemClickListener(new CameraSettingDeviceNameEditActivity$2(this, deviceNameAdapter));

        nameEditText = (EditText) findViewById(R.id.device_name_edit_etwbl_new_name);

        nameEditText.setText(deviceName);
        nameEditText.setSelection(deviceName.length());

        // The filter counts chars, not bytes. saveName separately rejects names of 256 or more
        // UTF-8 bytes.
        nameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(80)});
        nameEditText.setOnEditorActionListener(new CameraSettingDeviceNameEditActivity$3(this));

        nameEditText.addTextChangedListener(new CameraSettingDeviceNameEditActivity$4(this));

        // The delay lets the view attach before focus is requested and the keyboard is forced
        // open.
        nameEditText.postDelayed(new CameraSettingDeviceNameEditActivity$5(this), 200);
    }

    /**
     * Checks run in order: empty, byte length, then duplicate name. Only a changed name is sent;
     * an unchanged one just closes the screen.
     */
    void saveName(TextView textView) {
        try {
            if (TextUtils.isEmpty(deviceName)) {
                DeviceUtils.showToast(this, R.string.common_invalid_name);
            } else {
                // Multibyte characters count fully toward the limit. For example, 80 three-byte
                // characters give 240 bytes, which is under 256.
                int nameByteSize = deviceName.getBytes("UTF-8").length;
                if (nameByteSize >= 256) {
                    String description = this.getString(R.string.setting_name_limited_length_et);
                    description = String.format(description, 255);
                    DeviceUtils.showWarning(this, description);
                } else if (isNameTaken(deviceName)) {
                    DeviceUtils.showWarning(this.getApplicationContext(),
                            this.getString(R.string.setting_name_same_with_other));
                } else {
                    DeviceUtils.hideSoftInput(CameraSettingDeviceNameEditActivity.this, textView);
                    if (!TextUtils.isEmpty(deviceName) && !deviceName.equals(originalName)) {
                        // Each new save starts with zero retries, so the single fallback to the
                        // regular command is available again.
                        retryCount = 0;
                        requestRename(srcId, requestSubCmd, deviceName);
                    } else {
                        finish();
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names are compared case-sensitively. The srcId test ignores case, so the edited camera never
     * counts as a duplicate of itself.
     */
    private boolean isNameTaken(String newName) {
        if (AppConfig.allowDuplicateNames) {
            return false;
        }

        boolean isTaken = false;
        CameraManager cameraManager = CameraManager.getInstance();
        for (CameraDevice camera : cameraManager.getCameraList()) {
            if (!camera.getSrcId().equalsIgnoreCase(srcId) && camera.getName().equals(newName)) {
                isTaken = true;
                break;
            }
        }
        return isTaken;
    }

    final void setResultData() {
        Intent i = new Intent();
        i.setAction("com.loosafe17see.ali.ResultActionDeviceName");
        i.putExtra("com.loosafe17see.ali.devicename", deviceName);
        setResult(RESULT_OK, i);
    }

    /**
     * Without waiting for a response, the screen sets its result and finishes at once. The
     * purchase callback later applies the outcome through notifyNameChanged.
     */
    final void requestRename(String srcId, int command, Object data) {
        if (srcId == null || "".equals(srcId)) {
            return;
        }

        if (AppConfig.waitForResponse) {
            showProgress(null, getString(R.string.setting_name_rename));
        } else {
            notifyNameChanged(srcId, false);
        }

        if (AppConfig.usePurchaseChannel) {
            PurchaseManager.sendRequest(srcId, requestCmd, command, data, purchaseListener);
        } else {
            // With no cached device, the XMPP path sends nothing, so the progress is dismissed.
            if (device != null) {
                XmppCommandTask task = new XmppCommandTask(device, new SettingsRequest(requestCmd, command, data),
                        xmppListener);
                task.execute();
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * The broadcast, the CameraManager entry and the database row are updated only on success. The
     * result intent is set and the screen finishes either way.
     */
    void notifyNameChanged(String srcId, boolean succeeded) {
        if (succeeded) {
            Context context = IPCamApplication.getAppContext();

            Intent intent = new Intent("com.loosafe17see.ali.SetDeviceName");
            intent.putExtra("com.loosafe17see.ali.src", srcId);
            intent.putExtra("com.loosafe17see.ali.devicename", deviceName);
            context.sendBroadcast(intent);

            CameraDevice device = CameraManager.getInstance().getCameraInfo(srcId);
            if (device != null) {
                device.setName(deviceName);
                CameraDao.updateCamera(context.getContentResolver(), device);
            }
        }

        setResultData();
        finish();
    }

    private final XmppCallback xmppListener = new CameraSettingDeviceNameEditActivity$6(this);

    private final PurchaseCallback purchaseListener = new CameraSettingDeviceNameEditActivity$7(this);

    private void showProgress(String title, String message) {
        progressDialog = ProgressDialog.show(this, title, message, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        // This overrides the cancelable argument passed to show above.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new CameraSettingDeviceNameEditActivity$8(this));
    }

    /**
     * The field is nulled, so repeated calls do nothing.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
