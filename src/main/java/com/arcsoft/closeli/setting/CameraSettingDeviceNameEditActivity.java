/*
 * Lets the user rename one camera and pushes the new name to the device. The start intent supplies
 * the source id and current name, and onCreate picks the command pair that later requests send and
 * that replies must match. Nested static listener classes hold a reference to the activity and
 * read or write its package-private fields: deviceName, retryCount, requestCmd and requestSubCmd.
 * Saving validates the name and then sends a settings request through PurchaseManager or an
 * XmppCommandTask. The matching callback then broadcasts the name, updates the cached camera and
 * the database, sets the activity result and finishes.
 */
package com.arcsoft.closeli.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.database.CameraDao;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.IOTHttpResponse;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

import java.io.UnsupportedEncodingException;

public class CameraSettingDeviceNameEditActivity extends BaseSettingActivity {

    /**
     * The name being edited, never null after onCreate. NameTextWatcher overwrites it on each
     * keystroke and a suggestion click replaces it, so saving, the result and the broadcasts read
     * this field rather than the EditText.
     */
    String deviceName;
    /**
     * Counts fallback resends. The XMPP callback switches commands only while this is 0, and
     * saveName resets it before each rename it sends.
     */
    int retryCount;
    String srcId;
    /**
     * Command and subcommand sent with the rename request; a reply counts as success only when its
     * pair equals these. The XMPP callback may change them during a retry.
     */
    int requestCmd;
    int requestSubCmd;
    EditText nameEditText;
    /**
     * Name at launch; saving an unchanged name finishes the screen without sending anything.
     */
    private String originalName;
    private ProgressDialog progressDialog;
    /**
     * Cached camera looked up once in onCreate; the XMPP path needs it to build a command task.
     */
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

        // May be null, in which case requestRename returns without sending or finishing.
        srcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
        device = CameraManager.getInstance().getCameraInfo(srcId);

        deviceName = getIntent().getStringExtra("com.loosafe17see.ali.devicename");
        if (deviceName == null) {
            deviceName = "";
        }
        originalName = deviceName;
        Logger.log("", "setup--rename device: deviceName=" + deviceName + ", mSrcid=" + srcId);

        // Selects the command pair: a launch from the add-camera flow sends 1824/2, any other
        // launch sends 1793/1.
        final boolean fromAddCamera = getIntent().getBooleanExtra("com.loosafe17see.ali.AddCamera", false);
        Logger.log("CameraSettingDeviceNameEditActivity", "From add camera: " + fromAddCamera);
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
        // Hides the keyboard that ShowKeyboardRunnable forced open, before the activity leaves the
        // foreground.
        DeviceUtils.hideSoftInput(this, this.nameEditText);
        super.onPause();
    }

    private void setupViews() {
        findViewById(R.id.device_name_edit_tv_title).setOnClickListener(new SaveClickListener(this));

        DeviceNameAdapter deviceNameAdapter = new DeviceNameAdapter(this, this);
        deviceNameAdapter.getFilter().filter("");

        ListView deviceNameListView = (ListView) findViewById(R.id.device_name_edit_lv_name_list);
        deviceNameListView.setAdapter(deviceNameAdapter);
        deviceNameListView.setOnItemClickListener(new NameSuggestionClickListener(this, deviceNameAdapter));

        nameEditText = (EditText) findViewById(R.id.device_name_edit_etwbl_new_name);

        nameEditText.setText(deviceName);
        // Puts the caret after the existing name so typing appends to it.
        nameEditText.setSelection(deviceName.length());

        // Caps the field at 80 characters, a separate limit from the byte check in saveName. For
        // example, 80 three-byte UTF-8 characters make 240 bytes and pass, but 80 four-byte
        // characters make 320 bytes and are rejected there.
        nameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(80)});
        nameEditText.setOnEditorActionListener(new NameEditorActionListener(this));

        // Keeps deviceName in step with the field, which saveName depends on.
        nameEditText.addTextChangedListener(new NameTextWatcher(this));

        // Focus and the forced keyboard come 200 ms after setup, through ShowKeyboardRunnable.
        nameEditText.postDelayed(new ShowKeyboardRunnable(this), 200);
    }

    /**
     * Checks run in order: an empty name shows a toast, a name of 256 or more UTF-8 bytes warns
     * with the 255 limit, and a name another camera already uses warns. Otherwise the keyboard is
     * hidden, and the rename is sent only if the name differs from the original. Exceptions are
     * only printed, and the screen stays open in every rejected case.
     */
    void saveName(TextView textView) {
        try {
            if (TextUtils.isEmpty(deviceName)) {
                DeviceUtils.showToast(this, R.string.common_invalid_name);
            } else {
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
                        // Gives each save its own single chance at the XMPP fallback retry.
                        retryCount = 0;
                        requestRename(srcId, requestSubCmd, deviceName);
                    } else {
                        // An unchanged name leaves without setting a result.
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
     * Returns false at once when the config allows duplicates. Otherwise it matches names exactly,
     * case included, against every other camera, and skips the camera being renamed by a
     * case-insensitive source-id comparison.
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

    /**
     * Returns RESULT_OK with the new name. notifyNameChanged calls this on failure too, so the
     * caller gets OK either way.
     */
    final void setResultData() {
        Intent i = new Intent();
        i.setAction("com.loosafe17see.ali.ResultActionDeviceName");
        i.putExtra("com.loosafe17see.ali.devicename", deviceName);
        setResult(RESULT_OK, i);
    }

    /**
     * The command argument becomes the subcommand, and requestCmd supplies the main command. With
     * waitForResponse a progress dialog stays up until a callback answers. Without it, the screen
     * is finished first and the request is still sent, so RenamePurchaseCallback reports the real
     * outcome later through notifyNameChanged.
     */
    final void requestRename(String srcId, int command, Object data) {
        if (srcId == null || "".equals(srcId)) {
            return;
        }

        if (AppConfig.waitForResponse) {
            showProgress(null, getString(R.string.setting_name_rename));
        } else {
            // Sets the result and finishes before the request goes out, without touching the
            // cached camera.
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
     * On success it broadcasts the name through the application context, then updates the cached
     * camera and its database row when the camera is still known. In both cases it sets the result
     * and finishes.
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

    /**
     * Created once per activity instance; each holds the activity so replies can change its
     * fields.
     */
    private final XmppCallback xmppListener = new RenameXmppCallback(this);

    private final PurchaseCallback purchaseListener = new RenamePurchaseCallback(this);

    private void showProgress(String title, String message) {
        // The dialog opens as indeterminate and cancelable, then is made non-cancelable; the key
        // listener also consumes back and search.
        progressDialog = ProgressDialog.show(this, title, message, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new ProgressKeyListener(this));
    }

    /**
     * Nulls the field after dismissing, so repeated calls from several callback paths do nothing.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Attached to the title view, which acts as the save button.
     */
    static class SaveClickListener implements View.OnClickListener {
        final CameraSettingDeviceNameEditActivity activity;

        SaveClickListener(final CameraSettingDeviceNameEditActivity owner) {
            activity = owner;
        }

        @Override
        public void onClick(final View v) {
            activity.saveName(activity.nameEditText);
        }
    }

    static class NameSuggestionClickListener implements AdapterView.OnItemClickListener {
        final CameraSettingDeviceNameEditActivity activity;
        final DeviceNameAdapter adapter;

        NameSuggestionClickListener(final CameraSettingDeviceNameEditActivity owner, final DeviceNameAdapter deviceNameAdapter) {
            activity = owner;
            adapter = deviceNameAdapter;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            DeviceUtils.hideSoftInput(activity, activity.nameEditText);

            // setText below also fires NameTextWatcher, which writes the same text back into
            // deviceName.
            activity.deviceName = String.valueOf(adapter.getItem(position));
            activity.nameEditText.setText(activity.deviceName);
            activity.nameEditText.setSelection(activity.deviceName.length());
            // Runs the adapter filter with an empty constraint again, as setupViews did before
            // attaching the list.
            adapter.getFilter().filter("");
        }
    }

    /** The keyboard's done key on the name field saves the name. */
    static class NameEditorActionListener implements TextView.OnEditorActionListener {
        final CameraSettingDeviceNameEditActivity activity;

        NameEditorActionListener(CameraSettingDeviceNameEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Accepts the IME done action or an Enter key-down. Key-up is not matched, so one
            // Enter press saves once; returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                activity.saveName(textView);
                return true;
            }
            return false;
        }
    }

    static class NameTextWatcher implements TextWatcher {
        final CameraSettingDeviceNameEditActivity activity;

        NameTextWatcher(CameraSettingDeviceNameEditActivity deviceNameEditActivity) {
            activity = deviceNameEditActivity;
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // The whole current text is copied into the activity's field on every edit.
            activity.deviceName = s.toString();
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    }

    static class ShowKeyboardRunnable implements Runnable {
        final CameraSettingDeviceNameEditActivity activity;

        ShowKeyboardRunnable(final CameraSettingDeviceNameEditActivity owner) {
            activity = owner;
        }

        @Override
        public void run() {
            activity.nameEditText.requestFocus();
            InputMethodManager mgr = (InputMethodManager)activity.nameEditText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard even when the system would not show it for a
            // programmatic focus.
            mgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    static class RenameXmppCallback implements XmppCallback {
        final CameraSettingDeviceNameEditActivity activity;

        RenameXmppCallback(final CameraSettingDeviceNameEditActivity owner) {
            activity = owner;
        }

        @Override
        public void onResponse(final String srcId, final XmppMessage mess, final MessageResult result) {
            // Replies with an empty source id, or one for another camera, are ignored entirely.
            if (!"".equals(srcId)) {
                if (activity.srcId.equals(srcId)) {
                    // A zero response dismisses the dialog, but the rename is applied only if the
                    // reply's command and subcommand match the pair last sent. A mismatched pair
                    // leaves the screen open with no dialog.
                    if (result.getResponse() == 0) {
                        activity.dismissProgress();
                        if (result.getRequest() == activity.requestCmd) {
                            if (result.getSubRequest() == activity.requestSubCmd) {
                                Logger.log("", "setup--receive: deviceName=" + activity.deviceName);
                                Intent intent = new Intent("com.loosafe17see.ali.SetDeviceName");
                                intent.putExtra("com.loosafe17see.ali.src", srcId);
                                intent.putExtra("com.loosafe17see.ali.devicename", activity.deviceName);
                                activity.sendBroadcast(intent);
                                CameraDevice localCamera = CameraManager.getInstance().getCameraInfo(srcId);
                                localCamera.setName(activity.deviceName);
                                CameraDao.updateCamera(activity.getContentResolver(), localCamera);
                                activity.setResultData();
                                activity.finish();
                            }
                        }
                    } else {
                        Logger.log("", "setup--failed: response.getResponse()=" + result.getResponse());
                        // The first-time rename command failed: retry once with the regular rename command
                        if (result.getResponse() == -1) {
                            if (activity.retryCount == 0) {
                                if (activity.requestCmd == 1824) {
                                    if (activity.requestSubCmd == 2) {
                                        activity.requestCmd = 1793;
                                        activity.requestSubCmd = 1;
                                        activity.retryCount++;
                                        activity.requestRename(activity.srcId, activity.requestSubCmd, activity.deviceName);
                                        return;
                                    }
                                }
                            }
                        }
                        // Any other nonzero response dismisses the dialog and shows a failure
                        // message, and the screen stays open for another attempt.
                        activity.dismissProgress();
                        DeviceUtils.showMessage(activity, activity.getString(R.string.common_fail_et));
                    }
                }
            }
        }
    }

    static class RenamePurchaseCallback implements PurchaseCallback {
        final CameraSettingDeviceNameEditActivity activity;

        RenamePurchaseCallback(final CameraSettingDeviceNameEditActivity owner) {
            activity = owner;
        }

        @Override
        public void onResult(final String srcId, final int cmd, final int subCmd, final Object data, final int response) {
            if (!"".equals(srcId)) {
                if (activity.srcId.equals(srcId)) {
                    // A finishing activity means the no-wait path in requestRename has already
                    // ended the screen. In that mode the outcome is reported through
                    // notifyNameChanged, and it counts as success only for response 0 with the
                    // matching command pair.
                    if (activity.isActivityDestroyed() || activity.isFinishing()) {
                        if (!AppConfig.waitForResponse) {
                            boolean succeeded = true;
                            if (response != 0) {
                                succeeded = false;
                            } else {
                                if (cmd != activity.requestCmd || subCmd != activity.requestSubCmd) {
                                    succeeded = false;
                                }
                            }
                            activity.notifyNameChanged(srcId, succeeded);
                        }
                        return;
                    }

                    // The dialog is dismissed on both a zero and a nonzero response.
                    boolean dismissDlg = false;
                    // A zero response with a mismatched pair only dismisses the dialog and leaves
                    // the screen open.
                    if (response == 0) {
                        dismissDlg = true;
                        if (cmd == activity.requestCmd && subCmd == activity.requestSubCmd) {
                            Logger.log("", "setup--receive: deviceName=" + activity.deviceName);
                            Intent intent = new Intent("com.loosafe17see.ali.SetDeviceName");
                            intent.putExtra("com.loosafe17see.ali.src", srcId);
                            intent.putExtra("com.loosafe17see.ali.devicename", activity.deviceName);
                            activity.sendBroadcast(intent);
                            CameraDevice localCamera = CameraManager.getInstance().getCameraInfo(srcId);
                            localCamera.setName(activity.deviceName);
                            CameraDao.updateCamera(activity.getContentResolver(), localCamera);
                            activity.setResultData();
                            // Cameras whose model contains "Gateway" also get the name pushed
                            // through the IOT HTTP service.
                            if (localCamera.getModel().contains("Gateway")) {
                                new UpdateGatewayNameTask(this, srcId).execute(new Void[0]);
                            }
                            activity.finish();
                        }
                    } else {
                        Logger.log("", "setup--failed: response.getResponse()=" + response);
                        dismissDlg = true;
                        DeviceUtils.showMessage(activity, activity.getString(R.string.common_fail_et));
                    }

                    if (dismissDlg) {
                        activity.dismissProgress();
                    }
                }
            }
        }
    }

    /**
     * Sends a gateway's new name in the background, reading the name from the activity at run
     * time.
     */
    static class UpdateGatewayNameTask extends BaseAsyncTask<Void, Void, IOTHttpResponse> {
        final RenamePurchaseCallback outer;
        final String srcId;

        UpdateGatewayNameTask(RenamePurchaseCallback callback, String srcId) {
            this.outer = callback;
            this.srcId = srcId;
        }

        protected IOTHttpResponse doInBackground(Void... voids) {
            // Passes everything after the first six characters of the source id as mac.
            String mac = srcId.substring(6);
            return IOTDeviceManager.getInstance().updateGatewayName(mac, outer.activity.deviceName);
        }

        @Override
        protected void onPostExecute(IOTHttpResponse iotHttpResponse) {

            // Only a success code is logged; any other code is ignored and the rename stands
            // locally.
            if (android.text.TextUtils.equals(iotHttpResponse.getCode(), "0")) {
                Logger.log("CameraSettingDeviceNameEditActivity", "update gatewayName success");
            }

        }
    }

    /** Keeps the back and search keys from closing the rename progress dialog while a reply is due. */
    static class ProgressKeyListener implements DialogInterface.OnKeyListener {
        final CameraSettingDeviceNameEditActivity activity;

        ProgressKeyListener(CameraSettingDeviceNameEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // True for back or search consumes the key, so the dialog cannot be closed with them;
            // other keys pass through.
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    }
}
