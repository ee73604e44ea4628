package com.arcsoft.closeli.service;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.setting.CameraSettingActivity;
import com.arcsoft.p2p.P2PWrapper;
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

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** Logs in, plays the camera (which takes a plan, and whose plan the cloud lets be bought),
     * opens its settings from the player's More menu and taps the cloud service row; returns the
     * plan page it opens, whose pages load as on a phone. */
    private static HemuDVRPlanPurchaseActivity planPage() throws Exception {
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("purchaseStatus", "1");
        P2PWrapper.cameraSettings(state, CAMERA).getJSONObject("cSupport").put("DVRPlan", true);
        CloudState.save(state);
        Player1Activity player = AppLauncher.playCamera(AppLauncher.logInHome(), "Front Door").get();
        AppLauncher.window(player, R.id.player1bar_ib_setting).findViewById(R.id.player1bar_ib_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_cll_setting).performClick();
        Activity settings = Robolectric.buildActivity(CameraSettingActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        View plans = settings.findViewById(R.id.camera_setting_siv_privarex_services);
        assertTrue(plans.isShown());
        plans.performClick();
        HemuDVRPlanPurchaseActivity page = Robolectric.buildActivity(HemuDVRPlanPurchaseActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        shadowOf((WebView) page.findViewById(R.id.dvr_plan_purchase_wv_view)).performSuccessfulPageLoadClientCallbacks();
        return page;
    }

    /** The page the web view shows: the cloud's answer to the address it loaded. */
    private static String shown(WebView web) throws Exception {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the camera's plan page and has its pay page report the payment done. */
    private static Activity paidOnThePayPage() throws Exception {
        Activity page = planPage();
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

    /** The camera's plan page shows the plans the cloud sells; Buy on one goes to the cloud's
     * payment, which takes none: the page loads the plans again, waits for nothing and the camera
     * stays without a plan. */
    @Test
    public void thePlanPageListsTheCloudsPlansAndBuyingOneIsRefused() throws Exception {
        Activity page = planPage();
        WebView web = page.findViewById(R.id.dvr_plan_purchase_wv_view);
        String plans = shown(web);
        assertTrue(plans.contains("Front Door"));
        assertTrue(plans.contains("7-day recording") && plans.contains("30-day recording"));
        Matcher buy = Pattern.compile("<a href=\"([^\"]*)\">Buy</a>").matcher(plans);
        assertTrue(buy.find());
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                URI.create(url).resolve(buy.group(1).replace("&amp;", "&")).toString());
        AppLauncher.await(() -> true);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.dvr_plan_purchase_ll_loading).getVisibility());
        assertFalse(CameraManager.getInstance().getCameraInfo(CAMERA).getServiceDays() > 0);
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
