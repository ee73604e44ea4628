package com.arcsoft.closeli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.database.CameraDatabase;
import com.arcsoft.closeli.upns.FCMMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import standin.CloudState;
import standin.ServiceApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric as its host does: launches the launcher activity, follows
 * the activities it starts, prints the top activity and the texts on screen and writes a PNG of
 * the screen to target/screen.png. Run: mvn test -Dtest=AppLauncher
 * The phone is held in landscape, as the app's screens ask for, and lists an AVC hardware decoder
 * among its media codecs, as phones do (Robolectric lists none).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class AppLauncher {

    /** Starts the cloud stand-in, launches the launcher and follows started activities; returns
     * the one on top. */
    public static Activity launch() throws Exception {
        standin.CloudServer.start();
        // A camera command that an earlier test left waiting for its answer (up to its timeout)
        // holds AsyncTask's serial queue, and the home's camera list would load behind it: start
        // once the queue is through.
        awaitSerialQueue();
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.vendor.avc.decoder")
                .setIsHardwareAccelerated(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{high})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            try {
                Class<? extends Activity> cls =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    /** Lets the camera-list load that a closed home page left on AsyncTask's serial queue end, then
     * ends the database thread once the writes it posted are done and drops its instance: a write
     * run while Robolectric sets up the next test finds no application there, and ends the run. */
    public static void settle() throws Exception {
        awaitSerialQueue();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "DbThread".equals(thread.getName())) {
                ((HandlerThread) thread).quitSafely();
                thread.join(5000);
            }
        }
        CameraDatabase.reset();
    }

    /** Returns once the tasks queued on AsyncTask's serial executor so far have run. */
    private static void awaitSerialQueue() throws Exception {
        FutureTask<Object> earlierTasks = new FutureTask<Object>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(earlierTasks);
        earlierTasks.get();
    }

    /** Runs the main looper until the condition holds (the cloud answers on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types name and password into the login page, taps Log in and waits for the cloud's answer;
     * returns the activity that the login screen started then, or null. */
    public static Intent logIn(Activity login, String name, String password) throws InterruptedException {
        View page = login.findViewById(R.id.btn_login);
        while (page.findViewById(R.id.et_password) == null) {
            page = (View) page.getParent();
        }
        ((EditText) page.findViewById(R.id.et_username)).setText(name);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        await(() -> !CloudManager.isLoggingIn());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs the seed account in and opens the home screen once its first camera is listed. */
    public static Activity logInHome() throws Exception {
        Intent next = logIn(launch(), "demo@example.com", "Demo1234");
        Activity home = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        await(() -> texts(home.getWindow().getDecorView()).contains("Front Door"));
        return home;
    }

    /** Taps the camera's row in the home screen's list; returns the Intent it started (the player's). */
    public static Intent tapCamera(Activity home, String camera) {
        AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.main_dslv_camera_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (texts(item).contains(camera)) {
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the camera's row in the home screen's list, starts the player it asks for and waits
     * until its stream plays. */
    public static ActivityController<Player1Activity> playCamera(Activity home, String camera) throws InterruptedException {
        ActivityController<Player1Activity> player = Robolectric.buildActivity(Player1Activity.class, tapCamera(home, camera)).setup();
        await(() -> ((CLVideoPlayer) player.get().findViewById(R.id.dh_player)).isPlaying());
        return player;
    }

    /** The cloud pushes this camera event to the logged-in phone once it has registered, and
     * Firebase hands it to the app's messaging service; returns the message. */
    public static Map<String, String> push(String camera, String msgType, String body) throws InterruptedException {
        String token = FirebaseInstanceId.getInstance().getToken();
        await(() -> ServiceApi.push(camera, msgType, body).containsKey(token));
        Map<String, String> message = ServiceApi.push(camera, msgType, body).get(token);
        Robolectric.buildService(FCMMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        return message;
    }

    /** Front Door, the seed's first camera, goes online ("available") or off in the cloud. */
    public static void frontDoorIs(String status) throws Exception {
        JSONObject state = CloudState.load();
        state.getJSONArray("devices").getJSONObject(0).put("onlineStatus", status);
        CloudState.save(state);
    }

    /** The window the activity added (the player's control overlay) that holds the view with that id. */
    public static View window(Activity activity, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        throw new AssertionError("no window with the view");
    }

    /** The texts of the shown TextViews (buttons and fields included), in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (s != null && s.length() > 0) {
                out.add(s.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        Activity top = launch();
        View root = top.getWindow().getDecorView();
        System.out.println("Top activity: " + top.getClass().getName());
        for (String s : texts(root)) {
            System.out.println("  text: " + s);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
