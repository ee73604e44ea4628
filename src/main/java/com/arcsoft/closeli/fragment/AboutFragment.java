/*
 * Builds the About screen. It shows the installed version, wires each row to AboutClickListener
 * and shows an app update offer when one is known. An offer can come from values saved in the
 * "GeneralInfo" preferences or from a ClientAvailable broadcast received while the view exists.
 * The receiver is registered in onCreateView and unregistered in onDestroyView, so showUpdate only
 * runs once the row views are bound. The tap counter fields are package-private because
 * AboutClickListener and its Timer task change them while holding this fragment's lock. Key and
 * back events detach the fragment through the hosting activity's listener.
 */
package com.arcsoft.closeli.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.cameraupdate.CameraUpdateCallback;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.loosafe17see.ali.R;
import com.v2.clsdk.CloudSdk;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.core.CoreSdkClient;

import java.util.Timer;

public class AboutFragment extends BaseFragment {
    private final String logTag = "AboutFragment";

    /**
     * One listener instance serves all rows and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new AboutClickListener(this);

    private TextView latestVersionText;
    private View latestVersionView;
    private View topLine;
    private View bottomLine;

    /**
     * Shared with AboutClickListener and its reset task, and cleared by showDebugInfo. It is
     * accessed only while holding this fragment's lock.
     */
    Timer clickResetTimer;
    int clickCount;

    private CameraUpdateCallback updateCallback = new UpdateCallback(this);

    /**
     * Kept in a field so the same instance that was registered can be unregistered in
     * onDestroyView.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    public AboutFragment() {
    }

    @Override
    public String getPageName() {
        return "about";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init view
        View view = inflater.inflate(R.layout.about, null);
        view.findViewById(R.id.setting_ll_tutorial).setOnClickListener(clickListener);
        view.findViewById(R.id.setting_ll_about).setOnClickListener(clickListener);
        view.findViewById(R.id.about_ll_version).setOnClickListener(clickListener);
        view.findViewById(R.id.about_feedback_policy).setOnClickListener(clickListener);
        latestVersionText = (TextView) view.findViewById(R.id.setting_tv_latest_version);
        latestVersionView = view.findViewById(R.id.about_latest_version);
        topLine = view.findViewById(R.id.version_top_line);
        bottomLine = view.findViewById(R.id.version_bottom_line);

        // If the package info can't be read, the trace is printed and both version texts keep
        // their layout defaults.
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 16384);
            TextView version = (TextView) view.findViewById(R.id.setting_tv_version);
            version.setText(packageInfo.versionName);
            // The latest-version text starts as the installed version until showUpdate replaces
            // it.
            latestVersionText.setText(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores an update offer saved earlier. A missing or empty version shows nothing, a
        // restored offer is never forced, and any exception leaves the row hidden.
        try {
            PreferenceStore store = PreferenceStore.getInstance(getActivity(), "GeneralInfo");
            String newVersion = store.getString("com.loosafe17see.ali.ClientNewVersion", null);
            String url = store.getString("com.loosafe17see.ali.ClientUrl", null);
            int urlType = store.getInt("com.loosafe17see.ali.ClientUrlType", 0);
            String checksum = store.getString("com.loosafe17see.ali.ClientChecksum", null);
            if (!TextUtils.isEmpty(newVersion)) {
                showUpdate(newVersion, url, urlType, checksum, false);
            }
        } catch (Exception e) {
        }

        //register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.loosafe17see.ali.ClientAvailable");
        // Registered on the activity, so it must be undone in onDestroyView or the receiver
        // outlives the view.
        getActivity().registerReceiver(updateReceiver, intentFilter);

        view.findViewById(R.id.about_iv_logo).setVisibility(AppConfig.showLogo ? View.VISIBLE : View.GONE);

        // On phones the bottom view gets its own listener bound to this same fragment, so it
        // shares the counter. The view is left disabled.
        if (DeviceUtils.isPhone(getActivity())) {
            View bottomView = view.findViewById(R.id.about_ll_bottom_view);
            bottomView.setOnClickListener(new AboutClickListener(this));
            bottomView.setEnabled(false);
        }

        // The rate row and its divider are shown and clickable only when the app config enables
        // rating.
        if (AppConfig.showRateApp) {
            view.findViewById(R.id.version_middle_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.about_rate).setVisibility(View.VISIBLE);
            view.findViewById(R.id.about_rate).setOnClickListener(clickListener);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Exceptions are ignored here, for example the IllegalArgumentException Android throws
        // when the receiver was never registered because onCreateView failed before registering
        // it.
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    /**
     * Needs the views bound in onCreateView. Each call replaces the row's click listener, so the
     * latest offer is the one a tap opens.
     */
    final void showUpdate(String newVersion, String url, int urlType, String checksum, boolean isForceUpdate) {
        latestVersionText.setText(newVersion);
        latestVersionView.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        latestVersionView.setOnClickListener(new UpdateClickListener(this, newVersion, url, urlType, checksum, isForceUpdate));
    }

    /**
     * Called by AboutClickListener after the rate row has launched the store.
     */
    final void showAppInfo() {
        CloudManager.checkVipStatus(getActivity(), null);
    }

    @SuppressLint("NewApi")
    final void showDebugInfo() {
        // Ends the current tap window so another 10 taps are needed. This runs while
        // AboutClickListener holds the fragment's lock.
        if (clickResetTimer != null) {
            clickResetTimer.cancel();
            clickResetTimer = null;
        }
        clickCount = 0;

        CoreSdkClient client = new CoreSdkClient();

        // A newline-separated list of identifiers and SDK or native library versions for the debug
        // dialog.
        String version = "\nKey: " + AppConfig.FeatureFlags.getKey()
            + "\nMAC: " + P2pManager.buildClientId(context)
            + "\nLogon: " + P2pManager.getInstance().getSdkVersion()
            + "\nPurchase: " + PurchaseManager.getSdkVersion()
            + "\nCloud: " + CloudSdk.getInstance().getVersionName()
            + "\nVideoPlayer: " + ArcMediaPlayer.getVersion()
            + "\nTcpBuffer: " + TCPBufferProxy.AM_Tcp_Buffer_Get_Version()
            + "\nAudioBuffer: " + AudioBufferProxy.AM_Audio_Buffer_Get_Version()
            + "\nMp4Mux: " + Mp4MuxProxy.AM_mp4mux_Get_Version()
            + "\nMp4MuxProxy: " + Mp4MuxProxy.AM_mp4mux_proxy_Get_Version()
            + "\nPrivarexCoreServiceSDK: " + client.getVersion()
            + "\nAppSDK: " + CloudSdk.getInstance().getVersionName()
            + "\n";
        AlertDialog.Builder builder;
        // The themed Builder constructor exists only from Honeycomb on, which is why NewApi is
        // suppressed on this method.
        if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        }

        AlertDialog alertDialog = builder
            .setTitle(getResources().getString(R.string.common_info_title))
            .setMessage(version)
            .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogOkListener(this))
            .create();
        // Back and outside taps don't dismiss it, so only the OK button closes it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Every key event detaches this fragment and is reported as handled.
        detachListener((FragmentListener) getActivity(), true);
        return true;
    }

    @Override
    public boolean isBackHandled() {
        detachListener((FragmentListener) getActivity(), true);
        return true;
    }

    @Override
    public Object getTitle() {
        return R.string.left_drawer_about;
    }
}
