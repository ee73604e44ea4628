package com.arcsoft.closeli.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.ipcameratablet.RecordedVideosWithModeActivityEx;
import com.loosafe17see.ali.R;
import com.v2.clsdk.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;
import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DvrPlanPurchaseTest {
    private static final String CAMERA = "xxxxS_00a0b1c2d3e4";

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
    }

    /** Logs in and opens the home screen, which lists the camera. */
    private static void logIn() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        Robolectric.buildActivity(DrawerMainActivity.class, next).setup();
        AppLauncher.await(() -> CameraManager.getInstance().getCameraInfo(CAMERA) != null);
    }

    /** Opens the camera's plan page and has its pay page report the payment done. */
    private static Activity paidOnThePayPage() throws Exception {
        logIn();
        Activity page = Robolectric.buildActivity(HemuDVRPlanPurchaseActivity.class,
                new Intent().putExtra("com.loosafe17see.ali.src", CAMERA)).setup().get();
        WebView web = page.findViewById(R.id.dvr_plan_purchase_wv_view);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(ServerConfig.getDeviceListUrl() + "/appPay?"));
        JSONObject query = new JSONObject(url.getQueryParameter("json_object"));
        assertEquals(CAMERA, query.getString("deviceid"));
        assertEquals(CloudManager.getSessionToken(), query.getString("token"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.buildUpon().path("result")
                .clearQuery().appendQueryParameter("stat", "ok").toString());
        assertTrue(page.findViewById(R.id.dvr_plan_purchase_ll_loading).isShown());
        return page;
    }

    /** The recorded videos of a camera without a plan that may have one ask to subscribe; Subscribe loads the plans
     * the cloud sells and, with plans on sale, opens the camera's plan page. */
    @Test
    public void subscribingListsThePlansAndOpensThePlanPage() throws Exception {
        // The cloud lets the camera's plan be bought.
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("purchaseStatus", "1");
        CloudState.save(state);
        logIn();
        Activity videos = Robolectric.buildActivity(RecordedVideosWithModeActivityEx.class, new Intent()
                .putExtra("com.loosafe17see.ali.src", CAMERA).putExtra("com.loosafe17see.ali.macid", CAMERA)
                .putExtra("com.loosafe17see.ali.did", "1001").putExtra("com.loosafe17see.ali.dvrserviceid", 0))
                .setup().get();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] plan = new Intent[1];
        AppLauncher.await(() -> {
            for (Intent started; (started = shadowOf(videos).getNextStartedActivity()) != null; ) {
                boolean page = started.getComponent() != null
                        && HemuDVRPlanPurchaseActivity.class.getName().equals(started.getComponent().getClassName());
                plan[0] = page ? started : plan[0];
            }
            return plan[0] != null;
        });
        assertEquals(CAMERA, plan[0].getStringExtra("com.loosafe17see.ali.src"));
        assertEquals(2, PurchaseManager.getPurchaseInfoList("100001", false).length);
    }

    /** The camera's plan page opens the cloud's pay page for it; when the pay page reports the
     * payment done, the page waits for the camera's plan, which the cloud never shows (nothing was
     * paid), so leaving the page ends the wait with the camera still without service. */
    @Test
    public void unpaidPlanIsNotApplied() throws Exception {
        Activity page = paidOnThePayPage();
        View waiting = page.findViewById(R.id.dvr_plan_purchase_ll_loading);
        for (int i = 0; i < 3 && !page.isFinishing(); i++) {
            page.onBackPressed();
        }
        AppLauncher.await(() -> waiting.getVisibility() == View.GONE);
        assertEquals(View.GONE, waiting.getVisibility());
        assertFalse(CameraManager.getInstance().getCameraInfo(CAMERA).getServiceDays() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** Once the cloud shows the camera's plan, the waiting page closes by itself. */
    @Test
    public void planShownByTheCloudEndsTheWait() throws Exception {
        Activity page = paidOnThePayPage();
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONArray devices = state.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                if (CAMERA.equals(devices.getJSONObject(i).getString("deviceid"))) {
                    devices.getJSONObject(i).put("iDVRDays", "30");
                }
            }
            CloudState.save(state);
        }
        AppLauncher.await(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
