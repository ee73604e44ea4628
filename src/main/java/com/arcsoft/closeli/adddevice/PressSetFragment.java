/*
 * Shows how to prepare the chosen sensor before connecting. On every visit onPageSelected reads
 * the gateway index, sets the prepare image and picks tips per sensor family. For 433 and RY
 * sensors the user can continue at once, while for DS sensors the next button stays disabled until
 * the confirmation box is ticked. Next passes the "connecting" page key to both setGatewayMac and
 * setDeviceMac.
 */
package com.arcsoft.closeli.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.iot.model.DeviceModel;
import com.loosafe17see.ali.R;

public class PressSetFragment extends AddDeviceBaseFragment {

    private ImageView deviceImage;
    TextView tipsText;
    private View checkboxLayout;
    private CheckBox matchCheckBox;
    Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_device_press_set, null);
        deviceImage = (ImageView) rootView.findViewById(R.id.fragment_add_device_press_btn_set_img);
        tipsText = (TextView) rootView.findViewById(R.id.fragment_add_device_press_btn_set_tv_content);
        checkboxLayout = rootView.findViewById(R.id.fragment_add_device_press_btn_set_rl_cb_view);
        matchCheckBox = (CheckBox) rootView.findViewById(R.id.fragment_add_device_press_btn_set_cb);
        nextButton = (Button) rootView.findViewById(R.id.fragment_add_device_press_btn_set_btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGatewayMac("connecting");
                setDeviceMac("connecting");
            }
        });
        return rootView;
    }

    @Override
    public String getPageKey() {
        return "press_set";
    }

    @Override
    public void onPageSelected() {
        int index = getGatewayIndex();
        // Unticked first so every visit starts from an empty box; for DS sensors this keeps next
        // disabled until the user ticks it again.
        matchCheckBox.setChecked(false);
        deviceImage.setImageResource(DeviceModel.getPrepareImage(index));
        // Families are tested in the order 433, DS, RY. An index in none of them leaves the tips
        // text and the next button's state as the previous visit left them; only the box is reset.
        if(DeviceModel.is433Sensor(index)) {
            tipsText.setText(R.string.add_sensor_trigger_tips);
            checkboxLayout.setVisibility(View.GONE);
            nextButton.setEnabled(true);
        } else if(DeviceModel.isDSSensor(index)) {
            tipsText.setText(R.string.add_sensor_reset_tips);
            nextButton.setEnabled(false);
            checkboxLayout.setVisibility(View.VISIBLE);
            // Each DS visit installs a new listener in place of the old one. It swaps the tips
            // between reset and match-mode text and mirrors the tick onto the next button.
            matchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b) {
                        tipsText.setText(R.string.add_sensor_match_mode);
                        nextButton.setEnabled(true);
                    } else {
                        tipsText.setText(R.string.add_sensor_reset_tips);
                        nextButton.setEnabled(false);
                    }
                }
            });
        } else if(DeviceModel.isRYSensor(index)) {
            tipsText.setText(R.string.add_sensor_five_click);
            checkboxLayout.setVisibility(View.GONE);
            nextButton.setEnabled(true);
        }
    }
}
