/*
 * Checks that a doorbell ring pushed while the app is in the background shows a notification, and
 * that tapping it leads on to the ring call screen. The test marks the first cloud device as a
 * Doorbell, logs in, and waits until the push side knows this device's token. It then stops the
 * home screen and feeds the ring push for that token straight into the messaging service. The
 * notification's saved intent is followed through the splash screen and the next started activity
 * to home, and the intents home starts are drained until the ring screen's appears.
 */
package com.arcsoft.closeli.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.SplashActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.doorbell.SeeFrameWithRingCallActivity;
import com.arcsoft.closeli.upns.FCMMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.CloudState;
import standin.ServiceApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Its own class: the app keeps the notification manager of its first push for the process. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DoorbellPushTest {
    private static final String DOORBELL = "xxxxS_00a0b1c2d3e4";

    /** The next activity started from this one, as the system would start it. */
    private static Activity follow(Activity from) throws Exception {
        // Takes the oldest unread intent this activity started, so each call moves one step along
        // the launch chain.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent must name an explicit component; that class is built and set up with the
        // intent, so its own startup logic runs on it.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** A ring of the account's doorbell, pushed while the app is in the background, shows a
     * notification; tapping it opens the app, which goes on to the doorbell's ring screen. */
    @Test
    public void tappingARingNotificationOpensTheRingScreen() throws Exception {
        // Clears the cloud data, session and camera list left by earlier tests in the same
        // process.
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
        JSONObject state = CloudState.load();
        JSONArray devices = state.getJSONArray("devices");
        devices.getJSONObject(0).getJSONObject("settingValues").put("model", "Doorbell");
        CloudState.save(state);
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        String token = FirebaseInstanceId.getInstance().getToken();
        // A push to the doorbell returns its payloads keyed by recipient token, so finding this
        // token means the app's registration has reached the cloud.
        AppLauncher.await(() -> ServiceApi.push(DOORBELL, "ring_event", "ring").containsKey(token));
        // Pausing and stopping home puts the app in the background before the real push arrives.
        Robolectric.buildActivity(DrawerMainActivity.class, next).setup().pause().stop();

        Map<String, Map<String, String>> pushed = ServiceApi.push(DOORBELL, "ring_event", "Someone is at the door");
        // The payload addressed to this token is handed to onMessageReceived directly, as platform
        // delivery would.
        Robolectric.buildService(FCMMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(pushed.get(token)));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent is what tapping the notification would launch.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // Two hops: splash starts one activity, which then starts home.
        Activity home = follow(follow(splash));
        assertTrue(home instanceof DrawerMainActivity);
        // A one-element array, because the waiting lambda cannot assign a local variable.
        Intent[] ring = new Intent[1];
        AppLauncher.await(() -> {
            // Unrelated intents are read and dropped; when the queue runs dry the lambda returns
            // false and the wait asks again.
            for (Intent started; ring[0] == null && (started = shadowOf(home).getNextStartedActivity()) != null; ) {
                boolean isRing = started.getComponent() != null && SeeFrameWithRingCallActivity.class.getName()
                        .equals(started.getComponent().getClassName());
                ring[0] = isRing ? started : null;
            }
            return ring[0] != null;
        });
        // The ring screen gets its call as a JSON string extra naming the action and the device.
        JSONObject call = new JSONObject(ring[0].getStringExtra("com.loosafe17see.ali.EyeplusRingCall"));
        assertEquals("RING", call.getString("action"));
        assertEquals(DOORBELL, call.getString("deviceid"));
    }
}
