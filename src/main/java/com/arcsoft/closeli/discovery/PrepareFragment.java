/*
 * First page of the add-camera flow, where the user prepares the camera. For setup type 2 it shows
 * the wired panel; for other types it shows the Wi-Fi panel. Its main button either goes to the
 * "wire" step once camera permissions are granted, or starts Wi-Fi setup through the controller.
 */
package com.arcsoft.closeli.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.utils.PermissionUtils;
import com.loosafe17see.ali.R;

public class PrepareFragment extends AddCameraBaseFragment{
	
    @Override
    public String getPageName() {
        return "prepare";
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_camera_prepare, null);
        initViews();
		return rootView;
    }

    View wifiView;
	View wireView;

	private void initViews() {
		// Without a controller no listeners are attached and neither panel is switched.
		if (getController() == null) {
			return;
		}

		findCameraView(R.id.add_camera_prepare_btn_set).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getController().getSetupType() == 2) {
					// Type 2 needs camera permission; if it is missing, a denial toast is shown
					// and the page stays where it is.
					if (PermissionUtils.checkPermissions(host, PermissionUtils.CAMERA_PERMISSIONS)) {
						getController().goToStep("wire");
					} else {
						PermissionUtils.showDeniedToast(host, 2);
					}
				} else {
					getController().startWifiSetup();
				}
			}
		});
		
		// The listener reads wifiView and wireView, which are assigned below; this works because a
		// click can only come after initViews has finished.
		findCameraView(R.id.add_camera_prepare_btn_wire_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiView.setVisibility(View.VISIBLE);
				wireView.setVisibility(View.GONE);
			}
		});
		
		wifiView = findCameraView(R.id.add_camera_prepare_v_wifi);
		wireView = findCameraView(R.id.add_camera_prepare_v_wire);
		// The same type 2 test as the main button chooses which panel is shown first.
		if (getController().getSetupType() == 2) {
			wifiView.setVisibility(View.GONE);
			wireView.setVisibility(View.VISIBLE);
		} else {
			wifiView.setVisibility(View.VISIBLE);
			wireView.setVisibility(View.GONE);
		}
	}

}
