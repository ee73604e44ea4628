/*
 * Shows a camera's firmware update state in a panel view and drives the related dialogs. The
 * constructor binds the child views, then attaches a P2P listener and, for shares that are not
 * private, a progress listener on the CameraDevice. The caller calls updateView to choose which
 * block, text and progress to show, based on the device's state. Most actions and queries pass
 * through to the shared CameraDevice. The caller should call release once the panel is discarded,
 * to detach both listeners.
 */
package com.arcsoft.closeli.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.cameraupdate.CameraUpdateListener;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.ProgressListener;
import com.arcsoft.closeli.widget.EllipsizeTextView;
import com.arcsoft.closeli.widget.ProgressBarImageView;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.DownloadProgressInfo;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;

public class UpdateStatusView {
    private View rootView;
    /**
     * Device whose update state every query and action here reads or changes. It is shared with
     * the caller and not owned by this view.
     */
    CameraDevice shareInfo;
    /**
     * Receives onVisibilityChange from setPanelVisible and onCancel from onUpdateCancelled.
     */
    UpdateCallback callback;
    private View tipsView;
    ProgressBar progressBar;
    private TextView messageText;
    /**
     * Set to true by release and never reset; it is package-private, so other classes in this
     * package can read it.
     */
    boolean destroyed = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new ProgressHandler(this);
    private Context context;
    private P2pListener p2pListener;
    /**
     * Passed to UpdateManager.checkUpdate each time subscribeUpdateEvents runs.
     */
    private final CameraUpdateListener eventListener = new UpdateResultListener(this);
    /**
     * Attached to shareInfo only for shares that are not private, yet release always removes it.
     */
    private final ProgressListener progressListener = new ProgressCallback(this);

    /**
     * bindViews must run first, because it fills tipsView, progressBar and messageText, which the
     * old-UI branches of updateView dereference.
     */
    public UpdateStatusView(Context context, View panelView, CameraDevice shareInfo,
            UpdateCallback cb) {
        this.context = context;
        this.rootView = panelView;
        this.shareInfo = shareInfo;
        this.callback = cb;
        bindViews();
        registerListeners();
    }

    /**
     * Marks the device's update as failed, then shows the retry dialog; the flag is not read.
     */
    public void onUpgradeFailed(boolean notifyServer) {
        shareInfo.onUpdateFailed();
        showUpgradeFailedDialog();
    }

    /**
     * Marks the device's update as completed. When notifyServer is true, it runs a fresh
     * UpdateManager check with eventListener, and it shows the success dialog only if AppConfig
     * enables that prompt.
     */
    public void onUpgradeFinished(boolean notifyServer) {
        shareInfo.onUpdateCompleted();
        if (notifyServer) {
            subscribeUpdateEvents();
        }
        if (AppConfig.showUpdateSuccessPrompt) {
            showUpdateSuccessDialog(shareInfo);
        }
    }

    private void showUpdateSuccessDialog(CameraDevice camera) {
        AlertDialog.Builder builder = CompatUtils.createDialogBuilder(context);
        AlertDialog dialog = builder.setTitle(R.string.homepage_dialog_update_success_title)
                .setMessage(R.string.homepage_dialog_update_success_content)
                .setPositiveButton(context.getString(R.string.homepage_dialog_update_button_ok),
                        new DialogOkListener(this)).create();
        // Either the back key or a touch outside closes this dialog, so the OK listener is not the
        // only way it ends.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds a dialog that cannot be cancelled, so the user must pick "try again" or "later" to
     * leave it. The get-help button and its divider are hidden, leaving only those two choices.
     */
    private void showUpgradeFailedDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);
        // Returns before building any dialog if inflation gave no view or there is no device, so
        // nothing is shown in those cases.
        if (dialogView == null || shareInfo == null) return;
        AlertDialog.Builder builder = CompatUtils.createDialogBuilder(context);
        AlertDialog dialog = builder.setTitle(context.getString(R.string.common_oh)).setView(
                dialogView).create();
        dialog.setCancelable(false);
        dialog.show();
        dialogView.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp).setVisibility(View.GONE);
        dialogView.findViewById(R.id.mandatory_upgrade_v_divider).setVisibility(View.GONE);
        ((Button) dialogView.findViewById(R.id.mandatory_upgrade_failed_btn_try_again))
                .setOnClickListener(
                        new TryAgainClickListener(this, dialog));
        ((Button) dialogView.findViewById(R.id.mandatory_upgrade_failed_btn_later))
                .setOnClickListener(
                        new LaterClickListener(this, dialog));
    }

    /**
     * Only the progress listener depends on the share type; the P2P listener is always added, and
     * release removes both.
     */
    private void registerListeners() {
        p2pListener = new P2pEventListener(this);
        P2pManager.getInstance().addListener(p2pListener);
        if (!shareInfo.isPrivateShare()) {
            shareInfo.addProgressListener(progressListener);
        }
        if (shareInfo.isHaveUpdate()) {
        }
    }

    /**
     * Sets the destroyed flag before detaching the listeners. Calling this for a private share
     * still tries to remove the progress listener that was never added.
     */
    public void release() {
        destroyed = true;
        shareInfo.removeProgressListener(progressListener);
        P2pManager.getInstance().removeListener(p2pListener);
    }

    /**
     * Picks the first matching state in a fixed order: a private share with a forced update, then
     * downloading, installing, device busy, mandatory update, and otherwise hides the panel. Order
     * matters: a device that is downloading and also reports a mandatory update shows download
     * progress, not the prompt. Each state has a new-UI layout (ProgressBarImageView) and an
     * old-UI layout (the rl_block views), chosen by AppConfig.useNewUpdateUi.
     */
    public void updateView() {
        // This branch does not check canStartUpdate, unlike isMandatoryUpdate, so a private share
        // with a forced update always gets the prompt with the need-update text.
        if (shareInfo.isPrivateShare() && shareInfo.isForceUpdate()) {
            setPanelVisible(true);
            if (AppConfig.useNewUpdateUi) {
                rootView.findViewById(R.id.update_ll_block_new).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_tv_status1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_tv_status2).setVisibility(View.VISIBLE);
                ((EllipsizeTextView) rootView.findViewById(R.id.update_tv_status)).setOrignalText(
                        context.getString(R.string.homepage_update_time_for_update));
                ProgressBarImageView imageView = (ProgressBarImageView) rootView.findViewById(
                        R.id.update_pbiv_progress);
                imageView.setIndeterminate(false);
                imageView.setDevice(shareInfo);
                // An arc angle of zero with indeterminate off draws an empty, static ring for the
                // prompt states, in contrast with the spinning ring used while work is in
                // progress.
                imageView.setArcAngle(0);
            } else {
                rootView.findViewById(R.id.update_rl_block).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_ll_wait).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_tips).setVisibility(View.GONE);
                rootView.findViewById(R.id.update_icon).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_text).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.update_text)).setText(
                        R.string.live_share_camera_need_update);
                tipsView.setVisibility(View.GONE);
            }
        } else if (isDownloading()) {
            setPanelVisible(true);
            if (AppConfig.useNewUpdateUi) {
                rootView.findViewById(R.id.update_ll_block_new).setVisibility(View.VISIBLE);
                ((EllipsizeTextView) rootView.findViewById(R.id.update_tv_status)).setOrignalText(
                        context.getString(R.string.homepage_update_load_superpower));
                rootView.findViewById(R.id.update_tv_status1).setVisibility(View.GONE);
                rootView.findViewById(R.id.update_tv_status2).setVisibility(View.GONE);
                ProgressBarImageView pbiv = (ProgressBarImageView) rootView.findViewById(
                        R.id.update_pbiv_progress);
                pbiv.setIndeterminate(true);
                pbiv.setDevice(shareInfo);
                // Download and install use different ring colours; the busy branch below sets
                // none, so it keeps whichever colour was set last.
                pbiv.setProgressBarColor(
                        context.getResources().getColor(R.color.clr_download_progress));
            } else {
                rootView.findViewById(R.id.update_rl_block).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_ll_wait).setVisibility(View.GONE);
                rootView.findViewById(R.id.update_tips).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_text).setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                // Download and install both fill the old-UI bar from getDownloadProgress; only the
                // message text differs between them.
                progressBar.setProgress(getDownloadProgress());
                messageText.setText(R.string.homepage_update_downloading);
            }
        } else if (isInstalling()) {
            setPanelVisible(true);
            if (AppConfig.useNewUpdateUi) {
                rootView.findViewById(R.id.update_ll_block_new).setVisibility(View.VISIBLE);
                ((EllipsizeTextView) rootView.findViewById(R.id.update_tv_status)).setOrignalText(
                        context.getString(R.string.homepage_update_gain_superpower));
                rootView.findViewById(R.id.update_tv_status1).setVisibility(View.GONE);
                rootView.findViewById(R.id.update_tv_status2).setVisibility(View.GONE);
                ProgressBarImageView pbiv = (ProgressBarImageView) rootView.findViewById(
                        R.id.update_pbiv_progress);
                pbiv.setIndeterminate(true);
                pbiv.setDevice(shareInfo);
                pbiv.setProgressBarColor(
                        context.getResources().getColor(R.color.clr_install_progress));
            } else {
                rootView.findViewById(R.id.update_rl_block).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_ll_wait).setVisibility(View.GONE);
                rootView.findViewById(R.id.update_tips).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_text).setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                progressBar.setProgress(getDownloadProgress());
                messageText.setText(R.string.homepage_update_installing);
            }
        } else if (isUpdating()) {
            setPanelVisible(true);
            if (AppConfig.useNewUpdateUi) {
                rootView.findViewById(R.id.update_ll_block_new).setVisibility(View.VISIBLE);
                ((EllipsizeTextView) rootView.findViewById(R.id.update_tv_status)).setOrignalText(
                        context.getString(R.string.homepage_update_unleashing_superpower));
                rootView.findViewById(R.id.update_tv_status1).setVisibility(View.GONE);
                rootView.findViewById(R.id.update_tv_status2).setVisibility(View.GONE);
                ProgressBarImageView pbiv = (ProgressBarImageView) rootView.findViewById(
                        R.id.update_pbiv_progress);
                pbiv.setIndeterminate(true);
                pbiv.setDevice(shareInfo);
            } else {
                rootView.findViewById(R.id.update_rl_block).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_ll_wait).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_tips).setVisibility(View.GONE);
                rootView.findViewById(R.id.update_icon).setVisibility(View.GONE);
                rootView.findViewById(R.id.update_text).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.update_text)).setText(
                        R.string.homepage_updating);
            }
        } else if (isMandatoryUpdate()) {
            setPanelVisible(true);
            if (AppConfig.useNewUpdateUi) {
                rootView.findViewById(R.id.update_ll_block_new).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_tv_status1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_tv_status2).setVisibility(View.VISIBLE);
                ((EllipsizeTextView) rootView.findViewById(R.id.update_tv_status)).setOrignalText(
                        context.getString(R.string.homepage_update_time_for_update));
                ProgressBarImageView imageView = (ProgressBarImageView) rootView.findViewById(
                        R.id.update_pbiv_progress);
                imageView.setIndeterminate(false);
                imageView.setDevice(shareInfo);
                imageView.setArcAngle(0);
            } else {
                rootView.findViewById(R.id.update_rl_block).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_ll_wait).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_tips).setVisibility(View.GONE);
                rootView.findViewById(R.id.update_icon).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.update_text).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.update_text)).setText(
                        R.string.homepage_update_camera_required);
                tipsView.setVisibility(View.GONE);
            }
        } else {
            // Hidden whenever none of the states above match, including a non-forced update that
            // is available.
            setPanelVisible(false);
        }
    }

    /**
     * The listener gets results asynchronously through eventListener; this call returns nothing.
     */
    public void subscribeUpdateEvents() {
        UpdateManager.checkUpdate(shareInfo.getSrcId(), eventListener, true);
    }

    /**
     * The XOR makes this act only on a real change, so onVisibilityChange fires once per
     * transition. Example: the panel is VISIBLE and visible is true, so true ^ true is false and
     * nothing happens. INVISIBLE counts as not visible, so a request to hide an INVISIBLE panel
     * leaves it INVISIBLE rather than GONE.
     */
    private void setPanelVisible(boolean visible) {
        if (((rootView.getVisibility() == View.VISIBLE) ^ visible)) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
            callback.onVisibilityChange(visible);
        }
    }

    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The cast requires the panel's parent to be a RelativeLayout; any other parent's layout
     * params throw ClassCastException here.
     */
    public void setHeight(int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        lp.height = height;
        rootView.setLayoutParams(lp);
    }

    /**
     * Works with any parent whose layout params extend MarginLayoutParams; only the top margin
     * changes.
     */
    public void setTopMargin(int topMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        lp.topMargin = topMargin;
        rootView.setLayoutParams(lp);
    }

    /**
     * A single click listener goes on whichever control the active UI shows: the progress ring in
     * the new UI, or the icon in the old one.
     */
    private void bindViews() {
        ViewClickListener clickListener = new ViewClickListener(this);
        if (AppConfig.useNewUpdateUi) {
            rootView.findViewById(R.id.update_pbiv_progress).setOnClickListener(clickListener);
        } else {
            rootView.findViewById(R.id.update_icon).setOnClickListener(clickListener);
        }
        tipsView = rootView.findViewById(R.id.update_tips);
        progressBar = (ProgressBar) rootView.findViewById(R.id.update_progress);
        messageText = (TextView) rootView.findViewById(R.id.update_text_msg);
    }

    /**
     * Both conditions are needed: a forced update that cannot start yet does not count as
     * mandatory here.
     */
    public boolean isMandatoryUpdate() {
        return shareInfo.canStartUpdate() && shareInfo.isForceUpdate();
    }

    public boolean isDownloading() {
        return shareInfo.isDownloadingUpdate();
    }

    public boolean isInstalling() {
        return shareInfo.isInstallingUpdate();
    }

    /**
     * Maps "updating" onto the device's busy flag rather than on a separate update state.
     */
    public boolean isUpdating() {
        return shareInfo.isDeviceBusy();
    }

    public int getDownloadProgress() {
        return shareInfo.getUpdateProgress();
    }

    public void startUpdate() {
        shareInfo.startUpdate();
    }

    /**
     * Puts the device back into the waiting state before notifying the callback, so a callback
     * that calls updateView sees the reset state; a null callback is tolerated here.
     */
    public void onUpdateCancelled() {
        shareInfo.resetToWaitingUpdate();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Only stores the progress on the device; the panel shows it after the next updateView call.
     */
    public void onDownloadProgress(DownloadProgressInfo progress) {
        shareInfo.setDownloadProgress(progress);
    }
}
