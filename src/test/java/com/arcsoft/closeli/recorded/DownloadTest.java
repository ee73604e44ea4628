/*
 * Checks downloads on the recorded-videos screen end to end under Robolectric. Each test opens the
 * screen through RecordedVideosTest.openRecordedVideos and clicks views of a clip's cell found by
 * line(). It then polls with AppLauncher.await until the file in DownloadService's directory, the
 * cell's icons or the notification reach the expected state. A file's length on disk measures
 * progress: 2048000 bytes for Porch visitor and 3072000 for Parcel delivered when complete. Setup
 * wipes the cloud state, logs out, releases cameras and creates the download directory.
 */
package com.arcsoft.closeli.recorded;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.RecordedVideosWithModeActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.download.DownloadService;
import com.loosafe17see.ali.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DownloadTest {

    @Before
    public void freshCloud() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        CameraManager.release();
        // Created before each test because the File objects below point into this directory before
        // any download starts.
        DownloadService.getDownloadDir().mkdirs();
    }

    /** The clip's cell: its top line (thumbnail, texts, downloaded icon ...), its progress line and its actions. */
    private static ViewGroup line(RecordedVideosWithModeActivity videos, int line) {
        // Child 0 is the clip's top line, 1 its progress line and 2 its actions; clip() throws
        // AssertionError when no row shows the name.
        return (ViewGroup) ((ViewGroup) RecordedVideosTest.clip(videos, "Porch visitor.mp4")).getChildAt(line);
    }

    /** A clip's download action saves its file from the cloud, the notification tells it is complete and the clip's row shows it downloaded. */
    @Test
    public void downloadingAClipSavesItsFile() throws Exception {
        RecordedVideosWithModeActivity videos = RecordedVideosTest.openRecordedVideos();
        File file = new File(DownloadService.getDownloadDir(), "Porch visitor.mp4");
        // The first view of the actions line is the download action.
        line(videos, 2).getChildAt(0).performClick();
        // Both conditions are polled together: the downloaded icon (child 2 of the top line) is
        // visible and the notification's text reads complete.
        AppLauncher.await(() -> line(videos, 0).getChildAt(2).getVisibility() == View.VISIBLE
                && "Download complete".equals(notice(videos, Notification.EXTRA_TEXT)));
        assertEquals(2048000, file.length());
        assertEquals("Porch visitor.mp4", notice(videos, Notification.EXTRA_TITLE));
        assertEquals("Download complete", notice(videos, Notification.EXTRA_TEXT));
    }

    /** A text of the download's notification ("" while there is none). */
    private static String notice(RecordedVideosWithModeActivity videos, String text) {
        for (Notification shown : shadowOf((NotificationManager) videos.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // Returns on the first notification listed, so with several shown only that one is
            // read; String.valueOf turns a missing text into "null", not "".
            return String.valueOf(shown.extras.getCharSequence(text));
        }
        // Reached only when the notification manager lists no notification, as after a cancel.
        return "";
    }

    /** The progress line's pause stops the download part way, resume goes on, and cancel with its confirmation drops the download and its file. */
    @Test
    public void pausingResumingAndCancellingADownload() throws Exception {
        RecordedVideosWithModeActivity videos = RecordedVideosTest.openRecordedVideos();
        File file = new File(DownloadService.getDownloadDir(), "Porch visitor.mp4");
        line(videos, 2).getChildAt(0).performClick();
        AppLauncher.await(() -> line(videos, 1).getVisibility() == View.VISIBLE);
        // On the progress line, child 3 is pause, 4 is resume and 5 is cancel.
        line(videos, 1).getChildAt(3).performClick();
        // The first 300 ms wait lets the pause take hold; the second proves the length stops
        // growing while paused.
        Thread.sleep(300);
        long paused = file.length();
        Thread.sleep(300);
        assertEquals(paused, file.length());
        // The pause must land part way, before the full 2048000 bytes arrive.
        assertTrue(paused < 2048000);
        line(videos, 1).getChildAt(4).performClick();
        // Resuming shows as the file growing past the paused length.
        AppLauncher.await(() -> file.length() > paused);
        line(videos, 1).getChildAt(5).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.await(() -> line(videos, 1).getVisibility() == View.GONE);
        assertFalse(file.exists());
        assertEquals(View.GONE, line(videos, 0).getChildAt(2).getVisibility());
        assertEquals("", notice(videos, Notification.EXTRA_TEXT));
    }

    /** A paused download resumed, paused and resumed again while two other clips take both transfers is written once, to its size. */
    @Test
    public void resumingAWaitingDownloadTwiceWritesItOnce() throws Exception {
        JSONObject state = CloudState.load();
        // Clip 1 is copied through its JSON text, so changing fileId, fileName and path leaves the
        // original untouched; the copy becomes a third clip, Gate opened.
        state.getJSONArray("clips").put(new JSONObject(state.getJSONArray("clips").getJSONObject(1).toString())
                .put("fileId", "5003").put("fileName", "Gate opened.mp4").put("path", "/clips/5003.mp4"));
        CloudState.save(state);
        RecordedVideosWithModeActivity videos = RecordedVideosTest.openRecordedVideos();
        File file = new File(DownloadService.getDownloadDir(), "Porch visitor.mp4");
        line(videos, 2).getChildAt(0).performClick();
        // Waits for the first bytes so the pause below lands mid-transfer.
        AppLauncher.await(() -> file.length() > 0);
        line(videos, 1).getChildAt(3).performClick();
        Thread.sleep(300);
        // A long press starts the selection and a tap adds a second clip; Save then queues both
        // downloads while Porch visitor is paused.
        RecordedVideosTest.clip(videos, "Parcel delivered.mp4").performLongClick();
        RecordedVideosTest.clip(videos, "Gate opened.mp4").performClick();
        videos.findViewById(R.id.actiondownsave).performClick();
        // Clicks resume, pause, resume on Porch visitor's progress line with no waits between
        // them.
        for (int button : new int[] {4, 3, 4}) {
            line(videos, 1).getChildAt(button).performClick();
        }
        AppLauncher.await(() -> line(videos, 0).getChildAt(2).getVisibility() == View.VISIBLE);
        // Exactly the full size shows the repeated resumes wrote the file once.
        assertEquals(2048000, file.length());
    }

    /** A long press and a tap select two clips; Save downloads both. */
    @Test
    public void savingTheSelectedClipsDownloadsThem() throws Exception {
        RecordedVideosWithModeActivity videos = RecordedVideosTest.openRecordedVideos();
        RecordedVideosTest.clip(videos, "Porch visitor.mp4").performLongClick();
        RecordedVideosTest.clip(videos, "Parcel delivered.mp4").performClick();
        videos.findViewById(R.id.actiondownsave).performClick();
        File porch = new File(DownloadService.getDownloadDir(), "Porch visitor.mp4");
        File parcel = new File(DownloadService.getDownloadDir(), "Parcel delivered.mp4");
        // Polls until both files reach their sizes; the two may finish in either order.
        AppLauncher.await(() -> porch.length() == 2048000 && parcel.length() == 3072000);
        assertEquals(2048000, porch.length());
        assertEquals(3072000, parcel.length());
    }
}
