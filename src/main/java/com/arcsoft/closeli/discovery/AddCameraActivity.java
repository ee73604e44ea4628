package com.arcsoft.closeli.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseSupportActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKAddDevice;
import com.v2.clsdk.model.ICameraInfo;
import com.v2.clsdk.qrcode.QrCodeConfig;
import com.v2.clsdk.qrcode.WifiEncryption;

import java.util.ArrayList;
import java.util.List;

public class AddCameraActivity extends BaseSupportActivity {
    ImageView backButton;
    TextView cancelButton;
    boolean animating = false;
    QrCodeConfig cameraInfo = new QrCodeConfig("","","", WifiEncryption.Visible);
    final List<ICameraInfo> cameras = new ArrayList<>();
    int connectType = 1;
    Handler handler = new Handler();
    String lastTag;
    int resultCode = 65534;
    AddCameraController pageNavigator = new AddCameraActivity$5(this);
    private AddCameraPagerAdapter pagerAdapter;
    // tag of a page to show once the running progress animation has ended
    String pendingTag = "";
    private boolean pendingFlag = false;
    int progressHeight = -1;
    ProgressFragment progressFragment;
    ViewPager pager;
    List<String> pageTags = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageChangeListener = new AddCameraActivity$8(this);
    boolean qrCodeMode = true;
    Long startTime;
    CameraDevice selectedDevice;
    String wifiName = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_add_camera);
        if (DeviceUtils.shouldLockPortrait(this)) {
            setRequestedOrientation(1);
        }
        ELKAddDevice addDevice = null;
        Intent intent = getIntent();
        if (intent != null) {
            Object contents = ELKLogger.getInstance().getOrCreateLog(20003L).getContents();
            if (contents != null) {
                addDevice = (ELKAddDevice) contents;
            } else {
                addDevice = new ELKAddDevice();
                ELKLogger.getInstance().getOrCreateLog(20003L).setContents(addDevice);
            }
            this.qrCodeMode = intent.getBooleanExtra("com.loosafe17see.ali.qrcodeisforaddcamera", true);
            if (!this.qrCodeMode) {
                this.selectedDevice = CameraManager.getInstance().getCameraInfo(intent.getStringExtra("com.loosafe17see.ali.src"));
            }
            int intExtra = intent.getIntExtra("com.loosafe17see.ali.IPCInternationAddCameraChooseType", 1);
            this.pageNavigator.setSetupType(intExtra);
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
        if (this.qrCodeMode) {
            if (!TextUtils.isEmpty(shortToken)) {
                this.cameraInfo.setPassword(shortToken);
            } else {
                this.cameraInfo.setPassword(password);
            }
        }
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
        this.backButton.setOnClickListener(new AddCameraActivity$1(this));
        this.cancelButton = (TextView) findViewById(R.id.add_camera_tv_cancel);
        this.cancelButton.setOnClickListener(new AddCameraActivity$2(this));
        this.backButton.setVisibility(0);
        this.cancelButton.setVisibility(8);
        this.progressFragment = new ProgressFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.add_camera_fl_progress, this.progressFragment, this.progressFragment.getPageName());
        transaction.commit();
        this.progressFragment.setController(this.pageNavigator);
        this.pager = (ViewPager) findViewById(R.id.add_camera_cvp_sub_page);
        this.pagerAdapter = new AddCameraPagerAdapter(this, getSupportFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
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
        if (this.pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else if (canNavigateBack()) {
            if (this.pageNavigator.getSetupType() == 2 && "waiting".equalsIgnoreCase(this.pageTags.get(this.pager.getCurrentItem())) || "wire".equalsIgnoreCase(this.pageTags.get(this.pager.getCurrentItem()))) {
                this.pageNavigator.goToStep("prepare");
            } else {
                this.pageNavigator.cancelSetup();
            }
        }
    }

    final void showExitWarning() {
        CompatUtils.createDialogBuilder(this).setTitle((int) R.string.common_uh_oh).setMessage((int) R.string.add_camera_exit_warning)
                .setPositiveButton((int) R.string.common_btn_ok, new AddCameraActivity$4(this))
                .setNegativeButton(R.string.common_btn_cancel, new AddCameraActivity$3(this)).show();
    }

    private boolean canNavigateBack() {
        return !"waiting".equalsIgnoreCase(this.pageTags.get(this.pager.getCurrentItem())) && !"result".equalsIgnoreCase(this.pageTags.get(this.pager.getCurrentItem()));
    }

    void animateProgressHeight(View view, int startHeight, int endHeight) {
        this.animating = true;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        Animation animation = new AddCameraActivity$6(this, layoutParams, startHeight, endHeight, view);
        animation.setDuration(200L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new AddCameraActivity$7(this, endHeight, view));
        view.setVisibility(0);
        view.startAnimation(animation);
    }
}
