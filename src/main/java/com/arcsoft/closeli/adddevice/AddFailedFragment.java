/*
 * Shows the add-device failure page, reusing the result layout and reshaping it when the selected
 * gateway index is an RY sensor. onCreateView wires the buttons once. onPageSelected runs each
 * time the page is shown: it reads the gateway index and switches between the plain success view
 * and the RY panel with retry wording. Retry sends the flow back to the model-selection page,
 * while cancel closes the hosting activity.
 */
package com.arcsoft.closeli.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.iot.model.DeviceModel;
import com.loosafe17see.ali.R;

public class AddFailedFragment extends AddDeviceBaseFragment {

    private View successView;
    private View ryLayout;
    private Button doneButton;
    private Button cancelButton;
    private TextView titleText;
    private TextView contentText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout params are not resolved against the
        // container. rootView must be assigned here, before the findView calls below.
        rootView = inflater.inflate(R.layout.fragment_add_device_result, null);
        successView = rootView.findViewById(R.id.fragment_add_device_result_tv_success);
        ryLayout = rootView.findViewById(R.id.fragment_add_device_result_ll_ry);
        doneButton = (Button) findView(R.id.fragment_add_device_result_btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "select_model" matches SelectModelFragment's page key, so retry restarts from
                // the device choice.
                setDeviceMac("select_model");
            }
        });
        cancelButton = (Button) findView(R.id.fragment_add_device_result_btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        titleText = (TextView) findView(R.id.fragment_add_device_result_tv_title);
        contentText = (TextView) findView(R.id.fragment_add_device_result_tv_content);
        return rootView;
    }

    @Override
    public String getPageKey() {
        return "add_failed";
    }

    @Override
    public void onPageSelected() {
        int index = getGatewayIndex();
        // Only RY sensors get the failure title, retry label, cancel button and reason text. The
        // other branch only swaps which view is visible and changes no text.
        if (DeviceModel.isRYSensor(index)) {
            successView.setVisibility(View.GONE);
            ryLayout.setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) ryLayout.findViewById(R.id.fragment_add_device_result_img);
            iv.setImageResource(DeviceModel.getConnectingImage(index));
            cancelButton.setVisibility(View.VISIBLE);
            titleText.setText(R.string.add_sensor_failed_content);
            doneButton.setText(R.string.add_camera_retry);
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(R.string.add_sensor_failed_reason);
        } else {
            successView.setVisibility(View.VISIBLE);
            ryLayout.setVisibility(View.GONE);
        }
    }
}
