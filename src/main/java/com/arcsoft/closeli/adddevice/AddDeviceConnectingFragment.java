/*
 * Runs the waiting step of adding a sensor to a gateway. On page selection it records the devices
 * already under the gateway, sends the add request, arms a total timeout message, starts a
 * one-second countdown and subscribes to P2P events. Helper tasks and listeners in this package
 * read and write its package-private fields. Each outcome (a capture from GatewayPollTask or
 * IotOperationListener, a failure, or a timeout) arrives as a message on handler. Cancel, quit,
 * detach and every handler case share the same teardown: clearing handler messages, stopCountdown
 * and cancelPolling.
 */
package com.arcsoft.closeli.adddevice;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.iot.model.DeviceModel;
import com.arcsoft.closeli.iot.model.IOTDeviceInfo;
import com.arcsoft.closeli.widget.WaveView;
import com.arcsoft.closeli.widget.AlertDialogBuilder;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKAddDevice;
import com.v2.clsdk.elk.model.ELKLog;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 开始添加传感器
 *
 */
public class AddDeviceConnectingFragment extends AddDeviceBaseFragment {
    /**
     * 433等待连接界面
     */
    private View waveLoadingView;//等待连接页面
    private WaveView waveView;//电波view
    TextView waveTipText;//电波数字text
    /**
     * DS连接等待页面
     */
    private View circleLoadingView;//bar连接界面
    /**
     * Updated on each countdown tick for DS sensors; its tick callback (ProgressTickListener) is a
     * second route to the timeout message.
     */
    ProgressWheel progressWheel;//进度bar
    /**
     * RY传感器连接等待页面
     */
    private View textLoadingView;//文字连接页面
    TextView connectingText;//连接标题
    private ImageView deviceImage;//连接图片
    private Button nextButton;//取消按钮


    /**
     * Set from getDeviceName() in onPageSelected before any task starts; the fetch, add and poll
     * tasks read it on their background threads.
     */
    String gatewayMac;
    /**
     * Non-null only from a successful add response until cancelPolling clears it.
     */
    GatewayPollTask pollTask;// 网关轮询任务
    /**
     * Baseline of devices under the gateway before adding; GatewayPollTask compares the server
     * list against it, first by size, then by getSdMac.
     */
    List<IOTDeviceInfo> deviceInfoList;// 网关下原有的设备
    Dialog cancelDialog;// 取消dialog
    private Dialog failedDialog;// 失败dialog
    private Timer timer;// 倒计时用的定时器
    /**
     * Set by stopCountdown; CountdownTickRunnable checks it because a tick already posted to the
     * UI thread can still run after Timer.cancel.
     */
    boolean stopped = false;// 计时是否停止(取消和完成均会关闭计时器)

    /**
     * Used both for the handler's total timeout (61 × 1000 = 61000 ms) and for GatewayPollTask's
     * own deadline.
     */
    int timeoutSeconds = 60 + 1;// 总超时时间，等于tick次数+1
    /**
     * Reset to 60 in onPageSelected; each tick shows it and then decrements it, and ticks stop
     * changing anything once it falls below 0.
     */
    int countdown = timeoutSeconds - 1;// 进度条从总超时时间往下走
    /**
     * Written by GatewayPollTask for each candidate and read in its onPollResult, so it holds the
     * outcome of the last search.
     */
    boolean foundNewDevice = true;// 是否已经找到新设备

    /**
     * Registered in onPageSelected and removed in stopCountdown, so it only listens while a
     * countdown is live.
     */
    private P2pListener iotListener = new IotOperationListener(this);

    /**
     * Every outcome path funnels through this handler, keyed by the constants in
     * SetupResultHandler.
     */
    Handler handler = new SetupResultHandler(this);


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_device_connecting, null);
        //等待连接完成界面赋值
        waveLoadingView = rootView.findViewById(R.id.add_device_waiting_loading_wave_view);
        waveView = rootView.findViewById(R.id.add_device_waiting_wave_view);
        waveTipText = rootView.findViewById(R.id.add_device_waiting_tv_wave_view);
        //圆形进度页面赋值
        circleLoadingView = rootView.findViewById(R.id.add_device_waiting_loading_circle_view);
        progressWheel = rootView.findViewById(R.id.add_device_waiting_loading_pw);
        // Timeout backstop: the wheel's callback posts MSG_SETUP_TIMEOUT once countdown has
        // reached zero.
        progressWheel.setOnProgressWheelCallBack(new ProgressTickListener(this));
        //文字进度赋值
        textLoadingView = rootView.findViewById(R.id.add_device_waiting_loading_text_view);
        connectingText = rootView.findViewById(R.id.add_device_connecting_tv_connecting);
        //连接界面赋值
        deviceImage = rootView.findViewById(R.id.add_device_connecting_iv);
        //取消按键
        nextButton = rootView.findViewById(R.id.fragment_add_device_press_btn_set_btn_next);
        nextButton.setOnClickListener(new ConnectButtonListener(this));

        // Both dialogs are built once per view creation and reused for every attempt.
        buildDialogs();

        return rootView;
    }

    @Override
    public void onDetach() {
        // Clearing messages first keeps a pending timeout from showing a dialog after detach;
        // stopCountdown also unregisters the P2P listener.
        super.onDetach();
        Logger.info("AddDeviceConnectingFragment", "onDetach");
        // 取消掉一些handler消息
        handler.removeCallbacksAndMessages(null);
        // 停止定时器
        stopCountdown();
        // 停止轮询
        cancelPolling();
    }

    @Override
    public String getPageKey() {
        return "connecting";
    }

    /**
     * Can be called repeatedly; it nulls the timer so startCountdown builds a new one, since a
     * cancelled Timer cannot schedule again.
     */
    final void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopped = true;
        P2pManager.getInstance().removeListener(iotListener);
    }

    /**
     * The first tick runs at once (delay 0) and then every 1000 ms, so the values 60 down to 0
     * appear at about 0 s through 60 s.
     */
    private void startCountdown() {
        stopped = false;
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.resetProgress();
        if (timer == null) {
            timer = new Timer();
        }
        TimerTask countdownTimerTask = new CountdownTimerTask(this);// 进度条从进度条总进度往下减
        timer.schedule(countdownTimerTask, 0, 1000);
    }

    @Override
    public void onPageSelected() {
        //重置倒计时
        countdown = 60;
        //控制界面显示
        int index = getGatewayIndex();
        // The image is set before the branch; an index in none of the three families leaves every
        // visibility as it was.
        deviceImage.setImageResource(DeviceModel.getConnectingImage(index));
        //等待433页面
        if (DeviceModel.is433Sensor(index)) {
            waveLoadingView.setVisibility(View.VISIBLE);
            circleLoadingView.setVisibility(View.GONE);
            textLoadingView.setVisibility(View.GONE);
            deviceImage.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            waveView.setMbStartWaving(true);
        } else if (DeviceModel.isDSSensor(index)) {//圆形进度页面
            waveLoadingView.setVisibility(View.GONE);
            circleLoadingView.setVisibility(View.VISIBLE);
            textLoadingView.setVisibility(View.GONE);
            deviceImage.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (DeviceModel.isRYSensor(index)) {//RY页面
            waveLoadingView.setVisibility(View.GONE);
            circleLoadingView.setVisibility(View.GONE);
            textLoadingView.setVisibility(View.VISIBLE);
            deviceImage.setVisibility(View.VISIBLE);
            // The RY layout hides the cancel button, so its attempts can't be cancelled through
            // the cancel dialog.
            nextButton.setVisibility(View.GONE);
        }

        // 取出网关
        if (deviceInfoList == null) {
            deviceInfoList = new ArrayList<>();
        } else {
            deviceInfoList.clear();
        }
        gatewayMac = getDeviceName();

        // 加载设备列表
        loadDeviceList();
        // 发送添加设备请求
        requestAddDevice(String.valueOf(getDeviceType()));

        // 本请求总超时时间点
        handler.sendEmptyMessageDelayed(SetupResultHandler.MSG_SETUP_TIMEOUT, timeoutSeconds * 1000);
        startCountdown();
        P2pManager.getInstance().addListener(iotListener);

        // ELK打点
        ELKLog elkLog = ELKLogger.getInstance().getOrCreateLog(20003L);
        elkLog.addAckTime();
        if (elkLog.getContents() == null) {
            ELKAddDevice elkContent = new ELKAddDevice();
            elkContent.setType(1);
            elkContent.setDeviceType(3);
            elkLog.setContents(elkContent);
        }
    }

    private void loadDeviceList() {
        new DeviceListFetchTask(this).execute(new Void[0]);
    }

    private void requestAddDevice(String sensorType) {
        new AddDeviceRequestTask(this, sensorType).execute(new Void[0]);
    }

    private void buildDialogs() {

        // Keep waiting only dismisses the dialog; confirm cancel tears down and finishes the
        // activity.
        AlertDialogBuilder cancelDialogBuilder = new AlertDialogBuilder(activity);
        cancelDialogBuilder.setTitle(R.string.common_tips_ed)
                .setMessage(R.string.add_sensor_cancel_content_ed)
                .setPositiveButton(R.string.add_sensor_continue_wait_ed, new ContinueWaitDialogListener(this))
                .setNegativeButton(R.string.add_sensor_confirm_cancel_ed, new CancelSetupDialogListener(this));
        cancelDialog = cancelDialogBuilder.create();

        // 创建出错Dialog
        AlertDialogBuilder failedDialogBuilder = new AlertDialogBuilder(activity);
        failedDialogBuilder.setTitle(R.string.common_tips_ed)
                .setMessage(R.string.add_sensor_failed_ed)
                .setPositiveButton(R.string.add_sensor_retry_ed, new RetrySetupDialogListener(this))
                .setNegativeButton(R.string.add_sensor_quit, new QuitDialogListener(this));
        failedDialog = failedDialogBuilder.create();
    }

    final void showCancelDialog() {
        cancelDialog.show();
    }

    final void showFailedDialog() {
        // Skipped while the activity is finishing, so no dialog appears during shutdown.
        if (!activity.isFinishing()) {
            failedDialog.show();
        }
    }

    /**
     * The cancelled flag is what ends the poll loop, because SystemClock.sleep ignores interrupts
     * and cancel(true) alone would not stop it.
     */
    final void cancelPolling() {
        if (pollTask != null) {
            pollTask.cancelled = true;
            pollTask.cancel(true);
            pollTask = null;
        }
    }
}
