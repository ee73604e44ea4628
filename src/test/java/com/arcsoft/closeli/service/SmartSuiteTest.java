/*
 * Checks that a gateway camera's live view loads the smart-suite web pages and that messages from
 * those pages drive the app. The test marks the first cloud device as a `Gateway` model, logs in
 * and opens the player in portrait. It then finds the suite's `WebView` in the bar window the
 * player adds, and imitates the page by calling its JavaScript bridge through reflection. Finally
 * it follows the started intent into the detail activity and checks that the detail page closes
 * it.
 */
package com.arcsoft.closeli.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.SmartSuiteSettingsActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.drawer.DrawerPagesTest.PostingWebView;
import com.arcsoft.closeli.iot.IOTDomainManager;
import com.loosafe17see.ali.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = PostingWebView.class)
public class SmartSuiteTest {

    /**
     * Depth-first search that returns the view itself if it is a `WebView`, otherwise the first
     * match among its children in order; a leaf that is not a `WebView` yields null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The `instanceof` test in the loop condition is what makes the `ViewGroup` casts safe and
        // stops the loop at once for plain views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page sends this message through the bridge. */
    private static void pageSends(WebView web, String message) throws Exception {
        // The bridge's class is not known to the test, so `postMessage` is found and invoked by
        // reflection; `setAccessible` lets the call through even if that class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("__JsBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // The message is wrapped as a JSON string inside a `data` field, so the action JSON ends
        // up encoded twice, e.g. `{"data":"{\"action\":\"device:removed\"}"}`.
        post.invoke(bridge, new JSONObject().put("data", message).toString());
        AppLauncher.await(() -> true);
    }

    /** The smart-suite page of the player's bar (the player adds the bar as a window of its own). */
    private static WebView suitePage(Activity player) {
        // The player's window service is extracted as its Robolectric shadow, which lists every
        // view added as a window, including the bar.
        ShadowWindowManagerImpl windows = Shadow.extract(player.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            // The window that holds the H5 pager is the bar; the first `WebView` inside it is
            // returned, and null means the bar is not up yet, which is why the test waits on this.
            View pager = v.findViewById(R.id.player1bar_bottom_vp_h5_pages);
            if (pager != null) {
                return webView(pager);
            }
        }
        return null;
    }

    /** A gateway camera's live view shows the smart-suite device list page; a device tapped there
     * opens its detail page, which closes once the page reports the device removed. */
    @Test
    public void gatewayLiveViewShowsTheSuitePages() throws Exception {
        // Reset the cloud, log out and release cameras so that nothing from an earlier test
        // carries over, then mark device 0 as a gateway before login so the app reads that model.
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).getJSONObject("settingValues").put("model", "Gateway");
        CloudState.save(state);
        Activity home = AppLauncher.logInHome();
        Intent live = AppLauncher.tapCamera(home, "Front Door");
        // The pages show below the video while the phone is held upright.
        RuntimeEnvironment.setQualifiers("+port");
        Activity player = Robolectric.buildActivity(Player1Activity.class, live).setup().get();
        AppLauncher.await(() -> suitePage(player) != null);

        WebView devices = suitePage(player);
        PostingWebView shadow = Shadow.extract(devices);
        assertEquals(IOTDomainManager.iotAllDeviceUrl, shadow.getLastLoadedUrl());
        // The page must be sent the gateway's MAC, which is the tail of Front Door's id
        // `xxxxS_00a0b1c2d3e4`, together with the current session token.
        assertTrue(shadow.posted.contains("gatewayMac=00a0b1c2d3e4&token=" + CloudManager.getSessionToken()));
        pageSends(devices, "{\"action\":\"detail:click\",\"deviceMac\":\"0c0d0e0f1011\",\"deviceName\":\"Back door\"}");
        // Started intents are drained in order, skipping any without a component or for another
        // activity, until the settings page for the tapped device appears.
        Intent open = shadowOf(player).getNextStartedActivity();
        while (open.getComponent() == null
                || !SmartSuiteSettingsActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(player).getNextStartedActivity();
        }
        assertEquals("0c0d0e0f1011", open.getStringExtra("com.loosafe17see.ali.macid"));

        Activity detail = Robolectric.buildActivity(SmartSuiteSettingsActivity.class, open).setup().get();
        WebView page = webView(detail.getWindow().getDecorView());
        assertEquals(IOTDomainManager.iotDeviceDetailUrl + "?mac=0c0d0e0f1011", shadowOf(page).getLastLoadedUrl());
        // The page's title is the first text in the detail's view tree, and it carries the name
        // sent with the click.
        assertEquals("Back door", AppLauncher.texts(detail.getWindow().getDecorView()).get(0));
        pageSends(page, "{\"action\":\"device:removed\"}");
        assertTrue(detail.isFinishing());
    }
}
