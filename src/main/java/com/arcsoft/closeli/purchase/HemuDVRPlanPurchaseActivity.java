/*
 * Shows a camera's DVR plan purchase page in a WebView. onCreate looks up the camera from the
 * intent's source id and picks an app-pay or PayPal URL from AppConfig flags; initViews then wires
 * the title, refresh button and WebView to that URL. purchaseUrl is the shared state that refresh,
 * back and resume all reload. finishPurchase returns RESULT_OK and, for a first purchase rather
 * than a renewal, also sends a broadcast. fetchCameraInfo polls the server in the background and
 * calls finishPurchase once the camera shows the plan.
 */
package com.arcsoft.closeli.purchase;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.utils.LocaleUtils;

public class HemuDVRPlanPurchaseActivity extends BaseSettingActivity {
    static String logTag = "HemuDVRPlanPurchaseActivity";

    String purchaseUrl;

    CameraDevice cameraInfo;
    private TextView titleView;
    ImageView refreshView;
    WebView purchaseWebView;

    /**
     * Read from the intent in initViews. It chooses the renew title, which condition the poll
     * waits for, and whether finishPurchase broadcasts.
     */
    Boolean isRenew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String camSrcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
        cameraInfo = CameraManager.getInstance().getCameraInfo(camSrcId);
        // Without a camera, the activity finishes before setContentView, so initViews never runs
        // and purchaseWebView stays null; onDestroy and onResume check for that.
        if (cameraInfo == null) {
            Logger.log(logTag, String.format("Can not find camera info for %s, finish HemuDVRPlanPurchaseActivity", camSrcId));
            finish();
            return;
        }

        setContentView(R.layout.dvr_plan_purchase);

        if(DeviceUtils.isPortraitDevice(this.getApplicationContext())) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // App pay takes priority over PayPal. If neither flag is set, purchaseUrl stays null and
        // the empty-URL message below is shown.
        if ( AppConfig.deviceType == DeviceType.ChangXing || AppConfig.isAppPayEnabled) { //app payment
            purchaseUrl = PurchaseUrlBuilder.getAppPayUrl(cameraInfo.getSrcId());
        }else if (AppConfig.isPaypalEnabled) { //paypal payment
            String deviceId = cameraInfo.getSrcId();
            String local = LocaleUtils.getLocale();
            Logger.log(logTag, "IPC purchase param deviceid is " + deviceId + " , local is " + local);
            purchaseUrl = PurchaseUrlBuilder.getPaypalPaymentUrl(deviceId,local);
        }
        Logger.log(logTag, "purchase url is: " + purchaseUrl);
        // Also covers the null that the builders return when the session token or device id is
        // empty; the views are still set up below.
        if (TextUtils.isEmpty(purchaseUrl)) {
            DeviceUtils.showMessage(getApplicationContext(), getString(R.string.dvr_plan_get_alipay_failed_et));
        }

        initViews();
    }

    private void initViews() {
        isRenew = getIntent().getBooleanExtra("com.loosafe17see.ali.PurchaseIsRenew", false);

        titleView = (TextView)findViewById(R.id.dvr_plan_purchase_tv_title);
        if(isRenew)
        {
            titleView.setText(getString(R.string.dvr_plan_purchase_renew));
        }else
        {
            titleView.setText(R.string.dvr_plan_purchase_title);
        }
        // Runs after the renew choice, so with PayPal enabled the plan-label title replaces either
        // the renew or the purchase title.
        if( AppConfig.isPaypalEnabled ) {
            titleView.setText(getString(R.string.setting_plan,DeviceUtils.getPlanLabel(getApplicationContext())));
        }

        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshView = (ImageView) findViewById(R.id.dvr_plan_purchase_iv_refresh);
        // Hidden at start, and hidden again before each reload triggered by its own click.
        refreshView.setVisibility(View.GONE);
        refreshView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshView.setVisibility(View.GONE);
                purchaseWebView.loadUrl(purchaseUrl);
            }
        });

        purchaseWebView = (WebView) findViewById(R.id.dvr_plan_purchase_wv_view);
        purchaseWebView.clearHistory();
        WebSettings webSetting = purchaseWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        purchaseWebView.loadUrl(purchaseUrl);
        purchaseWebView.setWebViewClient(new PurchaseWebViewClient(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back does not step through page history. From any later page it clears history and
        // reloads the start URL; only on the first page does back close the activity through
        // finishPurchase.
        if (purchaseWebView.canGoBack()) {
            refreshView.setVisibility(View.GONE);
            purchaseWebView.clearHistory();
            purchaseWebView.loadUrl(purchaseUrl);
        } else {
            finishPurchase();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (purchaseWebView != null) {
            // Releases the WebView; the null check covers the early finish in onCreate, where no
            // views were created.
            purchaseWebView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the start page on every resume, so coming back to this screen restarts the
        // purchase flow; it is skipped when no URL was built.
        if (purchaseWebView != null && !TextUtils.isEmpty(purchaseUrl)) {
            purchaseWebView.loadUrl(purchaseUrl);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that onRestoreInstanceState, which runs before onResume, puts the URL back
        // before the reload there.
        outState.putString("purchaseurl", purchaseUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        purchaseUrl = savedInstanceState.getString("purchaseurl");
        super.onRestoreInstanceState(savedInstanceState);
    }

    final void fetchCameraInfo() {
        Logger.log(logTag, "getCameraInfo start");
        // The loading view stays visible until handleCameraInfo receives the poll result.
        findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
        new BaseAsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return pollCameraInfo((String[])params);
            }

            protected void onPostExecute(Object result) {
                handleCameraInfo((CameraDevice)result);
            }

            // Polls the server until the purchase shows up on the camera or the activity finishes
            protected CameraDevice pollCameraInfo(String ... params) {
                String camSrcId = params[0];
                CameraDevice info = null;
                // The loop ends only when a matching record arrives or the activity is finishing;
                // in the finishing case the result is null and handleCameraInfo applies nothing.
                while (!isFinishing()) {
                    info = CameraDevice.fromDeviceInfo(PurchaseManager.getDeviceInfoBySrcId(camSrcId, true));
                    if (info == null) { // timeout or error
                        try {
                            // Waits 3000 ms between attempts when the lookup yields no device; an
                            // interrupt skips the wait and starts the next attempt.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            continue;
                        }
                    } else {
                        // A renewal counts as done when getDvrStandBy() is 1, and a first purchase
                        // when getServiceDays() is above 0; any other record makes the loop query
                        // again.
                        if ((isRenew && info.getDvrStandBy() == 1)
                                || (!isRenew && info.getServiceDays() > 0)) {
                            return info;
                        }
                    }
                }
                return null;
            }

            protected void handleCameraInfo(CameraDevice result) {
                findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
                if (result != null) {
                    cameraInfo.parse(result);
                    // Tests both conditions whatever isRenew is. The poll only returns a record
                    // that met its own condition, so any non-null result passes here.
                    if (cameraInfo.getServiceDays() > 0 || cameraInfo.getDvrStandBy() == 1) {
                        finishPurchase();
                    }
                }
            }

        }.execute(new String[]{cameraInfo.getSrcId()});
    }

    final void finishPurchase() {
        Intent tmpIntent = new Intent();
        tmpIntent.setAction("com.loosafe17see.ali.ResultActionFinishDvrActicity");
        // Only a first purchase sends the finish broadcast; a renewal just returns the result to
        // the caller.
        if (!isRenew){
            sendBroadcast(tmpIntent);
        }
        // The result intent carries only an action string, with no extras.
        setResult(RESULT_OK, new Intent("com.loosafe17see.ali.ResultActionPrivarexService"));
        finish();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void showAlert(String error) {
        // Dismisses any earlier dialog, so at most one alert from this method is on screen.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = CompatUtils.createDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_info_title))
                .setMessage(error)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Held so that the next showAlert can dismiss the previous dialog.
     */
    private AlertDialog alertDialog;

}
