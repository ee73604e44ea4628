/*
 * Runs the add-camera wizard: a ViewPager holds six pages addressed by the string tags in
 * pageTags, and the nested PageNavigator, handed to ProgressFragment as its AddCameraController,
 * moves between them and switches the back and cancel buttons. PageChangeListener maps each
 * selected page to a ProgressFragment step, and setKeyboardVisible collapses or restores the
 * progress area with a 200 ms height animation. While that animation runs the animating flag is
 * set, goToStep only stores its target in pendingTag, and HeightAnimationListener replays it 200
 * ms after the animation ends. onCreate reads the setup type and QR mode from the intent and
 * starts a timed analytics event for that type, which setDevice later closes when it records the
 * outcome.
 */
package com.arcsoft.closeli.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.utils.BaseSupportActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKAddDevice;
import com.v2.clsdk.elk.model.ELKLog;
import com.v2.clsdk.model.ICameraInfo;
import com.v2.clsdk.qrcode.QrCodeConfig;
import com.v2.clsdk.qrcode.WifiEncryption;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCameraActivity extends BaseSupportActivity {
    ImageView backButton;
    TextView cancelButton;
    boolean animating = false;
    /**
     * Settings handed out by getCameraSettings; initCameraInfo fills in region and account, and a
     * password only in QR mode.
     */
    QrCodeConfig cameraInfo = new QrCodeConfig("","","", WifiEncryption.Visible);
    /**
     * Refilled by resetSetup while holding this list's own lock; getCameraList returns this same
     * list object.
     */
    final List<ICameraInfo> cameras = new ArrayList<>();
    /**
     * Setup type from the intent, default 1; going by the events started in onCreate, 0 is QR
     * code, 1 is smart link and 2 is wired, and the switch in setDevice uses the same mapping.
     */
    int connectType = 1;
    Handler handler = new Handler();
    /**
     * Written by setDeviceName and read back by getSavedSsid.
     */
    String lastTag;
    /**
     * Outcome code of the last setup; 0 counts as success on the result page, and onPageSelected
     * puts 65534 back whenever the prepare page is shown. getCameraCount returns this value.
     */
    int resultCode = 65534;
    AddCameraController pageNavigator = new PageNavigator(this);
    private AddCameraPagerAdapter pagerAdapter;
    // tag of a page to show once the running progress animation has ended
    String pendingTag = "";
    private boolean pendingFlag = false;
    /**
     * Full height of the progress container, -1 until setKeyboardVisible first measures it.
     */
    int progressHeight = -1;
    ProgressFragment progressFragment;
    ViewPager pager;
    /**
     * A tag's index in this list is its pager position, so the order used in initCameraInfo fixes
     * which page each step name shows.
     */
    List<String> pageTags = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    /**
     * From the intent, default true; isConnected returns it, and only in this mode does setDevice
     * store the reported device.
     */
    boolean qrCodeMode = true;
    /**
     * Set in initCameraInfo; setDevice subtracts it from the current time to get the success
     * duration.
     */
    Long startTime;
    CameraDevice selectedDevice;
    /**
     * Written by setCameraAddress and read back by getSavedPassword.
     */
    String wifiName = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_camera);
        if (DeviceUtils.shouldLockPortrait(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ELKAddDevice addDevice = null;
        Intent intent = getIntent();
        if (intent != null) {
            // The log with key 20003 is shared through ELKLogger; its ELKAddDevice contents are
            // reused when present, otherwise a new one is attached so later calls see the same
            // object.
            Object contents = ELKLogger.getInstance().getOrCreateLog(20003L).getContents();
            if (contents != null) {
                addDevice = (ELKAddDevice) contents;
            } else {
                addDevice = new ELKAddDevice();
                ELKLogger.getInstance().getOrCreateLog(20003L).setContents(addDevice);
            }
            this.qrCodeMode = intent.getBooleanExtra("com.loosafe17see.ali.qrcodeisforaddcamera", true);
            // Outside QR mode the device to set up is looked up by the id passed in the src extra.
            if (!this.qrCodeMode) {
                this.selectedDevice = CameraManager.getInstance().getCameraInfo(intent.getStringExtra("com.loosafe17see.ali.src"));
            }
            int intExtra = intent.getIntExtra("com.loosafe17see.ali.IPCInternationAddCameraChooseType", 1);
            this.pageNavigator.setSetupType(intExtra);
            // Each known type starts its own timed event, which setDevice ends on success; a type
            // outside 0 to 2 starts none.
            if (intExtra == 1) {
                if (addDevice != null) {
                    addDevice.setType(1);
                }
                IPCamApplication.getTracker().startTimedEvent("1_AddCamera_SmartLinkSuccessDuration", true);
            } else if (intExtra == 2) {
                if (addDevice != null) {
                    addDevice.setType(0);
                }
                IPCamApplication.getTracker().startTimedEvent("1_AddCamera_WiredSuccessDuration", true);
            } else if (intExtra == 0) {
                if (addDevice != null) {
                    addDevice.setType(2);
                }
                IPCamApplication.getTracker().startTimedEvent("1_AddCamera_QrcodeSuccessDuration", true);
            }
        }
        // Runs even when the intent is null, so pageTags and startTime are always set before
        // initViews builds the pager.
        initCameraInfo();
        initViews();
    }

    private void initCameraInfo() {
        PreferenceStore prefs = PreferenceStore.open(this, "GeneralInfo");
        String account = prefs.getString("com.loosafe17see.ali.LoginWith", (String) null);
        String password = prefs.getString("com.loosafe17see.ali.password", (String) null);
        String shortToken = prefs.getString("com.loosafe17see.ali.shorttoken", (String) null);
        this.cameraInfo.setRegion(AppConfig.FeatureFlags.getRegion());
        this.cameraInfo.setEnabled(true);
        this.cameraInfo.setAccount(account);
        // The password is filled in only in QR mode, and a non-empty short token takes precedence
        // over the saved password.
        if (this.qrCodeMode) {
            if (!TextUtils.isEmpty(shortToken)) {
                this.cameraInfo.setPassword(shortToken);
            } else {
                this.cameraInfo.setPassword(password);
            }
        }
        // Positions follow this order: prepare 0, input_wifi 1, qrcode 2, waiting 3, result 4,
        // wire 5; goToStep and every listener resolve tags through it.
        this.pageTags.add("prepare");
        this.pageTags.add("input_wifi");
        this.pageTags.add("qrcode");
        this.pageTags.add("waiting");
        this.pageTags.add("result");
        this.pageTags.add("wire");
        this.startTime = Long.valueOf(System.currentTimeMillis());
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.add_device_iv_back);
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.cancelButton = (TextView) findViewById(R.id.add_camera_tv_cancel);
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.backButton.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.GONE);
        this.progressFragment = new ProgressFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.add_camera_fl_progress, this.progressFragment, this.progressFragment.getPageName());
        transaction.commit();
        // The fragment receives the same navigator object the activity itself uses, so both share
        // one view of the current step and settings.
        this.progressFragment.setController(this.pageNavigator);
        this.pager = (ViewPager) findViewById(R.id.add_camera_cvp_sub_page);
        this.pagerAdapter = new AddCameraPagerAdapter(this, getSupportFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
        // A limit of 5 keeps every page on either side of the current one attached, which with six
        // pages is all of them.
        this.pager.setOffscreenPageLimit(5);
        this.pager.addOnPageChangeListener(this.pageChangeListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IPCamApplication.getTracker().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IPCamApplication.getTracker().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard before the activity leaves the foreground.
        DeviceUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        IPCamApplication.getTracker().onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPCamApplication.getTracker().onActivityStopped(this);
    }

    @Override
    public void onBackPressed() {
        // On the first page back leaves the activity; on waiting and result canNavigateBack is
        // false and back does nothing.
        if (this.pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else if (canNavigateBack()) {
            // Because && binds tighter than || and the current page is never waiting inside this
            // branch, only the wire page jumps straight to prepare; any other page steps back one
            // position through cancelSetup.
            if (this.pageNavigator.getSetupType() == 2 && "waiting".equalsIgnoreCase(this.pageTags.get(this.pager.getCurrentItem())) || "wire".equalsIgnoreCase(this.pageTags.get(this.pager.getCurrentItem()))) {
                this.pageNavigator.goToStep("prepare");
            } else {
                this.pageNavigator.cancelSetup();
            }
        }
    }

    final void showExitWarning() {
        // OK posts a DeviceEvent with code 9 and finishes the activity; Cancel only dismisses the
        // dialog.
        CompatUtils.createDialogBuilder(this).setTitle(R.string.common_uh_oh).setMessage(R.string.add_camera_exit_warning)
                .setPositiveButton(R.string.common_btn_ok, new ExitWarningConfirmListener(this))
                .setNegativeButton(R.string.common_btn_cancel, new ExitWarningCancelListener(this)).show();
    }

    private boolean canNavigateBack() {
        // Returns false on the waiting and result pages so hardware back cannot leave them.
        return !"waiting".equalsIgnoreCase(this.pageTags.get(this.pager.getCurrentItem())) && !"result".equalsIgnoreCase(this.pageTags.get(this.pager.getCurrentItem()));
    }

    void animateProgressHeight(View view, int startHeight, int endHeight) {
        // The flag is raised before the animation starts and cleared in
        // HeightAnimationListener.onAnimationEnd; while it is set, goToStep defers its target and
        // startWifiSetup skips the page move.
        this.animating = true;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        Animation animation = new HeightAnimation(this, layoutParams, startHeight, endHeight, view);
        animation.setDuration(200L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new HeightAnimationListener(this, endHeight, view));
        // Made visible first so a container left GONE by an earlier collapse can grow back.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    static class BackClickListener implements View.OnClickListener {
        final AddCameraActivity activity;
    
        BackClickListener(AddCameraActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public void onClick(View view) {
            String tag = this.activity.pageTags.get(this.activity.pager.getCurrentItem());
            // Mid-setup pages ask for confirmation before leaving; prepare and result finish at
            // once.
            if ("input_wifi".equalsIgnoreCase(tag) 
                    || "qrcode".equalsIgnoreCase(tag) 
                    || "waiting".equalsIgnoreCase(tag) 
                    || "wire".equalsIgnoreCase(tag)) {
                this.activity.showExitWarning();
            } else {
                this.activity.finish();
            }
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final AddCameraActivity activity;
    
        CancelClickListener(AddCameraActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public void onClick(View view) {
            String tag = this.activity.pageTags.get(this.activity.pager.getCurrentItem());
            // Same rule as the back button: confirmation on input_wifi, qrcode, waiting and wire,
            // immediate finish elsewhere.
            if ("input_wifi".equalsIgnoreCase(tag) 
                    || "qrcode".equalsIgnoreCase(tag) 
                    || "waiting".equalsIgnoreCase(tag) 
                    || "wire".equalsIgnoreCase(tag)) {
                this.activity.showExitWarning();
            } else {
                this.activity.finish();
            }
        }
    }

    static class ExitWarningCancelListener implements DialogInterface.OnClickListener {
        final AddCameraActivity activity;
    
        ExitWarningCancelListener(AddCameraActivity activity) {
            this.activity = activity;
        }
    
        @Override
		public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static class ExitWarningConfirmListener implements DialogInterface.OnClickListener {
        final AddCameraActivity activity;
    
        ExitWarningConfirmListener(AddCameraActivity activity) {
            this.activity = activity;
        }
    
        @Override
		public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            EventBus.getDefault().post(new DeviceEvent(9));
            this.activity.finish();
        }
    }

    static class PageNavigator implements AddCameraController {
        final AddCameraActivity activity;

        PageNavigator(AddCameraActivity activity) {
            this.activity = activity;
        }

        @Override
		public void goToStep(String step) {
            Logger.info("AddCameraActivity", "showFragment: " + step);
            DeviceUtils.beforePageChange();
            int index = this.activity.pageTags.indexOf(step);
            // While the progress area is animating the pager is left alone and the step is kept in
            // pendingTag, so an unknown tag is only rejected when it is replayed; the button
            // visibility below is still updated right away.
            if (this.activity.animating) {
                // shown once the progress animation ends
                this.activity.pendingTag = step;
            } else {
                this.activity.pendingTag = null;
                // indexOf gives -1 for a tag not in pageTags, which ends in an
                // IllegalArgumentException.
                if (index >= 0) {
                    this.activity.pager.setCurrentItem(index, false);
                } else {
                    throw new IllegalArgumentException("Fragment tag not found: " + step);
                }
            }

            // wire shows only cancel and prepare only back; steps other than these and result
            // leave the buttons as they are.
            if ("wire".equalsIgnoreCase(step)) {
                this.activity.backButton.setVisibility(View.GONE);
                this.activity.cancelButton.setVisibility(View.VISIBLE);
            } else if ("prepare".equalsIgnoreCase(step)) {
                this.activity.backButton.setVisibility(View.VISIBLE);
                this.activity.cancelButton.setVisibility(View.GONE);
            } else if ("result".equalsIgnoreCase(step)) {
                this.activity.backButton.setVisibility(View.GONE);
                // On result the back button is hidden and cancel stays visible only for result
                // codes 5019 and 1113.
                if (this.activity.resultCode != 5019 && this.activity.resultCode != 1113) {
                    this.activity.cancelButton.setVisibility(View.GONE);
                } else {
                    this.activity.cancelButton.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
		public void cancelSetup() {
            Logger.info("AddCameraActivity", "showPreFragment");
            DeviceUtils.beforePageChange();
            // Steps back one position with smooth scrolling and does not check animating; landing
            // on prepare restores back and hides cancel.
            this.activity.pager.setCurrentItem(this.activity.pager.getCurrentItem() - 1, true);
            if ("prepare".equalsIgnoreCase(this.activity.pageTags.get(this.activity.pager.getCurrentItem()))) {
                this.activity.backButton.setVisibility(View.VISIBLE);
                this.activity.cancelButton.setVisibility(View.GONE);
            }

        }

        @Override
		public void startWifiSetup() {
            Logger.info("AddCameraActivity", "showNextFragment");
            DeviceUtils.beforePageChange();
            // Unlike goToStep, a forward request during the animation is not stored and is simply
            // skipped, while the buttons still switch to cancel.
            if (!this.activity.animating) {
                this.activity.pager.setCurrentItem(this.activity.pager.getCurrentItem() + 1, true);
            }

            this.activity.backButton.setVisibility(View.GONE);
            this.activity.cancelButton.setVisibility(View.VISIBLE);
        }

        @Override
		public void setDevice(int resultCode, CameraDevice device) {
            // Analytics per setup type: result code 0 counts as success and also reports the
            // elapsed whole seconds, for example 12,345 ms gives 12, since the cast applies to the
            // millisecond difference before the integer division; any other code records a
            // failure.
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

            // A repeat report while result is already shown keeps the first result code and device
            // and does not navigate; the ELK log below is still written on every call.
            if ("result".equalsIgnoreCase(this.activity.pageTags.get(this.activity.pager.getCurrentItem()))) {
                Logger.info("AddCameraActivity", "already in result page.");
            } else {
                this.activity.resultCode = resultCode;
                if (this.isConnected()) {
                    this.activity.selectedDevice = device;
                }

                this.goToStep("result");
            }

            // The shared log with key 20003 gets a response time and this result code and is sent
            // each time setDevice runs.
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
            // Rebuilds the list from the camera manager's cameras followed by its extra objects,
            // under the same lock getCameraList takes.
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
            // The first call records the container's current height as its full height.
            if (this.activity.progressHeight < 0) {
                this.activity.progressHeight = this.activity.findViewById(R.id.add_camera_fl_progress).getHeight();
            }

            // collapse the progress bar while the keyboard is shown, restore it afterwards
            if (this.activity.progressHeight >= 0 && !this.activity.animating) {
                // Ignored while an animation runs. With a full height of 120, showing the keyboard
                // animates 120 to 0 and hiding it animates 0 back to 120; a container already at 0
                // when the keyboard shows, or already at full height when it hides, is left alone.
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

    static class HeightAnimation extends Animation {
        final ViewGroup.LayoutParams layoutParams;
        final int startHeight;
        final int endHeight;
        final View view;
        final AddCameraActivity activity;

        HeightAnimation(AddCameraActivity activity, ViewGroup.LayoutParams layoutParams, int startHeight, int endHeight, View view) {
            this.activity = activity;
            this.layoutParams = layoutParams;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            this.view = view;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            // Linear interpolation between the two heights: from 120 to 0 at an interpolated time
            // of 0.25 gives 120 + (int) -30.0 = 90; the params are set again each frame so the
            // view is laid out at the new height.
            this.layoutParams.height = this.startHeight + (int) ((float) (this.endHeight - this.startHeight) * interpolatedTime);
            this.view.setLayoutParams(this.layoutParams);
        }
    }

    static class HeightAnimationListener implements Animation.AnimationListener {
        final int targetHeight;
        final View view;
        final AddCameraActivity activity;

        HeightAnimationListener(AddCameraActivity activity, int targetHeight, View view) {
            this.activity = activity;
            this.targetHeight = targetHeight;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the flag first lets the replayed goToStep move the pager instead of
            // deferring again.
            this.activity.animating = false;
            // A collapse to 0 ends with the view GONE, which animateProgressHeight undoes on the
            // next expand.
            if (this.targetHeight <= 0) {
                this.view.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.activity.pendingTag)) {
                String tag = this.activity.pendingTag;
                // pendingTag is cleared before posting so the step is replayed only once, 200 ms
                // later through the activity's handler.
                this.activity.pendingTag = null;
                this.activity.handler.postDelayed(new ShowPendingStepRunnable(this, tag), 200L);
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    }

    static class ShowPendingStepRunnable implements Runnable {
        final String tag;
        final HeightAnimationListener listener;

        ShowPendingStepRunnable(HeightAnimationListener listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }

        @Override
		public void run() {
            this.listener.activity.pageNavigator.goToStep(this.tag);
        }
    }

    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        final AddCameraActivity activity;

        PageChangeListener(AddCameraActivity activity) {
            this.activity = activity;
        }

        @Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {}

        @Override
		public void onPageSelected(int position) {
            // Maps each page to a progress step; prepare also resets resultCode to 65534 and, in
            // QR mode, clears the selected device so a new attempt starts with none.
            String key = this.activity.pageTags.get(position);
            if ("prepare".equalsIgnoreCase(key)) {
                this.activity.progressFragment.setStep(0);
                this.activity.resultCode = 65534;
                if (this.activity.pageNavigator.isConnected()) {
                    this.activity.selectedDevice = null;
                }
            } else if ("input_wifi".equalsIgnoreCase(key)) {
                this.activity.progressFragment.setStep(1);
            } else if ("qrcode".equalsIgnoreCase(key)) {
                this.activity.progressFragment.setStep(2);
            } else if ("waiting".equalsIgnoreCase(key) && (this.activity.pageNavigator.getSetupType() == 1 || this.activity.pageNavigator.getSetupType() == 2)) {
                this.activity.progressFragment.setStep(2);
            } else if ("waiting".equalsIgnoreCase(key) && this.activity.pageNavigator.getSetupType() != 1) {
                this.activity.progressFragment.setStep(3);
            } else if ("result".equalsIgnoreCase(key)) {
                // The result page shows step 4 only for result code 0, otherwise step 3.
                if (this.activity.resultCode == 0) {
                    this.activity.progressFragment.setStep(4);
                } else {
                    this.activity.progressFragment.setStep(3);
                }
            } else if ("wire".equalsIgnoreCase(key)) {
                // wire maps to step 1, the same step as input_wifi.
                this.activity.progressFragment.setStep(1);
            }

        }

        @Override
		public void onPageScrollStateChanged(int state) {}
    }
}
