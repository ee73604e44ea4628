/*
 * Lets the user pick a new time zone for one camera and sends it to the device. onCreate reads the
 * camera id and current zone from the Intent, picks the request id and sub-index to use, and
 * initViews builds a filterable list whose text box narrows the entries as the user types. Tapping
 * a zone either closes the screen when nothing changed or calls sendTimezoneRequest, which goes
 * through PurchaseManager or an XmppCommandTask depending on AppConfig. The matching callback
 * checks the camera, request id and sub-index, then broadcasts the new zone, sets the activity
 * result and finishes. With AppConfig.waitForResponse off, the screen closes at once and only the
 * success broadcast waits for the reply.
 */
package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;
import com.loosafe17see.ali.R;

/**
 * 设备时区编辑页面
 */

public class CameraSettingTimezoneEditActivity extends BaseSettingActivity {

    /**
     * Camera id from the Intent; requests are only sent when it is non-empty, and both callbacks
     * drop replies whose source differs from it, ignoring case.
     */
    String srcId;
    /**
     * Zone value currently chosen: it starts as the Intent value, is replaced on each list tap,
     * and is what the broadcasts and the activity result carry.
     */
    String timezone;
    String timezoneName;

    /**
     * Request id and sub-index sent with the setting and required to match in a reply; onCreate
     * picks one of two fixed pairs depending on whether the screen was opened from the add-camera
     * flow.
     */
    int expectedTimezoneId;
    int expectedTimezoneIndex;
    /**
     * Zone value the screen opened with, so a tap on that same zone closes without contacting the
     * camera.
     */
    String originalTimezone;

    EditText timezoneEdit;
    private ProgressDialog progressDialog;
    private CameraDevice camera;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(DeviceUtils.isPortraitDevice(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.camera_setting_timezone_edit);
        srcId = this.getIntent().getStringExtra("com.loosafe17see.ali.src");
        // May be null when the id is unknown; sendTimezoneRequest then skips the XMPP path.
        camera = CameraManager.getInstance().getCameraInfo(srcId);
        timezone=this.getIntent().getStringExtra("com.loosafe17see.ali.timezone");
        originalTimezone=timezone;
        Logger.log("", "setup--onCreate: mSrcid=" + srcId + ", timezone=" + timezone);
        boolean fromAddCamera = getIntent().getBooleanExtra(
                "com.loosafe17see.ali.AddCamera", false);
        Logger.log("CameraSettingTimezoneEditActivity", "From add camera: " + fromAddCamera);
        if (fromAddCamera) {
            expectedTimezoneId = 1824;
            expectedTimezoneIndex = 1;
        } else {
            expectedTimezoneId = 1793;
            expectedTimezoneIndex = 0x12;
        }
        initViews();
    }


    @Override
    public void onPause() {
        // Hides the keyboard bound to the edit box so it does not stay up once the screen leaves
        // the foreground.
        DeviceUtils.hideSoftInput(this, timezoneEdit);
        super.onPause();
    }

    private void initViews() {
        // Display name shown in the edit box when the screen opens.
        timezoneName = TimeZoneUtils.getZoneNameForValue(this,timezone);
        Logger.log("", "setup--initViews: timeZoneName=" + timezoneName + ", timezone=" + timezone);

        // Tapping the title closes the screen without sending anything or setting a result.
        findViewById(R.id.timezone_edit_tv_title)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CameraSettingTimezoneEditActivity.this.finish();
                    }
                });

        // 时区列表
        final TimezoneAdapter adapter = new TimezoneAdapter(this, this);

        // Init list
        adapter.getFilter().filter("");

        ListView listView = (ListView) findViewById(R.id.timezone_edit_lv_timezone_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DeviceUtils.hideSoftInput(CameraSettingTimezoneEditActivity.this, timezoneEdit);

                // String rows carry no zone value and are ignored.
                if (adapter.getItem(position) instanceof String) {
                    return;
                }

                // 获取时区值，设置编辑框显示值
                timezone = adapter.getTimezoneValue(position);

                // Set Time Zone Name for EditText Display
                String timezoneName = TimeZoneUtils.getZoneNameForValue(
                        CameraSettingTimezoneEditActivity.this, timezone);
                timezoneEdit.setText(timezoneName);
                // Selecting all the text lets the next keystroke replace the name instead of
                // appending to it.
                timezoneEdit.selectAll();
                // setText above fires the text watcher, which filters by the zone name; filtering
                // again with an empty string restores the full list.
                adapter.getFilter().filter("");

                // An unchanged zone finishes with no request and no result set.
                if (timezone.equals(originalTimezone)) {
                    finish();
                } else {
                    sendTimezoneRequest(srcId, expectedTimezoneIndex,
                            timezone);
                }
            }
        });

        timezoneEdit = (EditText) findViewById(R.id.timezone_edit_etwbl_new_timezone);
        // Set Time Zone Name for EditText
        timezoneEdit.setText(timezoneName);
        timezoneEdit.selectAll();
        // Each keystroke refilters the list by the typed text.
        timezoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns the chosen zone to the caller with RESULT_OK; in the non-waiting mode this happens
     * before the camera has confirmed anything.
     */
    final void setTimezoneResult() {
        Intent intent = new Intent();
        intent.setAction("com.loosafe17see.ali.ResultActionTimezone");
        intent.putExtra("com.loosafe17see.ali.timezone", timezone);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 发送时区设置请求到摄像机
     * @param srcId
     *            摄像机ID
     * @param index
     *            请求参数
     * @param payLoad
     *            时区值
     */
    final void sendTimezoneRequest(String srcId, int index, Object payLoad) {
        // A null or empty camera id sends nothing and leaves the screen as it is.
        if (srcId == null || ("").equals(srcId))
            return;

        // In waiting mode the user waits behind a non-cancelable dialog. Otherwise the result is
        // set and the screen finishes before the request even goes out, and the callback later
        // sends only the success broadcast.
        if (AppConfig.waitForResponse) {
            showProgressDialog(null,
                    getString(R.string.setting_set_time_zone));
        } else {
            finishWithBroadcast(srcId, false);
        }

        // With neither the purchase service nor a known camera, nothing is sent and only the
        // dialog is closed.
        if (AppConfig.usePurchaseService)
            PurchaseManager.sendRequest(srcId, expectedTimezoneId, index, payLoad,
                    commandCallback);
        else if (camera != null)
            new XmppCommandTask(camera, new SettingsRequest(
                    expectedTimezoneId, index, payLoad),
                    responseListener).execute();
        else
            dismissProgressDialog();

    }

    /**
     * 对应XMPP请求的响应监听器
     */
    private final XmppCallback responseListener = new XmppCallback() {
        // Any reply from this camera closes the dialog. A zero response with a matching request id
        // and sub-index broadcasts the zone, sets the result and finishes. A nonzero response
        // shows a failure toast and leaves the list open for another try.
        @Override
        public void onResponse(String src, XmppMessage response,
                MessageResult result) {
            if (!srcId.equalsIgnoreCase(src))
                return;
            dismissProgressDialog();

            if (result.getResponse() == 0) {
                // A success for a different request or sub-index is ignored, but the dialog is
                // already gone.
                if ((result.getRequest() != expectedTimezoneId)
                        || (result.getSubRequest() != expectedTimezoneIndex))
                    return;
                Logger.log("", "setup--receive: timezone=" + timezone);

                // The broadcast carries the camera id and the new zone so other components can
                // update their copy.
                Intent intent = new Intent("com.loosafe17see.ali.SetDeviceTimeZone");
                intent.putExtra("com.loosafe17see.ali.src", src);
                intent.putExtra("com.loosafe17see.ali.timezone", timezone);
                sendBroadcast(intent);
                setTimezoneResult();
                CameraSettingTimezoneEditActivity.this.finish();
            } else {
                Logger.log("", "setup--failed: response.getResponse()=" + result.getResponse());
                DeviceUtils.showToast(CameraSettingTimezoneEditActivity.this,
                        getString(R.string.common_fail_et));

            }
        }
    };

    /**
     * Same flow as the XMPP listener, for replies that come through PurchaseManager.
     */
    private final PurchaseCallback commandCallback = new PurchaseCallback() {
        @Override
        public void onCallback(String src, int action, int index, Object data,
                int result) {
            if (!srcId.equalsIgnoreCase(src))
                return;

            // In non-waiting mode the activity already finished inside sendTimezoneRequest, so
            // only the success broadcast is left to send.
            if (isActivityDestroyed() || isFinishing()) {
                if (!AppConfig.waitForResponse) {
                    // Success means result 0 and an action and index equal to the expected pair;
                    // with result 0 but a different index, no broadcast is sent.
                    finishWithBroadcast(src, (0 == result)
                            && (action == expectedTimezoneId) && (index == expectedTimezoneIndex));
                }
                return;
            }

            dismissProgressDialog();

            if (result == 0) {
                if ((action != expectedTimezoneId)
                        || (index != expectedTimezoneIndex))
                    return;
                Logger.log("", "setup--receive: timezone=" + timezone);

                Intent intent = new Intent("com.loosafe17see.ali.SetDeviceTimeZone");
                intent.putExtra("com.loosafe17see.ali.src", src);
                intent.putExtra("com.loosafe17see.ali.timezone", timezone);
                sendBroadcast(intent);
                setTimezoneResult();
                CameraSettingTimezoneEditActivity.this.finish();
            } else {
                Logger.log("", "setup--failed: response.getResponse()=" + result);
                DeviceUtils.showToast(CameraSettingTimezoneEditActivity.this,
                        getString(R.string.common_fail_et));
            }
        }

    };

    /**
     * Sets the result and finishes; the broadcast is sent only when isSuccess is true.
     */
    private void finishWithBroadcast(String srcID, boolean isSuccess) {
        if (isSuccess) {
            // The application context is used so the broadcast still goes out after this activity
            // has finished.
            Context context = IPCamApplication.getAppContext();
            Intent intent = new Intent("com.loosafe17see.ali.SetDeviceTimeZone");
            intent.putExtra("com.loosafe17see.ali.src", srcID);
            intent.putExtra("com.loosafe17see.ali.timezone", timezone);
            context.sendBroadcast(intent);
        }
        setTimezoneResult();
        finish();
    }

    private void showProgressDialog(String title, String message) {
        progressDialog = ProgressDialog.show(this, title, message, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.loading_anim_large));
        // This overrides the cancelable flag passed to show above, so the dialog stays until
        // dismissProgressDialog runs.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialoginterface, int keyCode,
                    KeyEvent keyevent) {
                // The first press of the search key is consumed so it cannot open search over the
                // dialog.
                if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (keyevent.getRepeatCount() == 0)) {
                    return true;
                }

                // Back key events other than ACTION_DOWN are consumed.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (keyevent.getAction() != KeyEvent.ACTION_DOWN)) {
                    return true;
                }

                return false;
            }

        });
    }

    /**
     * The null check and reset make repeated calls harmless, for example when the callbacks
     * dismiss a dialog that was never shown.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
