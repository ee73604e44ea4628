package com.arcsoft.closeli.discovery;

import android.view.View;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKLog;
import com.v2.clsdk.model.ICameraInfo;
import com.v2.clsdk.qrcode.QrCodeConfig;

import java.util.List;

class AddCameraActivity$5 implements AddCameraController {
    final AddCameraActivity activity;

    AddCameraActivity$5(AddCameraActivity activity) {
        this.activity = activity;
    }

    @Override
	public void goToStep(String step) {
        Logger.info("AddCameraActivity", "showFragment: " + step);
        DeviceUtils.beforePageChange();
        int index = this.activity.pageTags.indexOf(step);
        if (this.activity.animating) {
            // shown once the progress animation ends
            this.activity.pendingTag = step;
        } else {
            this.activity.pendingTag = null;
            if (index >= 0) {
                this.activity.pager.setCurrentItem(index, false);
            } else {
                throw new IllegalArgumentException("Fragment tag not found: " + step);
            }
        }

        if ("wire".equalsIgnoreCase(step)) {
            this.activity.backButton.setVisibility(8);
            this.activity.cancelButton.setVisibility(0);
        } else if ("prepare".equalsIgnoreCase(step)) {
            this.activity.backButton.setVisibility(0);
            this.activity.cancelButton.setVisibility(8);
        } else if ("result".equalsIgnoreCase(step)) {
            this.activity.backButton.setVisibility(8);
            if (this.activity.resultCode != 5019 && this.activity.resultCode != 1113) {
                this.activity.cancelButton.setVisibility(8);
            } else {
                this.activity.cancelButton.setVisibility(0);
            }
        }

    }

    @Override
	public void cancelSetup() {
        Logger.info("AddCameraActivity", "showPreFragment");
        DeviceUtils.beforePageChange();
        this.activity.pager.setCurrentItem(this.activity.pager.getCurrentItem() - 1, true);
        if ("prepare".equalsIgnoreCase(this.activity.pageTags.get(this.activity.pager.getCurrentItem()))) {
            this.activity.backButton.setVisibility(0);
            this.activity.cancelButton.setVisibility(8);
        }

    }

    @Override
	public void startWifiSetup() {
        Logger.info("AddCameraActivity", "showNextFragment");
        DeviceUtils.beforePageChange();
        if (!this.activity.animating) {
            this.activity.pager.setCurrentItem(this.activity.pager.getCurrentItem() + 1, true);
        }

        this.activity.backButton.setVisibility(8);
        this.activity.cancelButton.setVisibility(0);
    }

    @Override
	public void setDevice(int resultCode, CameraDevice device) {
        switch (this.activity.connectType) {
            case 0:
                if (resultCode == 0) {
                    IPCamApplication.getTracker().trackEvent("1_AddCamera_QrcodeSuccess");
                    IPCamApplication.getTracker().endTimedEvent("1_AddCamera_QrcodeSuccessDuration");
                    IPCamApplication.getTracker().trackEvent("1_AddCamera_QrcodeSuccessDuration", (String) null,
                            (int) (System.currentTimeMillis() - this.activity.startTime.longValue()) / 1000);
                } else {
                    IPCamApplication.getTracker().trackEvent("1_AddCamera_QrcodeFail");
                }
                break;
            case 1:
                if (resultCode == 0) {
                    IPCamApplication.getTracker().trackEvent("1_AddCamera_SmartLinkSuccess");
                    IPCamApplication.getTracker().endTimedEvent("1_AddCamera_SmartLinkSuccessDuration");
                    IPCamApplication.getTracker().trackEvent("1_AddCamera_SmartLinkSuccessDuration", (String) null,
                            (int) (System.currentTimeMillis() - this.activity.startTime.longValue()) / 1000);
                } else {
                    IPCamApplication.getTracker().trackEvent("1_AddCamera_SmartLinkFail");
                }
                break;
            case 2:
                if (resultCode == 0) {
                    IPCamApplication.getTracker().trackEvent("1_AddCamera_WiredSuccess");
                    IPCamApplication.getTracker().endTimedEvent("1_AddCamera_WiredSuccessDuration");
                    IPCamApplication.getTracker().trackEvent("1_AddCamera_WiredSuccessDuration", (String) null,
                            (int) (System.currentTimeMillis() - this.activity.startTime.longValue()) / 1000);
                } else {
                    IPCamApplication.getTracker().trackEvent("1_AddCamera_WiredFail");
                }
        }

        if ("result".equalsIgnoreCase(this.activity.pageTags.get(this.activity.pager.getCurrentItem()))) {
            Logger.info("AddCameraActivity", "already in result page.");
        } else {
            this.activity.resultCode = resultCode;
            if (this.isConnected()) {
                this.activity.selectedDevice = device;
            }

            this.goToStep("result");
        }

        ELKLog log = ELKLogger.getInstance().getOrCreateLog(20003L);
        log.addResponseTime();
        log.setStatusCode(resultCode);
        ELKLogger.getInstance().logEvent(log);
    }

    @Override
	public QrCodeConfig getCameraSettings() {
        return this.activity.cameraInfo;
    }

    @Override
	public boolean isConnected() {
        return this.activity.qrCodeMode;
    }

    @Override
	public void resetSetup() {
        synchronized (this.activity.cameras) {
            this.activity.cameras.clear();
            this.activity.cameras.addAll(CameraManager.getInstance().getCameraList());
            this.activity.cameras.addAll((java.util.List) CameraManager.getInstance().getExtraObjects());
        }

    }

    @Override
	public List<ICameraInfo> getCameraList() {
        synchronized (this.activity.cameras) {
            return this.activity.cameras;
        }
    }

    @Override
	public int getCameraCount() {
        return this.activity.resultCode;
    }

    @Override
	public CameraDevice getCurrentDevice() {
        return this.activity.selectedDevice;
    }

    @Override
	public void setKeyboardVisible(boolean isVisible) {
        if (this.activity.progressHeight < 0) {
            this.activity.progressHeight = this.activity.findViewById(R.id.add_camera_fl_progress).getHeight();
        }

        // collapse the progress bar while the keyboard is shown, restore it afterwards
        if (this.activity.progressHeight >= 0 && !this.activity.animating) {
            View progressView = this.activity.findViewById(R.id.add_camera_fl_progress);
            int height = progressView.getHeight();
            if (isVisible && height > 0) {
                this.activity.animateProgressHeight(progressView, height, 0);
            } else if (!isVisible && height < this.activity.progressHeight) {
                this.activity.animateProgressHeight(progressView, height, this.activity.progressHeight);
            }
        }

    }

    @Override
	public void setSetupType(int setupType) {
        this.activity.connectType = setupType;
    }

    @Override
	public int getSetupType() {
        return this.activity.connectType;
    }

    @Override
	public void setDeviceName(String deviceName) {
        this.activity.lastTag = deviceName;
    }

    @Override
	public String getSavedSsid() {
        return this.activity.lastTag;
    }

    @Override
	public void setCameraAddress(String address) {
        this.activity.wifiName = address;
    }

    @Override
	public String getSavedPassword() {
        return this.activity.wifiName;
    }
}
