/*
 * Scans a QR code from the camera preview during the smart config setup and moves the setup to its
 * waiting step once a code is read. Building the views creates the QRCodeUtils scanner, registers
 * the fragment as the SurfaceHolder callback and marks the current setup as smart config in the
 * GeneralInfo preferences. The camera opens when the preview surface is created, and closes when
 * the surface is destroyed or the fragment detaches. When the page becomes visible, a tip dialog
 * is shown after a short delay unless the user has turned it off. A decoded result dismisses that
 * dialog before the step changes.
 */
package com.arcsoft.closeli.discovery;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.widget.ViewfinderView;
import com.privarex.qrcode.DecodeCallback;
import com.privarex.qrcode.QRCodeUtils;
import com.google.zxing.Result;
import com.loosafe17see.ali.R;

/**
 * Smart Config接网设置的是否显示Find Home QR Code提示框
 */
public class AddCameraSmartConfigFragment extends AddCameraBaseFragment implements SurfaceHolder.Callback, DecodeCallback {

    private static String logTag = "AddCameraSmartConfigFragment";

    private ViewfinderView viewfinderView;
    private View autoScanLayout;
    
    /**
     * The tip dialog now on screen, or null; it is kept so that a later showTipDialog call or a
     * scan result can dismiss it.
     */
    AlertDialog tipDialog;
    /**
     * Used only to delay the tip dialog.
     */
    private Handler handler = new Handler();

    private QRCodeUtils cameraManager;

    /**
     * Guards against opening the camera twice for one surface; it is reset in onCreateView and in
     * surfaceDestroyed.
     */
    private boolean cameraStarted;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    @Override
    public String getPageName() {
        return "wire";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        host.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        rootView = inflater.inflate(R.layout.fragment_add_camera_smart_config, null);
        cameraStarted = false;
        initViews();

        return rootView;
    }

    public void initViews() {

        autoScanLayout = findCameraView(R.id.fragment_add_camera_smart_config_rl_auto_scan);
        autoScanLayout.setVisibility(View.VISIBLE);

        cameraManager = new QRCodeUtils(host);
        Logger.info(logTag, "init CameraManager end!");

        viewfinderView = (ViewfinderView) findCameraView(R.id.fragment_add_camera_smart_config_viewfinder_view);
        viewfinderView.drawViewfinder();

        surfaceView = (SurfaceView) findCameraView(R.id.fragment_add_camera_smart_config_center_sv);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(this);

        // Every time the views are built, the running setup is recorded as smart config in the
        // GeneralInfo store.
        PreferenceStore.open(host,
                "GeneralInfo").putBoolean("com.loosafe17see.ali.CurrentSetUpIsSmartConfig", true).commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info(logTag, "onDetach");
        // The null check covers a detach that happens before onCreateView has built the scanner.
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示Find Home QR Code提示框
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Runs showTipDialog 500 ms later through ShowTipDialogTask; becoming hidden posts
            // nothing and does not cancel a task that is already queued.
            handler.postDelayed(new ShowTipDialogTask(this), 500);
        }
    }

    /**
     * 扫描结果回调接口。
     */
    @Override
    public void handleDecodeResult(Result obj, Bundle rawResult) {

        String qrcodeString = obj.getText();

    	Logger.info(logTag, "result string is" + qrcodeString);

        // An empty decode only shows a toast and leaves the scanner and the dialog as they are.
        if (qrcodeString.equals("")) {
            Toast.makeText(host, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            // The decoded text becomes the device name; the tip dialog is then closed and the
            // setup reset before jumping to the page named "waiting", which is the name
            // AddCameraWaitingFragment reports.
            getController().setDeviceName(qrcodeString);

            if (tipDialog != null) {
                tipDialog.dismiss();
                tipDialog = null;
            }

            getController().resetSetup();
            getController().goToStep("waiting");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (!cameraStarted) {
            Logger.info(logTag, "surfaceCreated end!");

            cameraStarted = true;
            // The display rotation at open time is passed to openCamera together with this
            // fragment, which receives decodes through handleDecodeResult.
            int initialOrientation = host.getWindowManager().getDefaultDisplay().getRotation();
            cameraManager.openCamera(holder, initialOrientation, this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Clearing the flag lets the next surfaceCreated open the camera again.
        cameraStarted = false;
        cameraManager.closeCamera();
    }

    final void showTipDialog() {

        PreferenceStore writeHelper = PreferenceStore.open(host,
                "GeneralInfo");

        // The tip is shown unless the flag was stored as false; a missing key counts as true.
        boolean showTip = writeHelper.getBoolean(
                "com.loosafe17see.ali.SmartConfigPageShowTipDialog", true);

        if (showTip) {
            // Any dialog still open is dismissed first, so at most one tip dialog is tracked at a
            // time.
            if (tipDialog != null) {
                tipDialog.dismiss();
                tipDialog = null;
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View warnView = inflater.inflate(R.layout.fragment_add_camera_smart_config_find_qrcode_dialog, null);

            ImageView addCameraImage = (ImageView) warnView.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_iv);
            TextView addCameraTip = (TextView) warnView.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_tv);

            addCameraImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_warn_find_qrcode));
            addCameraTip.setText(getResources().getString(R.string.add_camera_find_qr_code_ed));

            AlertDialog.Builder builder = CompatUtils.createDialogBuilder(host);
            builder.setView(warnView);
            // Not cancelable, so it closes only through the close button, a later showTipDialog
            // call or a scan result.
            builder.setCancelable(false);
            tipDialog = builder.create();

            tipDialog.show();

            TextView closeBtn = (TextView) warnView.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_btn_close);
            // The listener gets the same GeneralInfo store that the flag was read from.
            closeBtn.setOnClickListener(new TipDialogCloseListener(this, writeHelper));
        }
    }
}
