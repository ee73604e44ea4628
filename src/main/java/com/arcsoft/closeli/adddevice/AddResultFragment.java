/*
 * Shows the add-device success page using the same layout as the failure page. On each visit
 * onPageSelected reads the gateway index. It then shows either the RY panel with that sensor's
 * connecting image or the plain success view. The done button closes the hosting activity.
 */
package com.arcsoft.closeli.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.arcsoft.closeli.iot.model.DeviceModel;
import com.loosafe17see.ali.R;

public class AddResultFragment extends AddDeviceBaseFragment {
    private View successView;
    private View ryLayout;
    private Button doneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, and rootView must be set before findView is used below.
        rootView = inflater.inflate(R.layout.fragment_add_device_result, null);
        successView = rootView.findViewById(R.id.fragment_add_device_result_tv_success);
        ryLayout = rootView.findViewById(R.id.fragment_add_device_result_ll_ry);
        doneButton = (Button) findView(R.id.fragment_add_device_result_btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return rootView;
    }

    @Override
    public String getPageKey() {
        return "add_result";
    }

    @Override
    public void onPageSelected() {
            int index = getGatewayIndex();
            // Unlike the failure page, no texts or buttons are changed here, so whatever the
            // layout defines is shown for RY sensors.
            if (DeviceModel.isRYSensor(index)) {
                successView.setVisibility(View.GONE);
                ryLayout.setVisibility(View.VISIBLE);
                ImageView iv = (ImageView) ryLayout.findViewById(R.id.fragment_add_device_result_img);
                iv.setImageResource(DeviceModel.getConnectingImage(index));
            } else {
                successView.setVisibility(View.VISIBLE);
                ryLayout.setVisibility(View.GONE);
            }
    }
}
