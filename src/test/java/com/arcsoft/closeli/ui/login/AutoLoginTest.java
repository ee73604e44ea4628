/*
 * Checks automatic login on a later start once the network returns: a first start logs in, the
 * session is logged out, and the network is dropped before the second launch. That launch must
 * stay idle until connectivity comes back, and then it must reach DrawerMainActivity with no
 * further logIn call. The order matters, because the offline broadcast has to land before
 * LoginActivity starts.
 */
package com.arcsoft.closeli.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.cloud.CloudManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Its own class: the app's network watcher lives once per process, as on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AutoLoginTest {

    @Test
    public void nextStartLogsInWithTheSavedTokenOnceTheNetworkIsBack() throws Exception {
        // Puts CloudState back to its starting state before the first login, so nothing from an
        // earlier test decides the outcome.
        CloudState.reset();
        AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        CloudManager.logout();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the connected NetworkInfo so the very same object can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network plus the broadcast tells any registered connectivity receiver that
        // the device is offline now, instead of when it next checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity login = AppLauncher.launch();
        // The idle state offline is what shows that the later login comes from the connectivity
        // change and not from the launch itself.
        assertTrue(!CloudManager.isLoggingIn() && !CloudManager.isLoggedIn());
        shadowOf(cm).setActiveNetworkInfo(online);
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Login runs asynchronously after the broadcast, so the test polls for it instead of
        // asserting at once.
        AppLauncher.await(() -> CloudManager.isLoggedIn());
        assertEquals(DrawerMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
