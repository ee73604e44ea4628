/*
 * Builds the camera grid's cells from a list of CameraSlot entries. Each slot keeps its own
 * CameraGridHolder, so convertView is never used: a cell is built the first time its slot is
 * shown, and its cached root is returned after that. The add-camera placeholder slot becomes a
 * footer with add and experience-video buttons, wired once. Every other slot is restyled on each
 * getView call from its device's state, tested in a fixed order: downloading, installing, busy,
 * offline, not ready, update available, online, else disconnected. AppConfig flags switch whole
 * parts of a cell on or off.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;

import java.util.List;

public class CameraListAdapter extends BaseAdapter {

    /**
     * Owning page. It supplies the activity, strings, the refresh callback and view positioning,
     * and gives the footer listeners openAddCamera and gridAdapter.
     */
    final MainTabletPage host;
    /**
     * Slots in display order. getItemId is the position, so an id belongs to a place in the grid,
     * not to a camera.
     */
    List<CameraSlot> items;

    public CameraListAdapter(MainTabletPage host, List items, int mode) {
        this.host = host;
        this.items = items;
    }

    /**
     * Replaces only the list reference. Holders cached in the slots move with them, so a slot
     * keeps its cell across lists.
     */
    public void setItems(List<CameraSlot> items, int mode) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A null list or a position at or past the end yields null, e.g. position 5 of a 5-slot list,
     * and getView then returns a null view.
     */
    public CameraSlot getCamera(int position) {
        return items != null && position < items.size() ?
                items.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getCamera(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only a plan that is neither expired nor trial gets a badge, and only at exactly 1, 11 or 21
     * service days. Any other count, such as 7 or 20, returns 0, which getView treats as no badge.
     */
    private int getServiceBadge(CameraDevice dev) {
        int resId = 0;
        if (!dev.isExpired() && !dev.isTrial()) {
            if (dev.getServiceDays() == 1) {
                resId = R.drawable.main_1day;
            } else if (dev.getServiceDays() == 11) {
                resId = R.drawable.main_11day;
            } else if (dev.getServiceDays() == 21) {
                resId = R.drawable.main_21day;
            }
        }
        return resId;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        CameraSlot item = getCamera(position);
        if (item != null) {
            // The footer holder is set up only once, and later calls return its cached root
            // unchanged. The experience banner therefore stays as first decided until
            // RemoveExperienceClickListener hides it.
            if (item.device.isAddCameraPlaceholder()) {
                if (item.view == null) {
                    item.view = new CameraGridHolder(host, host.activity, item.device);
                    item.view.root.findViewById(R.id.rl_tbgrid_item).setVisibility(View.GONE);
                    item.view.root.findViewById(R.id.rl_tbgrid_add_camera).setVisibility(View.VISIBLE);
                    item.view.root.findViewById(R.id.iv_footer_add).setOnClickListener(new AddCameraClickListener(this));
                    PreferenceStore store = PreferenceStore.getPreferences(host.activity, "GeneralInfo");
                    // A missing preference reads as true, so the banner shows until its close
                    // button commits false.
                    boolean isFirstRefresh = store.getBoolean("com.loosafe17see.ali.ExperienceHemuRecordedVideo", true);
                    // Both the global flag and the stored preference must be true. With either one
                    // false, the banner area is hidden and its buttons get no listeners.
                    if (AppConfig.experienceVideoEnabled && isFirstRefresh) {
                        item.view.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(View.VISIBLE);
                        item.view.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video).setOnClickListener(new ExperienceVideoClickListener(this));
                        item.view.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video_btn_close).setOnClickListener(new RemoveExperienceClickListener(this, store, item));
                    } else {
                        item.view.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(View.GONE);
                    }
                }

                view = item.view.root;
            } else {
                // A new holder shows the camera layout and hides the footer layout. A reused
                // holder only has resetVisibility run before the state branches below set it up
                // again.
                if (item.view == null) {
                    item.view = new CameraGridHolder(host, host.activity, item.device);
                    item.view.root.findViewById(R.id.rl_tbgrid_item).setVisibility(View.VISIBLE);
                    item.view.root.findViewById(R.id.rl_tbgrid_add_camera).setVisibility(View.GONE);
                } else {
                    item.view.resetVisibility();
                }

                // Runs on every pass for this slot, not only when the holder is built.
                item.device.addProgressListener(host.refreshCallback);
                // Hidden at the start of each pass. Only the disconnected branches show it again,
                // and only when both change-Wi-Fi flags are on and the camera isn't a private
                // share.
                item.view.changeWifi.setVisibility(View.GONE);
                item.view.name.setText(item.device.getName());

                // Each of the two indicator icons is set from one device flag on every pass, so a
                // reused cell never keeps an old indicator.
                if (item.device.isPartialRelay()) {
                    item.view.motionIcon.setVisibility(View.VISIBLE);
                } else {
                    item.view.motionIcon.setVisibility(View.GONE);
                }

                if (item.device.isSdCardPlayback()) {
                    item.view.soundIcon.setVisibility(View.VISIBLE);
                } else {
                    item.view.soundIcon.setVisibility(View.GONE);
                }

                // With clips on, My Clips is disabled while the device downloads or installs an
                // update, must force-update, or is busy. A camera in the middle of a download, for
                // example, shows a disabled button.
                if (AppConfig.clipsEnabled) {
                    item.view.clipsLayout.setVisibility(View.VISIBLE);
                    item.view.myClips.setEnabled(!item.device.isDownloadingUpdate()
                            && !item.device.isInstallingUpdate()
                            && !item.device.isForceUpdate()
                            && !item.device.isDeviceBusy());
                } else {
                    // With clips off, only the divider and button are hidden. clipsLayout is left
                    // as it is, and the badge block below may still show it.
                    item.view.clipDivider.setVisibility(View.GONE);
                    item.view.myClips.setVisibility(View.GONE);
                }

                // A badge needs the flag on, positive service days and a drawable from
                // getServiceBadge. For example, 11 days on an unexpired paid plan shows main_11day
                // and forces clipsLayout visible, while 5 days or a trial hides the icon.
                if (AppConfig.serviceBadgeEnabled && item.device.getServiceDays() > 0) {
                    int resId = getServiceBadge(item.device);
                    if (resId > 0) {
                        item.view.clipsLayout.setVisibility(View.VISIBLE);
                        item.view.dvrIcon.setVisibility(View.VISIBLE);
                        item.view.dvrIcon.setImageResource(resId);
                    } else {
                        item.view.dvrIcon.setVisibility(View.GONE);
                    }
                } else {
                    item.view.dvrIcon.setVisibility(View.GONE);
                }

                // The state branches are exclusive and tested in this order, so a device that is
                // both downloading and offline is drawn as downloading.
                if (item.device.isDownloadingUpdate()) {
                    Logger.log("TestStatus", String.format("%s is downloading", item.device.getName()));
                    item.view.updateRoot.setVisibility(View.VISIBLE);
                    // With superPowerEnabled, the newer block is handed the device, a label and a
                    // bar color. Otherwise the older block gets a fixed phase string and the
                    // progress value read now.
                    if (AppConfig.superPowerEnabled) {
                        item.view.updateNewBlock.setVisibility(View.VISIBLE);
                        item.view.updatePhaseNew.setDevice(item.device);
                        item.view.updatePhaseNew.setOrignalText(host.getString(R.string.homepage_update_load_superpower));
                        item.view.updateProgressNew.setImageResource(getUpdatingIcon());
                        item.view.updateProgressNew.setProgressBarColor(host.activity.getResources().getColor(R.color.clr_download_progress));
                        item.view.updateProgressNew.setDevice(item.device);
                    } else {
                        item.view.updateProcessing.setVisibility(View.VISIBLE);
                        item.view.phaseText.setText(R.string.homepage_update_downloading);
                        item.view.progressBar.setProgress(item.device.getUpdateProgress());
                        item.view.icon.setImageResource(getUpdatingIcon());
                        item.view.icon.setVisibility(View.VISIBLE);
                    }
                    item.view.cacheIcon.setVisibility(View.GONE);
                    // A null thumbnail replaces any earlier preview for as long as the update
                    // state lasts.
                    item.view.setThumbnail(null, ScaleType.CENTER_INSIDE);
                    item.view.iconText.setVisibility(View.GONE);
                    item.view.iconText.setText(host.activity.getString(R.string.homepage_camera_list_update));
                    item.view.turnOnSwitch.setVisibility(View.GONE);
                    item.view.loading.setVisibility(View.GONE);
                } else if (item.device.isInstallingUpdate()) {
                    Logger.log("TestStatus", String.format("%s is installing", item.device.getName()));
                    item.view.updateRoot.setVisibility(View.VISIBLE);
                    if (AppConfig.superPowerEnabled) {
                        item.view.updateNewBlock.setVisibility(View.VISIBLE);
                        item.view.updatePhaseNew.setDevice(item.device);
                        item.view.updatePhaseNew.setOrignalText(host.getString(R.string.homepage_update_gain_superpower));
                        item.view.updateProgressNew.setImageResource(getUpdatingIcon());
                        // Installing uses its own bar color, while downloading and busy share the
                        // download color.
                        item.view.updateProgressNew.setProgressBarColor(host.activity.getResources().getColor(R.color.clr_install_progress));
                        item.view.updateProgressNew.setDevice(item.device);
                    } else {
                        item.view.updateProcessing.setVisibility(View.VISIBLE);
                        item.view.phaseText.setText(R.string.homepage_update_installing);
                        // Install progress is floored at 5 so the bar is never empty: a reported 0
                        // shows as 5, while 40 stays 40.
                        item.view.progressBar.setProgress(Math.max(5, item.device.getUpdateProgress()));
                        item.view.icon.setImageResource(getUpdatingIcon());
                        item.view.icon.setVisibility(View.VISIBLE);
                    }
                    item.view.cacheIcon.setVisibility(View.GONE);
                    item.view.setThumbnail(null, ScaleType.CENTER_INSIDE);
                    item.view.iconText.setText(host.activity.getString(R.string.homepage_camera_list_update));
                    item.view.iconText.setVisibility(View.GONE);
                    item.view.turnOnSwitch.setVisibility(View.GONE);
                    item.view.loading.setVisibility(View.GONE);
                } else if (item.device.isDeviceBusy()) {
                    Logger.log("TestStatus", String.format("%s is off by update", item.device.getName()));
                    item.view.updateRoot.setVisibility(View.VISIBLE);
                    if (AppConfig.superPowerEnabled) {
                        item.view.updateNewBlock.setVisibility(View.VISIBLE);
                        item.view.updatePhaseNew.setDevice(item.device);
                        item.view.updatePhaseNew.setOrignalText(host.getString(R.string.homepage_update_unleashing_superpower));
                        item.view.updateProgressNew.setImageResource(getUpdatingIcon());
                        item.view.updateProgressNew.setProgressBarColor(host.activity.getResources().getColor(R.color.clr_download_progress));
                        item.view.updateProgressNew.setDevice(item.device);
                    } else {
                        item.view.icon.setImageResource(getUpdatingIcon());
                        item.view.icon.setVisibility(View.VISIBLE);
                        item.view.iconText.setText(host.activity.getString(R.string.homepage_updating));
                        item.view.iconText.setVisibility(View.VISIBLE);
                    }
                    item.view.setThumbnail(null, ScaleType.CENTER_INSIDE);
                    item.view.turnOnSwitch.setVisibility(View.GONE);
                    item.view.loading.setVisibility(View.GONE);
                    item.view.cacheIcon.setVisibility(View.GONE);
                } else if (!item.device.isOnline()) {
                    Logger.log("TestStatus", String.format("%s is offline", item.device.getName()));
                    item.view.setThumbnail(null, ScaleType.CENTER_INSIDE);
                    item.view.icon.setImageResource(getDisconnectedIcon());
                    item.view.icon.setVisibility(View.VISIBLE);
                    // contains is case-sensitive, so only a model name with "Doorbell" in that
                    // exact case gets the doorbell text.
                    if (item.device.getModel().contains("Doorbell")) {
                        item.view.iconText.setText(host.activity.getString(R.string.homepage_camera_list_doorbell_disconnect));
                    } else {
                        item.view.iconText.setText(host.activity.getString(R.string.homepage_camera_list_disconnect));
                    }
                    item.view.iconText.setVisibility(View.VISIBLE);
                    item.view.turnOnSwitch.setVisibility(View.GONE);
                    // Change Wi-Fi needs both config flags on and a camera that isn't a private
                    // share. Otherwise it stays hidden from the reset above.
                    if (AppConfig.changeWifiEnabled && AppConfig.changeWifiAllowed && !item.device.isPrivateShare()) {
                        item.view.changeWifi.setVisibility(View.VISIBLE);
                    }
                    item.view.loading.setVisibility(View.GONE);
                    item.view.cacheIcon.setVisibility(View.GONE);
                } else if (!item.device.isDeviceReady()) {
                    Logger.log("TestStatus", String.format("%s is schedule off", item.device.getName()));
                    item.view.setThumbnail(null, ScaleType.CENTER_INSIDE);
                    item.view.icon.setImageResource(getStandbyIcon());
                    item.view.icon.setVisibility(View.VISIBLE);
                    item.view.iconText.setText(host.activity.getString(R.string.homepage_camera_list_off));
                    item.view.iconText.setVisibility(View.VISIBLE);
                    if (item.device.isPrivateShare()) {
                        item.view.turnOnSwitch.setVisibility(View.GONE);
                    } else {
                        item.view.turnOnSwitch.setVisibility(View.VISIBLE);
                        item.view.turnOnSwitch.setChecked(false);
                    }
                    item.view.loading.setVisibility(View.GONE);
                    item.view.cacheIcon.setVisibility(View.GONE);
                } else if (item.device.isHaveUpdate()) {
                    if (item.device.isOnline()) {
                        // With a preview, the spinner is hidden and a reconnecting device gets the
                        // occupied icon. With no preview yet, only the spinner shows.
                        if (item.device.getPreviewBitmap() != null) {
                            item.view.setThumbnail(item.device.getPreviewBitmap(), ScaleType.FIT_XY);
                            item.view.loading.setVisibility(View.GONE);
                            if (item.device.isReconnecting()) {
                                item.view.cacheIcon.setVisibility(View.VISIBLE);
                                item.view.cacheIcon.setImageResource(getOccupiedIcon());
                            } else {
                                item.view.cacheIcon.setVisibility(View.GONE);
                            }
                        } else {
                            item.view.loading.setVisibility(View.VISIBLE);
                            item.view.cacheIcon.setVisibility(View.GONE);
                        }
                        item.view.icon.setVisibility(View.GONE);
                        item.view.iconText.setVisibility(View.GONE);
                        if (item.device.isPrivateShare()) {
                            item.view.updateBtnArea.setVisibility(View.GONE);
                        } else {
                            item.view.updateBtnArea.setVisibility(View.VISIBLE);
                        }
                    } else {
                        item.view.setThumbnail(null, ScaleType.CENTER_INSIDE);
                        item.view.icon.setImageResource(getDisconnectedIcon());
                        item.view.icon.setVisibility(View.VISIBLE);
                        if (item.device.getModel().contains("Doorbell")) {
                            item.view.iconText.setText(host.activity.getString(R.string.homepage_camera_list_doorbell_disconnect));
                        } else {
                            item.view.iconText.setText(host.activity.getString(R.string.homepage_camera_list_disconnect));
                        }
                        item.view.iconText.setVisibility(View.VISIBLE);
                        item.view.turnOnSwitch.setVisibility(View.GONE);
                        if (AppConfig.changeWifiEnabled && AppConfig.changeWifiAllowed && !item.device.isPrivateShare()) {
                            item.view.changeWifi.setVisibility(View.VISIBLE);
                        }
                        item.view.loading.setVisibility(View.GONE);
                        item.view.cacheIcon.setVisibility(View.GONE);
                    }
                } else if (item.device.isOnline()) {
                    if (item.device.getPreviewBitmap() != null) {
                        item.view.setThumbnail(item.device.getPreviewBitmap(), ScaleType.FIT_XY);
                        item.view.loading.setVisibility(View.GONE);
                        if (item.device.isReconnecting()) {
                            item.view.cacheIcon.setVisibility(View.VISIBLE);
                            item.view.cacheIcon.setImageResource(getOccupiedIcon());
                        } else {
                            item.view.cacheIcon.setVisibility(View.GONE);
                        }
                    } else {
                        item.view.loading.setVisibility(View.VISIBLE);
                        item.view.cacheIcon.setVisibility(View.GONE);
                    }
                    item.view.icon.setVisibility(View.GONE);
                    item.view.iconText.setVisibility(View.GONE);
                    item.view.turnOnSwitch.setVisibility(View.GONE);
                } else {
                    item.view.setThumbnail(null, ScaleType.CENTER_INSIDE);
                    item.view.icon.setImageResource(getDisconnectedIcon());
                    item.view.icon.setVisibility(View.VISIBLE);
                    if (item.device.getModel().contains("Doorbell")) {
                        item.view.iconText.setText(host.activity.getString(R.string.homepage_camera_list_doorbell_disconnect));
                    } else {
                        item.view.iconText.setText(host.activity.getString(R.string.homepage_camera_list_disconnect));
                    }
                    item.view.iconText.setVisibility(View.VISIBLE);
                    item.view.turnOnSwitch.setVisibility(View.GONE);
                    if (AppConfig.changeWifiEnabled && AppConfig.changeWifiAllowed && !item.device.isPrivateShare()) {
                        item.view.changeWifi.setVisibility(View.VISIBLE);
                    }
                    item.view.loading.setVisibility(View.GONE);
                    item.view.cacheIcon.setVisibility(View.GONE);
                }
                // Called after every branch, so the change-Wi-Fi view is positioned whether or not
                // it ended up visible. 10 is passed for each of the four values.
                host.postViewPosition(item.view.changeWifi, 10, 10, 10, 10);

                view = item.view.root;
            }
        }

        // Null when the position has no slot.
        return view;
    }

    private int getDisconnectedIcon() {
        return R.drawable.ico_grid_disconnected;
    }

    private int getStandbyIcon() {
        return R.drawable.ico_grid_standby;
    }

    private int getOccupiedIcon() {
        return R.drawable.someone_occupy_l;
    }

    /**
     * Chosen by the same flag as the update layout, so the icon matches the block it sits in.
     */
    private int getUpdatingIcon() {
        return AppConfig.superPowerEnabled ? R.drawable.pic_update : R.drawable.ico_grid_updating;
    }
}
