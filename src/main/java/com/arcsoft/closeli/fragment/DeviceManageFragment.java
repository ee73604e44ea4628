/*
 * Lists IoT gateways with their sub-devices and lets the user delete entries. onCreateView
 * registers with EventBus, creates the adapter and lists, and starts a first load with a progress
 * dialog before attaching the adapter to the RecyclerView. The list reloads silently when a
 * DeviceEvent of type 4 or 5 arrives, or when the P2P listener reports a successful add or delete
 * of a device or gateway. The package's helper classes read and write its package-private lists,
 * adapter and sortedSize.
 */
package com.arcsoft.closeli.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.iot.model.IOTDeviceInfo;
import com.arcsoft.closeli.iot.model.IOTOperate;
import com.arcsoft.closeli.iot.model.IOTOperateWrapper;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.AlertDialogBuilder;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 设备管理
 */
public class DeviceManageFragment extends BaseFragment {

    private View rootView;

    /**
     * The raw list from the last successful load, in server order.
     */
    List<IOTDeviceInfo> deviceList;
    /**
     * The list the adapter shows: each gateway followed by its children, then every device not
     * placed under a gateway.
     */
    List<IOTDeviceInfo> sortedDeviceList;

    /**
     * A working copy filled with all loaded devices; sortDevices removes each device it places,
     * and the leftovers are appended at the end.
     */
    List<IOTDeviceInfo> unsortedDeviceList;
    DeviceAdapter adapter;
    /**
     * The number of rows in the grouped part of sortedDeviceList; DeviceAdapter indents
     * non-gateway rows below this index.
     */
    int sortedSize = 0;

    /**
     * Added in onResume and removed in onDestroy.
     */
    private P2pListener deviceListener = new DeviceOperateListener(this);

    /**
     * The last message parsed by DeviceOperateListener, replaced on every IoT operation event.
     */
    IOTOperateWrapper operateWrapper;

    @Override
    public String getPageName() {
        return "deviceManage";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard avoids a second registration if the view is created again, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.device_manage, null);

        // initData must run before setupRecyclerView, because the adapter it creates is the one
        // attached to the RecyclerView.
        initData();
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        P2pManager.getInstance().addListener(deviceListener);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        P2pManager.getInstance().removeListener(deviceListener);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        switch (event.getType()) {
            case 4:
                loadDevices(false);
                break;
            case 5:
                loadDevices(false);
                break;
            default:
                break;
        }
    }

    private void setupRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_device);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
    }

    private void initData() {
        adapter = new DeviceAdapter(this);

        deviceList = new ArrayList<>();
        sortedDeviceList = new ArrayList<>();
        unsortedDeviceList = new ArrayList<>();

        loadDevices(true);
    }

    /**
     * 加载设备列表
     */
    private void loadDevices(boolean showProgress) {
        new LoadDevicesTask(this, showProgress).execute();
    }

    /**
     * 对设备列表的顺序进行重新排序，目的就是一个网关下面紧跟着其子设备
     *
     * @param deviceList 原设备列表
     */
    void sortDevices(List<IOTDeviceInfo> deviceList) {

        // Only sortedDeviceList is cleared here. The caller must refill unsortedDeviceList with
        // every device before each call, as LoadDevicesTask does.
        sortedDeviceList.clear();

        //add gate first
        for (int i = 0; i < deviceList.size(); i++) {
            IOTDeviceInfo deviceInfo = deviceList.get(i);
            // For input [S1(gw=A), G(A), S2(gw=B), S3(gw=A)], where G has type "1000" and sdMac A:
            // G is added, then the inner scan adds S1 and S3, giving sortedSize 3. S2 remains in
            // unsortedDeviceList and is appended, so the result is [G, S1, S3, S2]. The contains
            // checks stop an entry from being added twice.
            if ("1000".equals(deviceInfo.getDeviceTypeCode())) {
                if (!sortedDeviceList.contains(deviceInfo)) {
                    sortedDeviceList.add(deviceInfo);
                    unsortedDeviceList.remove(deviceInfo);
                    for (int j = 0; j < deviceList.size(); j++) {
                        IOTDeviceInfo deviceInfo1 = deviceList.get(j);
                        if (deviceInfo1.getGwMac().equals(deviceInfo.getSdMac())) {
                            if (!sortedDeviceList.contains(deviceInfo1)) {
                                sortedDeviceList.add(deviceInfo1);
                                unsortedDeviceList.remove(deviceInfo1);
                            }
                        }
                    }
                }
            }
        }

        // Taken before the leftovers are appended, so it marks where the grouped part ends.
        sortedSize = sortedDeviceList.size();
        Logger.log("DeviceManageFragment", "sortSize=======================" + sortedSize);
        for (IOTDeviceInfo temp : unsortedDeviceList) {
            Logger.log("DeviceManageFragment", "tempList info detail = " + temp);
        }

        Logger.log("DeviceManageFragment", "=======================");

        sortedDeviceList.addAll(unsortedDeviceList);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Every key passed here detaches the screen through the host activity and is reported as
        // handled; the activity must implement FragmentListener, or the cast throws.
        detachListener((FragmentListener) getActivity(), true);
        return true;
    }

    @Override
    public boolean isBackHandled() {
        detachListener((FragmentListener) getActivity(), true);
        return true;
    }

    public void onDeviceChanged(DeviceChangeListener listener) {

    }

    final void showLoading() {
        DeviceUtils.showProgressDialog(activity);
    }

    final void hideLoading() {
        DeviceUtils.dismissProgressDialog();
    }


    /**
     * 确认删除设备的提示
     *
     * @param deviceInfo 设备信息
     */
    void confirmDelete(final IOTDeviceInfo deviceInfo) {
        AlertDialogBuilder alertBuilder;
        alertBuilder = new AlertDialogBuilder(getContext());
        alertBuilder.setTitle(R.string.common_tips_ed)
                .setMessage(getString(R.string.device_manage_confirm_delete, deviceInfo.getSdName()))
                .setPositiveButton(R.string.device_manage_confirm, new ConfirmDeleteListener(this, deviceInfo))
                .setNegativeButton(R.string.common_cancel, new CancelDialogListener(this));
        alertBuilder.create().show();
    }

    /**
     * 删除设备
     *
     * @param deviceInfo 设备信息
     */
    void deleteDevice(IOTDeviceInfo deviceInfo) {
        new DeleteDeviceTask(this, deviceInfo).execute();
    }

    @Override
    public Object getTitle() {
        return R.string.left_drawer_device_manage;
    }

    /**
     * 响应操作的事件
     *
     * @param operatedInfo 响应操作的消息体
     */
    void handleOperate(IOTOperateWrapper.IOTOperateInfo operatedInfo) {
        // Only adding or deleting a device or gateway triggers a reload; the other recognised
        // operations fall into empty branches and leave the list as it is.
        IOTOperate operate = IOTOperate.getEnum(operatedInfo.getOps());

        if (operate == IOTOperate.DEFENCE || operate == IOTOperate.UNDEFENCE) {

        } else if (operate == IOTOperate.ONLINE || operate == IOTOperate.OFFLINE) {

        } else if (operate == IOTOperate.ADDDEVICE) {
            loadDevices(false);
        } else if (operate == IOTOperate.DELETEDEVICE) {
            loadDevices(false);
        } else if (operate == IOTOperate.DELETEGATEWAY) {
            loadDevices(false);
        } else if (operate == IOTOperate.RENAMEDEVICE || operate == IOTOperate.RENAMEGATEWAY) {

        } else if (operate == IOTOperate.CLOSEDEVICE || operate == IOTOperate.OPENDEVICE) {

        } else if (operate == IOTOperate.ADDGATEWAY) {
            loadDevices(false);
        }
    }


}
