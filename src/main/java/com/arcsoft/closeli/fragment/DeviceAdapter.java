/*
 * Binds the fragment's sortedDeviceList to RecyclerView rows. The list is read directly, so every
 * change to it needs notifyDataSetChanged. Type "1000" rows get the gateway icon, a name taken
 * from a matching camera when one exists, no tap action, and a long press that asks to delete.
 * Other rows get an icon by type code, a tap that opens the device settings page, and the same
 * delete prompt on long press. Rows in the grouped block are indented more, and every row shows an
 * on or off status.
 */
package com.arcsoft.closeli.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.iot.model.IOTDeviceInfo;
import com.loosafe17see.ali.R;

import java.util.ArrayList;

class DeviceAdapter extends RecyclerView.Adapter {
    final DeviceManageFragment fragment;

    DeviceAdapter(DeviceManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeviceHolder((DeviceViewHolder) holder, position);
    }

    public DeviceViewHolder createDeviceHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(fragment.activity).inflate(R.layout.device_manage_item_layout, null);
        return new DeviceViewHolder(this, root);
    }

    public void bindDeviceHolder(DeviceViewHolder holder, final int position) {
        final IOTDeviceInfo deviceInfo = fragment.sortedDeviceList.get(position);
        // The params are read before the branches and written back at the end, once the margin has
        // been chosen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();

        if ("1000".equals(deviceInfo.getDeviceTypeCode())) {

            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.img_gateway), null, null, null);
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            ArrayList<CameraDevice> cameraList = CameraManager.getInstance().getCameraList();
            boolean isNull = true;
            // The first camera whose srcId, with its first six characters dropped, equals the
            // gateway's gwMac supplies the name. With no match, the gateway's own sdName is shown.
            for (CameraDevice cameraDevice : cameraList) {
                if (deviceInfo.getGwMac().equals(cameraDevice.getSrcId().substring(6))) {
                    isNull = false;
                    holder.nameView.setText(cameraDevice.getName());
                    break;
                }
            }

            if (isNull) {
                holder.nameView.setText(deviceInfo.getSdName());
            }
            // Holders are recycled, so the click listener is cleared here. Otherwise a holder that
            // last showed a sub-device would keep opening that device's settings.
            holder.rootView.setOnClickListener(null);
            holder.rootView.setOnLongClickListener(new GatewayLongClickListener(this, deviceInfo));
        } else {
            // A type code with no branch of its own falls back to the same icon as "2".
            if ("2".equals(deviceInfo.getDeviceTypeCode())) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.man_water_n), null, null, null);
            } else if ("1".equals(deviceInfo.getDeviceTypeCode())) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.man_tem_n), null, null, null);
            } else if ("3".equals(deviceInfo.getDeviceTypeCode())) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.man_guard_n), null, null, null);
            } else if ("4".equals(deviceInfo.getDeviceTypeCode())) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.man_body_n), null, null, null);
            } else if ("12".equals(deviceInfo.getDeviceTypeCode())) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.man_door_n), null, null, null);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.man_water_n), null, null, null);
            }

            holder.rootView.setOnClickListener(new DeviceClickListener(this, deviceInfo));
            holder.rootView.setOnLongClickListener(new DeviceLongClickListener(this, deviceInfo));
            // The status drawable is set in both branches, so a recycled holder never keeps a
            // previous row's arrow.
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, fragment.activity.getResources().getDrawable(R.drawable.arrow_right_n), null);
            holder.nameView.setText(deviceInfo.getSdName());
        }

        // With sortedSize 4, positions 0-3 hold gateways and their children from sortDevices.
        // Non-gateway rows among them get a 50 px left margin; gateways, and any row at position 4
        // or later, get 10 px.
        if (!"1000".equals(deviceInfo.getDeviceTypeCode()) && position < fragment.sortedSize) {
            params.setMargins(50, 0, 0, 0);
        } else {
            params.setMargins(10, 0, 0, 0);
        }

        holder.nameView.setLayoutParams(params);
        holder.statusView.setText(IOTDeviceInfo.STATUS_OPEN == deviceInfo.getSdStatus() ? fragment.getResources().getString(R.string.device_manage_status_on) : fragment.getResources().getString(R.string.device_manage_status_off));
    }

    @Override
    public int getItemCount() {
        return fragment.sortedDeviceList.size();
    }
}
