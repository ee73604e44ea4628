/*
 * Contract that the add-camera pages use to drive the shared setup flow without depending on the
 * hosting activity. Pages read the setup type, write the SSID and password into the object
 * returned by getCameraSettings, report keyboard visibility, and move between pages by step name.
 */
package com.arcsoft.closeli.discovery;

import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.qrcode.QrCodeConfig;
import com.v2.clsdk.model.ICameraInfo;

import java.util.List;

interface AddCameraController {

	public void setSetupType(int type);

	public int getSetupType();

	public void setDeviceName(String cameraId);

	public void setCameraAddress(String cameraId);		

	/**
	 * Step names passed by pages in this document are "waiting", "qrcode" and "wire", which are
	 * also tags the pager adapter can build.
	 */
	public void goToStep(String step);

	public CameraDevice getCurrentDevice();
	
	public void setDevice(int entryType, CameraDevice cameraDevice);

	public QrCodeConfig getCameraSettings();

	public void startWifiSetup();
	
	public void setKeyboardVisible(boolean visible);

	public boolean isConnected();

	public void cancelSetup();
	
	public void resetSetup();
		
	public String getSavedSsid();

	public String getSavedPassword();

	public List<ICameraInfo> getCameraList();
	
	public int getCameraCount();
	
}
