/*
 * Reacts to the update view shown over the player, working directly on MediaPlayerController's
 * activity, camera and widgets. Every callback but onCancel first hides the update view;
 * onHeightChange then shows the error dialog for a result code, onVisibilityChange moves the
 * timeline to now, and onUpdateRequested restarts the camera's update. onCancel only picks the
 * option icon from the setting-menu flag, share mode and whether an update is pending.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.ui.UpdateCallback;
import com.loosafe17see.ali.R;

class UpdateViewCallback
        implements UpdateCallback {
    final MediaPlayerController mediaPlayerController;

    UpdateViewCallback(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onHeightChange(int height) {
        mediaPlayerController.hideUpdateView();
        // height is the update result code, passed unchanged to showErrorDialog along with the camera name.
        UpdateManager.showErrorDialog(mediaPlayerController.activity, mediaPlayerController.cameraInfo.getName(), height);
    }

    @Override
    public void onVisibilityChange(boolean visible) {
        mediaPlayerController.hideUpdateView();
        // Moves the timeline to now, hides the refresh layout and refreshes the timeline.
        mediaPlayerController.seekToTime(System.currentTimeMillis());
        mediaPlayerController.refreshLayout.setVisibility(View.GONE);
        mediaPlayerController.timeline.refresh();

        // The controller is refreshed only when visible is false and a controller exists;
        // otherwise only the timeline is refreshed.
        if (!visible && mediaPlayerController.controller != null) {
            mediaPlayerController.controller.refresh();
        }
    }

    @Override
    public void onStateReset() {
        mediaPlayerController.hideUpdateView();

    }

    @Override
    public void onUpdateRequested() {
        // A null cameraInfo is tolerated here. The update view is still hidden.
        if (mediaPlayerController.cameraInfo != null) {
            // resetToWaitingUpdate runs before startUpdate, so the update starts again from the
            // waiting state.
            mediaPlayerController.cameraInfo.resetToWaitingUpdate();
        }

        mediaPlayerController.hideUpdateView();
        if (mediaPlayerController.cameraInfo != null) {
            mediaPlayerController.cameraInfo.startUpdate();
        }
    }

    @Override
    public void onCancel() {
        // With the setting menu on, share mode wins over a pending update; with it off the more
        // icon shows in every case.
        if (AppConfig.showSettingMenu) {
            if (mediaPlayerController.isShareMode) {
                mediaPlayerController.optionIcon.setImageResource(R.drawable.btn_share_delete);
            } else if (mediaPlayerController.cameraInfo.isHaveUpdate()) {
                mediaPlayerController.optionIcon.setImageResource(R.drawable.btn_menu_setting_update);
            } else {
                mediaPlayerController.optionIcon.setImageResource(R.drawable.btn_menu_setting);
            }
        } else {
            mediaPlayerController.optionIcon.setImageResource(R.drawable.btn_menu_more);
        }
    }
}
