/*
 * Shows the waiting screen of camera setup and drives the step that attaches the new device to the
 * account. Becoming visible schedules startAddDevice after 500 ms and registers a
 * CameraEventListener, which fills in srcId or posts messages to the WaitingHandler. Becoming
 * hidden or being destroyed undoes both and stops the AddCameraWaiter. startAddDevice records the
 * setup kind in an ELK log entry. When the controller reports connected with setup type 2, it
 * binds either a gateway through BindGatewayTask or a wired device inline, and then starts a fresh
 * waiter. Outcomes reach the handler as messages 1, 2 or 3, and message 3 carries the result code
 * in arg1.
 */
package com.arcsoft.closeli.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.arcsoft.closeli.widget.WaveView;
import com.arcsoft.esd.Ret_CourseInfo;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKAddDevice;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;

public class AddCameraWaitingFragment extends AddCameraBaseFragment {

    /**
     * Id of the device being added. It is preset from the current device when the controller is
     * not connected; otherwise it is left null for CameraEventListener to set from the first
     * new-device event.
     */
    String srcId;
    CameraDevice cameraInfo;
    /**
     * Read from the host intent only in connected mode; otherwise it keeps its last value, which
     * is false at first.
     */
    boolean isAddGateway = false;
    /**
     * Written by BindGatewayTask with the colon-stripped value, and cleared before each gateway
     * bind.
     */
    String macAddress;

    private ImageView loadingImage;
    /**
     * Receives the numbered messages posted by this class, by BindGatewayTask and by
     * CameraEventListener.
     */
    Handler handler = new WaitingHandler(this);
    /**
     * Kept so that hiding the page can cancel the pending start.
     */
    private Runnable startAddingRunnable;
    /**
     * At most one waiter runs, because startAddDevice stops the previous one before starting
     * another.
     */
    private AddCameraWaiter waitTask;
    private WaveView waveView;
    private View loadingView;

    @Override
    public String getPageName() {
        return "waiting";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A new runnable is made on each visible call, so the stored reference matches what
            // removeCallbacks cancels on hide.
            startAddingRunnable = new StartAddingRunnable(this);
            handler.postDelayed(startAddingRunnable, 500);
            P2pManager.getInstance().addListener(cameraListener);

            // The views may not exist yet if the hint arrives before onCreateView, hence the null
            // checks.
            if (loadingImage != null) {
                Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_counterclockwise);
                LinearInterpolator interpolator = new LinearInterpolator();
                rotateAnimation.setInterpolator(interpolator);
                loadingImage.startAnimation(rotateAnimation);
            }

            if (loadingView != null && waveView != null) {
                // Setup types 2 and 1 show the wave view and any other type shows the loading
                // view, the same choice that initViews makes.
                if (getController().getSetupType() == 2
                        || getController().getSetupType() == 1) {
                    waveView.setVisibility(View.VISIBLE);
                    waveView.setMbStartWaving(true);
                    loadingView.setVisibility(View.GONE);
                } else {
                    waveView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            P2pManager.getInstance().removeListener(cameraListener);
            // Hiding the page detaches the listener, drops the delayed start and stops the waiter.
            handler.removeCallbacks(startAddingRunnable);
            stopAddDevice();

            // Cancels and clears the spinner so that the next visible call starts it fresh.
            if (loadingImage != null) {
                Animation a = loadingImage.getAnimation();
                if (a != null) {
                    a.cancel();
                }
                loadingImage.clearAnimation();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a controller, no view is created and null is returned.
        if (getController() == null)
            return null;

        rootView = inflater.inflate(R.layout.fragment_add_camera_waiting, null);

        // When not connected, the device is already known. When connected, srcId starts null and
        // is learned from P2P events.
        if (!getController().isConnected()) {
            cameraInfo = getController().getCurrentDevice();
            srcId = cameraInfo.getSrcId();
            Logger.info("AddCameraWaitingFragment", "239---mSrcId = " + srcId);
        } else {
            cameraInfo = null;
            srcId = null;
        }

        initViews();

        return rootView;
    }

    private void initViews() {
        loadingImage = (ImageView) findCameraView(R.id.add_camera_waiting_iv_loading);
        if (loadingImage != null) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_counterclockwise);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(interpolator);
            loadingImage.startAnimation(rotateAnimation);
        }

        loadingView = findCameraView(R.id.add_camera_waiting_loading_view);
        waveView = (WaveView) findCameraView(R.id.add_camera_waiting_wave_view);

        if (getController().getSetupType() == 2
                || getController().getSetupType() == 1) {
            waveView.setVisibility(View.VISIBLE);
            waveView.setMbStartWaving(true);
            loadingView.setVisibility(View.GONE);
        } else {
            waveView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending callback and message, including the delayed start.
        handler.removeCallbacksAndMessages(null);
        stopAddDevice();
        P2pManager.getInstance().removeListener(cameraListener);
    }

    final void startAddDevice() {
        ELKAddDevice elkAddDevice = null;

        // The log entry keyed 20003 is created once and then reused, so repeated starts update the
        // same ELKAddDevice.
        if (ELKLogger.getInstance().getOrCreateLog(20003L).getContents() == null) {
            elkAddDevice = new ELKAddDevice();
            ELKLogger.getInstance().getOrCreateLog(20003L).setContents(elkAddDevice);
        } else {
            elkAddDevice = (ELKAddDevice) ELKLogger.getInstance().getOrCreateLog(20003L).getContents();
        }
        // Setup type 2 maps to 0, type 1 maps to 1, and any other type maps to 2.
        if(getController().getSetupType() == 2){
            elkAddDevice.setType(0);
        }else if(getController().getSetupType() == 1){
            elkAddDevice.setType(1);
        }else{
            elkAddDevice.setType(2);
        }

        // Binding happens only in connected mode with setup type 2; every other case goes straight
        // to the waiter.
        if (getController().isConnected()) {
            if (host != null) {
                isAddGateway = host.getIntent().getBooleanExtra("com.loosafe17see.ali.isaddnewgateway", false);
            }

            if (getController().getSetupType() == 2) {
                if (isAddGateway) {
                    macAddress = null;
                    // Gateway binding runs in BindGatewayTask and reports back through the
                    // handler, while the wired bind runs inside this call before the waiter
                    // starts.
                    bindGatewayAsync();
                } else {
                    bindWiredCamera();
                }
            }
        }

        // Device type is 2 for a gateway and 0 otherwise.
        elkAddDevice.setDeviceType(isAddGateway ? 2 : 0);

        // Stopping first keeps a repeated start from leaving an older waiter running.
        stopAddDevice();
        waitTask = new AddCameraWaiter(this);
        waitTask.start();
    }

    final void stopAddDevice() {
        if (waitTask != null) {
            waitTask.stop();
            waitTask = null;
        }
    }

    private void bindGatewayAsync() {
        new BindGatewayTask(this).execute(new Void[0]);
    }

    /**
     * Method Description: 将设备绑定到当前账户上
     */
    private void bindWiredCamera() {

        // The value from getSavedSsid is sent as the device address; an empty value skips binding
        // without posting any message.
        String macAddress = getController().getSavedSsid();
        Logger.info("AddCameraWaitingFragment", "macAddress is : " + macAddress);

        if (TextUtils.isEmpty(macAddress)) {
            Logger.info("AddCameraWaitingFragment", "bindC20TypeCamera macAddress is null");
        } else {
            PreferenceStore store = PreferenceStore.open(context, "GeneralInfo");

            String smbPhoneNo = store.getString("SmbPhoneNumber", null);
            String smbPhoneNo2 = store.getString("com.loosafe17see.ali.username", null);

            // SmbPhoneNumber is used when it is set; otherwise the stored user name is used.
            String userName = TextUtils.isEmpty(smbPhoneNo) ? smbPhoneNo2 : smbPhoneNo;

            Logger.info("AddCameraWaitingFragment", "account is : " + userName);

            String token = store.getString("com.loosafe17see.ali.shorttoken", null);

            // Without a short token, pending messages are dropped and message 2 is sent at once.
            if (TextUtils.isEmpty(token)) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(2);
                Logger.info("AddCameraWaitingFragment", "token is null!");
            } else {
                Logger.info("AddCameraWaitingFragment", "shortToken is available");

                Ret_CourseInfo returnValue = PurchaseManager.bindWiredCamera(macAddress, userName, token);

                Logger.info("AddCameraWaitingFragment", "BindWiredCameraInfo return value is : "
                        + returnValue.ret + " , sData is " + returnValue.sData);

                // Result 0 only logs and 5018 does nothing. 5024 and 5019 clear the queue and send
                // message 3 with the code in arg1. Any other code sends message 2 after 1000 ms
                // without clearing the queue.
                if (returnValue.ret == 0) {
                    Logger.info("AddCameraWaitingFragment", "BindWiredCameraInfo success!");

                } else if (returnValue.ret == 5018) {
                    // no further handling for this code

                } else if (returnValue.ret == 5024) {
                    handler.removeCallbacksAndMessages(null);
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.arg1 = returnValue.ret;
                    msg.sendToTarget();
                } else if (returnValue.ret == 5019) {
                    handler.removeCallbacksAndMessages(null);

                    String result = returnValue.sData;

                    // mask the previous owner's phone number or e-mail
                    if (!TextUtils.isEmpty(result) && result.length() == 11) {
                        String head = result.substring(0, 3);
                        String end = result.substring(7);
                        result = head + "****" + end;
                    }

                    if (!TextUtils.isEmpty(result)) {
                        if (UserPasswordUtils.isValidEmail(result)) {
                            String[] str = result.split("@");
                            if (str[0].length() == 1) {
                                result = "*@" + str[1];
                            } else if (str[0].length() == 2) {
                                result = result.substring(0, 1) + "*@" + str[1];
                            } else {
                                result = result.substring(0, 1) + "***"
                                        + str[0].substring(str[0].length() - 1, str[0].length()) + "@"
                                        + str[1];
                            }
                        }
                    }

                    // The masked value is stored on the controller before message 3 is sent.
                    getController().setCameraAddress(result);

                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.arg1 = returnValue.ret;
                    msg.sendToTarget();

                } else {
                    handler.sendEmptyMessageDelayed(2, 1000);
                    Logger.info("AddCameraWaitingFragment", "添加失败， 错误码 ：" + returnValue.ret);
                }
            }
        }
    }

    private P2pListener cameraListener = new CameraEventListener(this);
}
