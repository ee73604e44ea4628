package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.relay.CameraSession;
import com.arcsoft.esd.DeviceInfo;
import com.privarex.clplayer.player.CLVideoPlayer;

import java.util.List;

/**
 * Operations of a video player view.
 */
interface VideoPlayerView {

    // ------------------------------ #region Initialization ------------------------------

    /**
     * Set the id of the device.
     *
     * @param id device id.
     */
    void setDeviceId(String id);

    /**
     * Set the user account and password.
     *
     * @param instanceId Instance id (account).
     * @param password   Password.
     */
    void setCredentials(String instanceId, String password);

    /**
     * Set the playback list, using the selected timestamp as play start time.
     *
     * @param selectedTimestampMs Selected timestamp to start play.
     * @param playbackList        List of playback items.
     */
    void setPlaybackList(long selectedTimestampMs, List<TimelineItem> playbackList);

    /**
     * Set the selected record.
     *
     * @param timelineItem Record item.
     */
    void selectRecord(TimelineItem timelineItem);

    /**
     * Set the selected record together with the list it belongs to.
     *
     * @param selectedRecord Selected record TimelineItem.
     * @param playbackList   List of records to select.
     */
    void selectRecordWithList(TimelineItem selectedRecord, List<TimelineItem> playbackList);
    // ------------------------------ #endregion ------------------------------


    // ------------------------------ #region Misc ------------------------------

    /**
     * Set whether or not to use fullscreen mode.
     *
     * @param toFullscreen Whether to enter fullscreen mode.
     */
    void setFullScreen(boolean toFullscreen);

    /**
     * Pauses playback. Declared apart from stopPreview, so pausing and stopping the preview are
     * separate operations for implementers.
     */
    void pause();

    /**
     * Called when player changes between live and recorded modes.
     *
     * @param isLive  Use live preview or not.
     * @param seekPos Position to seek to.
     */
    void seekTo(boolean isLive, long seekPos);

    /**
     * Set whether audio is enabled.
     *
     * @param enabled Whether audio is enabled.
     */
    void setAudioEnabled(boolean enabled);

    /**
     * @return Current position of the player.
     */
    long getPosition();

    /**
     * @return Whether the player is playing.
     */
    boolean isPlaying();

    /**
     * @return Whether the player is recording.
     */
    boolean isRecording();

    /**
     * @return Whether the player is using live preview.
     */
    boolean isLive();

    /**
     * @return Whether player is loading.
     */
    boolean isLoading();

    /**
     * Refreshes the player. It takes no arguments, so it relies on the device, credentials and
     * records set beforehand.
     */
    void refresh();
    // ------------------------------- #endregion ------------------------------


    // ------------------------------ #region Preview ------------------------------

    void startPreview();

    /**
     * Counterpart of startPreview. The two are meant to be used as a pair.
     */
    void stopPreview();

    // ------------------------------ #endregion ------------------------------

    /**
     * @return Device info.
     */
    DeviceInfo getDeviceInfo();

    /**
     * @return The video player instance.
     */
    CLVideoPlayer getPlayer();

    /**
     * @return The camera session proxy instance.
     */
    CameraSession getProxy();

    /**
     * Releases the player. It is the last call in the view's lifecycle; the getters above are not
     * expected to be used after it.
     */
    void release();

    // ------------------------------ #region Player bar actions ------------------------------

    void setMute(boolean mute);

    View getContentView();

    void deleteCurrentFile();

    void onSettingsOpened();
    // ------------------------------ #endregion ------------------------------
}
