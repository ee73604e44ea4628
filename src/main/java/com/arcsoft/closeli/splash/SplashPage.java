/*
 * Drives the splash screen from show until it calls the SplashHideListener. show creates a
 * SplashHandler, arms a five-second timeout, and starts ConfigTask and PrepareTask concurrently.
 * ConfigTask writes the server config into this object's package-private fields, and PrepareTask
 * migrates legacy databases. On a zero result the handler calls loadAdvertise. That either hands
 * the container to the third-party splash SDK with this object as listener, or loads the image
 * with Picasso through ImageLoadCallback and counts down through handler ticks. The timeout, load
 * failures, skip taps, ad taps and the countdown end all go through dismiss, whose finished flag
 * lets the hide callback fire at most once.
 */
package com.arcsoft.closeli.splash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.database.LegacyCameraDatabase;
import com.arcsoft.closeli.download.LegacyDownloadDatabase;
import com.arcsoft.closeli.statistics.FlowInfoHelper;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.homelink.database.LegacyLinkDatabase;
import com.arcsoft.util.MediaUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.loosafe17see.ali.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen page content (includes ad image)
 */
public class SplashPage implements SplashADListener {

    // Handler message ids
    static final int UPDATE_TIMER_TEXT = 1;
    /**
     * Armed by show for 5000 ms. ConfigTask removes it on success; otherwise it fires and
     * dismisses the page.
     */
    static final int MSG_GET_ADVERTISE_INFO_TIMEOUT = 2;
    /**
     * Sent by ConfigTask after a successful config; SplashHandler reacts by calling loadAdvertise.
     */
    static final int MSG_START_LOAD_ADVERTISE = 3;
    /**
     * Delay between countdown ticks, which makes countdown a number of seconds.
     */
    static final long END_COUNTDOWN_INTERVAL = 1000L;

    /**
     * Written by ConfigTask on its background thread and read by loadAdvertise after the handler
     * message.
     */
    String imageUrl;
    Context context;

    private final SplashHideListener listener;
    // Countdown time (seconds) for displaying ad image
    int countdown = 3;
    /**
     * Set only by dismiss. AdClickListener checks it so that a tap after the page has ended does
     * nothing.
     */
    boolean finished = false;
    String redirectUrl;
    /**
     * Starts true in the constructor; ConfigTask overwrites it from the ad type when the server
     * sends an extra object.
     */
    boolean adClickable;
    /**
     * Created in show. dismiss and the countdown use it, so show must run before either of them.
     */
    Handler handler;
    private View rootView;
    ImageView adImage;
    TextView timerText;
    private ViewGroup adContainer;
    /**
     * Initialised true; PrepareTask pads its work to two seconds only when this is false.
     */
    boolean enforceMinDelay = true;
    // Whether to use the third-party ad SDK
    boolean useThirdAds;
    private SplashAD splashAd;
    /**
     * Kept as a field because Picasso holds targets weakly; a local variable could let the
     * callback be collected before the image arrives.
     */
    private Target imageCallback;


    /**
     * Binds views and click listeners right away; nothing is fetched until show is called.
     */
    public SplashPage(Context context, View rootView, SplashHideListener listener) {
        this.adClickable = true;
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        initViews();
    }

    /**
     * 广告关闭回调
     */
    @Override
    public void onADDismissed() {
        // These callbacks come from the SDK object created in loadSplashAd. Closing ends the
        // splash only in third-party mode.
        Logger.log(TAG, "onADDismissed");
        if (useThirdAds) {
            dismiss();
        }
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onNoAD(AdError e) {
        String error = String.format(
                "LoadSplashADFail, eCode=%d, errorMsg=%s",
                e.getErrorCode(), e.getErrorMsg());
        Logger.log(TAG, error);
        // Any third-party load failure ends the splash, whatever useThirdAds holds.
        dismiss();
    }

    /**
     * 广告展示回调
     */
    @Override
    public void onADPresent() {
        Logger.log(TAG, "SplashADPresent");
        // timerText was passed to the SDK as its skip view, so it is shown only once the ad is on
        // screen.
        timerText.setVisibility(View.VISIBLE);
        timerText.setBackgroundResource(R.drawable.splash_skit_button);
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onADClicked() {
        Logger.log(TAG, "SplashADClicked");
        if (useThirdAds) {
            dismiss();
        }
    }

    /**
     * 倒计时回调，返回广告还将被关闭的剩余时间。
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Logger.log(TAG, "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to whole seconds: 2400 ms shows 2 and 2600 ms shows 3.
        String skipText = String.format(IPCamApplication.getInstance().getString(R.string.splash_skip),
                Math.round(millisUntilFinished / 1000f));
        timerText.setText(skipText);
    }

    /**
     * Creates the third-party splash ad.
     */
    private void loadSplashAd(Activity activity, ViewGroup adContainer, View skipView,
                             String appId, String adId, SplashADListener adListener, int fetchDelay) {
        splashAd = new SplashAD(activity, adContainer, skipView, appId, adId, adListener, fetchDelay);
    }


    private static final String TAG = "SplashPage";

    final void loadAdvertise() {
        if (useThirdAds) {
            // Casts context to Activity, so third-party mode needs the page to be built with an
            // Activity. timerText doubles as the SDK's skip view, and the fetch delay passed is 0.
            loadSplashAd(((Activity) context), adContainer, timerText,
                    AppConfig.FeatureFlags.getThirdAdAppId(), AppConfig.FeatureFlags.getThirdAdPositionId(), this, 0);
        } else {
            Logger.log(TAG, "start loadAdvertiseImage");
            // Treats a url equal to "null" as missing; this covers a JSON null that optString
            // turned into the text "null".
            if (TextUtils.isEmpty(imageUrl) || imageUrl.equals("null")) {
                Logger.log(TAG, "image url is null");
                dismiss();
                return;
            }
            // Each call replaces the callback held in imageCallback.
            imageCallback = new ImageLoadCallback(this);
            Picasso.with(context).load(imageUrl)
                    .into(imageCallback);
        }
    }

    /**
     * Show splash page
     */
    public void show() {
        Logger.log(TAG, "show");
        handler = new SplashHandler(this, context);
        // Gives the config request five seconds to succeed before the page dismisses itself.
        handler.sendEmptyMessageDelayed(MSG_GET_ADVERTISE_INFO_TIMEOUT, 5000L);
        // The config request and the preparation task run concurrently, and neither waits for the
        // other.
        fetchBootstrapInfo();
        // Do some preparation tasks
        runPrepareTask();
    }

    private void fetchBootstrapInfo() {
        // fetch user and cloudtoken for authentication
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(context,
                "GeneralInfo");
        // Empty strings are sent when no username or token is stored.
        String username = preferenceStore.getString(
                "com.loosafe17see.ali.username", "");
        String token = preferenceStore.getString(
                "com.loosafe17see.ali.cloudtoken", "");
        // fetch splash ad info from the server
        ConfigTask configTask = new ConfigTask(this, token, username);
        configTask.execute(new Void[0]);
    }

    private void initViews() {
        // rootView must contain these ids. The ad image gets the redirect listener and the timer
        // text gets the skip listener.
        adContainer = (ViewGroup) rootView.findViewById(R.id.splash_container);
        adImage = (ImageView) rootView.findViewById(R.id.splash_iv_advertise);
        timerText = (TextView) rootView.findViewById(R.id.splash_tv_timer);
        adImage.setOnClickListener(new AdClickListener(this));
        timerText.setOnClickListener(new SkipClickListener(this));
    }

    private void runPrepareTask() {
        PrepareTask prepareTask = new PrepareTask(this);
        prepareTask.execute(new Void[0]);
    }

    /**
     * Hands any old database files to their helpers, then deletes them
     */
    final void migrateDatabases() {
        Context ctx = context.getApplicationContext();
        PreferenceStore.init(ctx);
        File diskDB = ctx.getDatabasePath("ipcamerainfos");
        // Each legacy file is handed to its helper's migrate and then deleted, so a later launch
        // finds no file and skips that step.
        if(diskDB.exists()){
            LegacyCameraDatabase prevDB = new LegacyCameraDatabase(ctx);
            prevDB.migrate(ctx);
            diskDB.delete();
        }
        File downloadDatabase = ctx.getDatabasePath("downloadinfos");
        if(downloadDatabase.exists()){
            LegacyDownloadDatabase prevDB = new LegacyDownloadDatabase(ctx);
            prevDB.migrate(ctx);
            downloadDatabase.delete();
        }
        File linkDatabase = ctx.getDatabasePath("linkdbinfos");
        if(linkDatabase.exists()){
            LegacyLinkDatabase prevDB = new LegacyLinkDatabase(ctx);
            prevDB.migrate(ctx);
            linkDatabase.delete();
        }
    }

    final void dismiss() {
        // The finished guard makes the hide listener fire at most once. Pending timeout and tick
        // messages are removed so that nothing fires after hiding. With a null listener nothing
        // happens and finished stays false.
        if (!finished && listener != null) {
            finished = true;
            handler.removeMessages(MSG_GET_ADVERTISE_INFO_TIMEOUT);
            handler.removeMessages(UPDATE_TIMER_TEXT);
            listener.onHide(this);
        }
    }

    final void updateTimerText(int secondCount) {
        // Does nothing while timerText is unbound; otherwise it formats the splash_skip string
        // with the seconds left.
        if (timerText != null) {
            String skipText = String.format(IPCamApplication.getInstance().getString(
                    R.string.splash_skip), secondCount);
            timerText.setText(skipText);
        }

    }

    /**
     * Builds the device description sent with the config request. On a JSONException it returns
     * null rather than a partial object.
     */
    final JSONObject buildRequestParams() {
        JSONObject objectToSend = new JSONObject();
        try {
            objectToSend.put("os", 1);

            String mouid = MediaUtils.getDeviceId(context);
            // mouid is left out when empty, while dve and dmo fall back to "unknown".
            if (!TextUtils.isEmpty(mouid)) {
                objectToSend.put("mouid", mouid);
            }
            Logger.log(TAG, "mouid = " + mouid);

            if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
                objectToSend.put("dve", Build.MANUFACTURER);
            } else {
                objectToSend.put("dve", "unknown");
            }
            if (!TextUtils.isEmpty(Build.MODEL)) {
                objectToSend.put("dmo", Build.MODEL);
            } else {
                objectToSend.put("dmo", "unknown");
            }

            objectToSend.put("dop", getOperatorType(context));

            String net_type = FlowInfoHelper.getNetworkType(context);
            if(!TextUtils.isEmpty(net_type)){
                int net = Integer.valueOf(net_type);
                // A network type of 9 is sent as 0, the same value an empty type gets; any other
                // number is sent unchanged.
                if(9 == net){
                    objectToSend.put("net_type", 0);
                }else {
                    objectToSend.put("net_type", net);
                }
            }else {
                objectToSend.put("net_type", 0);
            }

            // Fixed fields, including a requested ad size of 640 by 960.
            objectToSend.put("aw", 640);
            objectToSend.put("ah", 960);
            objectToSend.put("ai", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            objectToSend.put("detype", 1);
            objectToSend.put("apv", "1.2.1013.626");
            objectToSend.put("dev", Build.VERSION.SDK_INT);
            objectToSend.put("pckname", "com.loosafe17see.ali");
            objectToSend.put("appname", getAppName(context));
            objectToSend.put("adtype", 4);
        } catch (JSONException e) {
            e.printStackTrace();
            objectToSend = null;
        }
        return objectToSend;
    }

    // 0 未知运营商, 1-中国移动, 2-中国联通, 3-中国电信
    public int getOperatorType(Context context) {
        // Matches the subscriber id prefix: 46000 or 46002 gives 1, 46001 gives 2 and 46003 gives
        // 3. An empty or unmatched id gives 0.
        int iResult = 0;
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sStrOperator = telManager.getSubscriberId(); // 中国移动46000,46002, 中国联通, 46001, 中国电信46003
        if (!TextUtils.isEmpty(sStrOperator)) {
            if (sStrOperator.startsWith("46000") || sStrOperator.startsWith("46002")) {
                iResult = 1; // 中国移动
            } else if (sStrOperator.startsWith("46001")) {
                iResult = 2; // 中国联通
            } else if (sStrOperator.startsWith("46003")) {
                iResult = 3; // 中国电信
            }
        }
        return iResult;
    }

    public static String getAppName(Context context){
        String appName = null;
        try
        {
            // Resolves the app label through its resource id and returns null if the package
            // lookup fails.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            localNameNotFoundException.printStackTrace();
        }
        return appName;
    }

}
