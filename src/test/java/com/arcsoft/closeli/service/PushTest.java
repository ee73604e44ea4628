package com.arcsoft.closeli.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.SplashActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.upns.FCMMessagingService;
import com.arcsoft.closeli.upns.UpnsManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PushTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
    }

    /** The cloud's registration of the phone with this push token, or null. */
    private static JSONObject phone(String token) {
        JSONArray phones = CloudState.load().optJSONArray("push_devices");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            if (token.equals(phones.optJSONObject(i).optString("device_token"))) {
                return phones.optJSONObject(i);
            }
        }
        return null;
    }

    /** Firebase hands the message pushed to this install's token to the app's messaging service. */
    private static void deliver(String token, Map<String, Map<String, String>> pushed) {
        assertTrue(pushed.containsKey(token));
        Robolectric.buildService(FCMMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(pushed.get(token)));
    }

    /** After login the phone is registered for the account's pushes; in the background a push of
     * the account's camera shows a notification that opens the app, one for another account does
     * not, and logging out unsubscribes the phone. */
    @Test
    public void pushesReachTheLoggedInAccountUntilLogout() throws Exception {
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        String token = FirebaseInstanceId.getInstance().getToken();
        AppLauncher.await(() -> phone(token) != null);
        assertEquals("100001", phone(token).optString("unified_id"));
        Robolectric.buildActivity(DrawerMainActivity.class, next).setup().pause().stop();

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        deliver(token, ServiceApi.push("xxxxS_00a0b1c2d3e4", "ring_event", "Someone is at the door"));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Front Door", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Another account that used this phone before and never logged out still gets its pushes
        // sent here; the app does not show them.
        JSONObject state = CloudState.load();
        state.getJSONArray("push_devices").put(new JSONObject().put("device_unique", "earlier")
                .put("device_token", token).put("unified_id", "100002").put("subscribe_type", 1));
        CloudState.save(state);
        manager.cancelAll();
        deliver(token, ServiceApi.push("xxxxS_00a0b1c2d3e7", "motion_event", "Motion detected"));
        assertEquals(0, shadowOf(manager).size());

        // The account page's Log out unsubscribes the phone first.
        UpnsManager.requestUpns(app, result -> { });
        AppLauncher.await(() -> phone(token).optInt("subscribe_type") == 2);
        assertTrue(ServiceApi.push("xxxxS_00a0b1c2d3e4", "ring_event", "Someone is at the door").isEmpty());
    }
}
