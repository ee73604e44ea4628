/*
 * Exercises the home screen's drawer pages under Robolectric in landscape: About with its legal
 * pages, Help and feedback's web view and script bridge, Device manage, Face manage and the
 * multi-screen entry. Every test resets the cloud state and logs out, then logs in through home()
 * and opens a page by tapping its drawer row. Started activities are only recorded: started()
 * reads the recorded intents, follow() checks the class and builds the activity. Web pages are
 * checked through the WebView shadow, replaced by PostingWebView so posted loads are recorded too.
 */
package com.arcsoft.closeli.drawer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.HelpFeedbackFragment;
import com.arcsoft.closeli.MultiPlayerActivity;
import com.arcsoft.closeli.SmartSuiteSettingsActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.fragment.AboutFragment;
import com.arcsoft.closeli.fragment.DeviceManageFragment;
import com.arcsoft.closeli.fragment.FaceManagerFragment;
import com.arcsoft.closeli.fragment.MyCamerasFragment;
import com.arcsoft.closeli.iot.IOTDomainManager;
import com.arcsoft.closeli.setting.EULAActivity;
import com.arcsoft.closeli.setting.FeedbackPolicyActivity;
import com.arcsoft.closeli.setting.LegalNoticesActivity;
import com.loosafe17see.ali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = DrawerPagesTest.PostingWebView.class)
public class DrawerPagesTest {
    /**
     * Home screen built by home(); open() and the started-intent helpers all read it.
     */
    private DrawerMainActivity main;

    @Before
    public void freshCloud() throws Exception {
        // Each test starts from the seed data and logged out.
        CloudState.reset();
        CloudManager.logout();
    }

    /** Launches, logs in as the seed account and opens the home screen. */
    private void home() throws Exception {
        // setup() drives the home screen through create, start and resume.
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        main = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
    }

    /** Taps the drawer row showing title; returns the page then current. */
    private <T extends Fragment> T open(int title, Class<T> page) throws Exception {
        // Clicks the first drawer row whose texts include the title string; with no match nothing
        // is clicked and the cast below checks whatever page is already on top.
        ListView drawer = main.findViewById(R.id.left_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (AppLauncher.texts(drawer.getAdapter().getView(i, null, drawer)).contains(main.getString(title))) {
                drawer.performItemClick(null, i, i);
                break;
            }
        }
        AppLauncher.await(() -> true);
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken as the current page; cast throws
        // ClassCastException when it is of another class.
        return page.cast(shown.get(shown.size() - 1));
    }

    /** The activity that from started (permission requests skipped), or null. */
    private static Intent started(Activity from) {
        // Intents with no component, such as permission requests, are skipped; null comes back
        // once the recorded queue is empty.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Fails the test when the next real started activity is not cls; with no intent at all it
        // ends in an exception.
        Intent next = started(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static WebView webView(View view) {
        // Depth-first search of the view tree for the first WebView; a view that is not a group
        // ends the loop at once, and null means none was found.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String loaded(Activity page) {
        // Last URL loaded by the page's WebView, read from its shadow.
        return shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsTheVersionAndTheLegalPagesFromTheAssets() throws Exception {
        home();
        View about = open(R.string.left_drawer_about, AboutFragment.class).getView();
        // The version name comes from the package manager and must be non-empty before it is
        // compared with the page's text.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertFalse(version == null || version.isEmpty());
        assertEquals(version, ((TextView) about.findViewById(R.id.setting_tv_version)).getText().toString());

        about.findViewById(R.id.setting_ll_about).performClick();
        // The About row opens the EULA activity, whose web view loads the bundled asset; the
        // feedback policy row does the same for its own asset.
        assertEquals("file:///android_asset/eula_cn.html", loaded(follow(main, EULAActivity.class)));
        about.findViewById(R.id.about_feedback_policy).performClick();
        assertEquals("file:///android_asset/feedback_policy.html", loaded(follow(main, FeedbackPolicyActivity.class)));
        // Opening each asset throws if that file is absent, so the URLs checked above point at
        // real files.
        main.getAssets().open("eula_cn.html").close();
        main.getAssets().open("feedback_policy.html").close();

        about.findViewById(R.id.setting_ll_tutorial).performClick();
        LegalNoticesActivity legal = follow(main, LegalNoticesActivity.class);
        // The legal notices rows sit in the first child of the setting container: row 0 shows the
        // EULA title and row 1 opens the feedback policy.
        ViewGroup rows = (ViewGroup) ((ViewGroup) legal.findViewById(R.id.setting)).getChildAt(0);
        assertEquals(main.getString(R.string.common_eula), ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(1).performClick();
        follow(legal, FeedbackPolicyActivity.class);
        // Back on the legal page finishes it.
        legal.onBackPressed();
        assertTrue(legal.isFinishing());
    }

    /** The page sends {"action","url","type"} through the bridge, as the help pages do. */
    private static void pageSends(WebView web, String message) throws Exception {
        // The page's bridge object is registered under __JsBridgeNative; postMessage is found by
        // reflection and made accessible, then called with the message wrapped in a data field.
        Object bridge = shadowOf(web).getJavascriptInterface("__JsBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, new JSONObject().put("data", message).toString());
        AppLauncher.await(() -> true);
    }

    /** Robolectric's WebView does not record postUrl: this one records it as a load. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Body of the last postUrl call, decoded with the platform's default charset.
         */
        public String posted;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // Keeps the body, then loads the URL, so getLastLoadedUrl reflects posts as well as
            // plain loads.
            posted = new String(data);
            loadUrl(url);
        }
    }

    @Test
    public void helpAndFeedbackFollowsThePageThroughTheBridge() throws Exception {
        home();
        HelpFeedbackFragment help = open(R.string.left_drawer_help_feedback, HelpFeedbackFragment.class);
        WebView web = webView(help.getView());
        // Shadow.extract gives the registered PostingWebView, which exposes the posted body.
        PostingWebView shadow = Shadow.extract(web);
        assertEquals(IOTDomainManager.URL_HELP_FEEDBACK, shadow.getLastLoadedUrl());
        // The fragment posts to the help URL with a body ending in the session token.
        assertTrue(shadow.posted.endsWith("token=" + CloudManager.getSessionToken()));
        // The first load: the cloud's help page for the signed-in account, as the post brings it.
        HttpURLConnection first = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        // Replays the recorded POST over a real connection; the returned page must carry the help
        // title and the signed-in account.
        first.setDoOutput(true);
        first.getOutputStream().write(shadow.posted.getBytes(StandardCharsets.UTF_8));
        String page = new String(first.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Help and feedback") && page.contains("demo@example.com"));

        // A posted page's query goes into the body, after the app's fields.
        pageSends(web, "{\"action\":\"pushPage\",\"type\":\"post\",\"url\":\"https://help.example/q?id=7\"}");
        // A pushPage message of type post loads the URL without its query, and the query's id=7 is
        // appended to the posted body after an ampersand.
        assertEquals("https://help.example/q", shadow.getLastLoadedUrl());
        assertTrue(shadow.posted.endsWith("&id=7"));
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; a failed load swaps in the bundled
        // network error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://help.example/q/8");
        assertEquals("file:///android_asset/network_error.html", shadowOf(web).getLastLoadedUrl());

        // closePage leaves Help and feedback, and the top fragment is then the camera list.
        pageSends(web, "{\"action\":\"closePage\"}");
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        assertTrue(shown.get(shown.size() - 1) instanceof MyCamerasFragment);
    }

    private static List<String> rows(DeviceManageFragment page) {
        // Texts of the device list in order: each device gives its name, then its On or Off state.
        return AppLauncher.texts(page.getView().findViewById(R.id.rv_device));
    }

    @Test
    public void deviceManageListsGatewaysWithTheirSensorsAndDeletesAfterConfirm() throws Exception {
        home();
        DeviceManageFragment page = open(R.string.left_drawer_device_manage, DeviceManageFragment.class);
        // The list loads asynchronously, so waits for the last seed sensor before comparing the
        // full order.
        AppLauncher.await(() -> rows(page).contains("Kitchen leak"));
        assertEquals("[Hall gateway, On, Back door, On, Kitchen leak, Off]", rows(page).toString());

        RecyclerView list = page.getView().findViewById(R.id.rv_device);
        // Child 2 is the Kitchen leak row; a click opens its settings activity with the device's
        // MAC in the macid extra.
        list.getChildAt(2).findViewById(R.id.rl_root_item).performClick();
        assertEquals("0c0d0e0f1012", follow(main, SmartSuiteSettingsActivity.class).getIntent()
                .getStringExtra("com.loosafe17see.ali.macid"));
        // Long-clicking child 1, Back door, asks for confirmation; the negative button keeps it.
        list.getChildAt(1).findViewById(R.id.rl_root_item).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLauncher.await(() -> true);
        assertTrue(rows(page).contains("Back door"));

        // The positive button removes Back door from the list and from the saved cloud state,
        // leaving Kitchen leak in place.
        list.getChildAt(1).findViewById(R.id.rl_root_item).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> !rows(page).contains("Back door"));
        assertEquals("[Hall gateway, On, Kitchen leak, Off]", rows(page).toString());
        JSONArray left = CloudState.load().getJSONArray("iot_devices");
        assertFalse(left.toString().contains("Back door"));
        assertTrue(left.toString().contains("Kitchen leak"));
    }

    @Test
    public void faceManageOpensFromTheDrawer() throws Exception {
        home();
        FaceManagerFragment page = open(R.string.left_drawer_face_manager, FaceManagerFragment.class);
        // The page's person list is present and the top bar shows the Face manage title.
        assertNotNull(page.getView().findViewById(R.id.face_manager_lv_person));
        assertEquals(main.getString(R.string.left_drawer_face_manager),
                ((TextView) main.findViewById(R.id.topbar_title)).getText().toString());
    }

    private List<String> shown() {
        // Every text currently on the home screen's window.
        return AppLauncher.texts(main.getWindow().getDecorView());
    }

    @Test
    public void multiScreenNeedsTwoCameras() throws Exception {
        JSONObject state = CloudState.load();
        JSONArray cameras = state.getJSONArray("devices");
        // Walks backwards so removing an entry does not shift the indexes still to visit;
        // afterwards Front Door is the only camera.
        for (int i = cameras.length() - 1; i >= 0; i--) {
            if (!"Front Door".equals(cameras.getJSONObject(i).optString("devicename"))) {
                cameras.remove(i);
            }
        }
        CloudState.save(state);
        home();
        // Waits until the single camera is listed and the multi-screen button is shown.
        AppLauncher.await(() -> shown().contains("Front Door") && !shown().contains("Garden")
                && main.findViewById(R.id.main_rl_multi_player).isShown());
        assertTrue(main.findViewById(R.id.main_rl_multi_player).isShown());
        main.findViewById(R.id.main_rl_multi_player).performClick();
        // With one camera the button starts nothing and shows the multi-player toast instead.
        assertNull(started(main));
        assertEquals(main.getString(R.string.multi_player_et), ShadowToast.getTextOfLatestToast());

        // Resetting restores the seed's two cameras; after a fresh login the same button opens
        // MultiPlayerActivity.
        CloudState.reset();
        CloudManager.logout();
        home();
        AppLauncher.await(() -> shown().contains("Garden") && main.findViewById(R.id.main_rl_multi_player).isShown());
        assertTrue(main.findViewById(R.id.main_rl_multi_player).isShown());
        main.findViewById(R.id.main_rl_multi_player).performClick();
        follow(main, MultiPlayerActivity.class);
    }
}
