package com.arcsoft.closeli.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;
import com.v2.clsdk.utils.Md5Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppUpdateTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
    }

    /** Opens the home screen with this client update in the cloud; returns it once the update
     * prompt is up. */
    private static Activity homeWithUpdate(JSONObject update) throws Exception {
        JSONObject state = CloudState.load();
        CloudState.save(state.put("client_update", update));
        Intent next = AppLauncher.logIn(AppLauncher.launch(), "demo@example.com", "Demo1234");
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        AppLauncher.await(() -> prompt(home) != null);
        return home;
    }

    /** The app update prompt shown over this screen (the camera pages show prompts of their own). */
    private static AlertDialog prompt(Activity home) {
        return prompt(home, R.string.update_new_version_ed);
    }

    private static AlertDialog prompt(Activity home, int message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == home && AppLauncher.texts(dialog.getWindow()
                    .getDecorView()).contains(dialog.getContext().getString(message))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Waits for the installer that this screen starts; returns its intent. */
    private static Intent installer(Activity home) throws InterruptedException {
        Intent[] install = new Intent[1];
        AppLauncher.await(() -> {
            for (Intent started; install[0] == null && (started = shadowOf(home).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
            }
            return install[0] != null;
        });
        return install[0];
    }

    /** A newer client is offered; after Later the About page shows it and offers it again. */
    @Test
    public void newerClientIsOffered() throws Exception {
        DrawerMainActivity home = (DrawerMainActivity) homeWithUpdate(new JSONObject().put("version", "9.0"));
        AlertDialog prompt = prompt(home);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLauncher.await(() -> !prompt.isShowing());
        assertFalse(prompt.isShowing());
        home.navigateTo("about");
        AppLauncher.await(() -> true);
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        View about = pages.get(pages.size() - 1).getView();
        assertEquals("9.0", ((TextView) about.findViewById(R.id.setting_tv_latest_version)).getText().toString());
        about.findViewById(R.id.about_latest_version).performClick();
        AlertDialog again = prompt(home);
        assertNotNull(again);
        // One prompt at a time in the process: close it for the next start.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLauncher.await(() -> !again.isShowing());
    }

    /** Below the cloud's oldest allowed version the prompt has no Later button; Update downloads
     * the file, checks its MD5 and hands it to the installer. */
    @Test
    public void tooOldClientMustUpdate() throws Exception {
        Activity home = homeWithUpdate(new JSONObject().put("version", "9.0").put("min_version", "8.0")
                .put("file", "client-9.0.apk").put("size", 20000));
        AlertDialog prompt = prompt(home);
        assertFalse(prompt.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = installer(home);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(20000, apk.length());
        assertEquals(PreferenceStore.open(home, "GeneralInfo").getString("com.loosafe17see.ali.ClientChecksum", ""),
                Md5Utils.getFileMd5(apk));
    }

    /** After one update the next one of the same run downloads too; a file whose MD5 is not the
     * cloud's checksum ends in the failure prompt. */
    @Test
    public void aSecondUpdateDownloadsAndAWrongFileFails() throws Exception {
        Activity home = homeWithUpdate(new JSONObject().put("version", "9.0").put("file", "client-9.0.apk").put("size", 20000));
        prompt(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(installer(home));
        CloudState.save(CloudState.load().put("client_update", new JSONObject().put("version", "9.1")
                .put("file", "client-9.1.apk").put("size", 20000).put("checksum", "00000000000000000000000000000000")));
        Activity again = Robolectric.buildActivity(DrawerMainActivity.class, home.getIntent()).setup().get();
        AppLauncher.await(() -> prompt(again) != null);
        prompt(again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> prompt(again, R.string.update_download_failed_ed) != null);
        assertNotNull(prompt(again, R.string.update_download_failed_ed));
        prompt(again, R.string.update_download_failed_ed).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
