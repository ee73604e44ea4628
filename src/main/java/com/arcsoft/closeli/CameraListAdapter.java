/*
 * Feeds the main page's camera list: each row comes from a CameraHolder in owner.cameraItems, and
 * getView binds that holder's grid or list view to its CameraDevice. The layout type read from
 * owner.cameraListView, where 0 is treated as grid, picks the holder view, the thumbnail size
 * formula and most icon variants. Each bind first resets the optional indicators, then one status
 * chain (downloading, installing, busy, offline, schedule off, update pending, online) decides
 * which blocks, icons and listeners show. User taps on the power switch or update icon are routed
 * back to owner, and the badge size measured once is kept in itemSize for every later grid row.
 */
package com.arcsoft.closeli;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PtzUtils;
import com.loosafe17see.ali.R;

/**
 * Holds no camera data of its own: count, items and rows all read owner.cameraItems, so a change
 * to that list shows only once the list asks for its rows again.
 */
class CameraListAdapter extends BaseAdapter {
	/**
	 * Side length in pixels for the service badge in grid rows; it is 0 until the first badge has
	 * been measured by the layout listener in getView, after which every grid row reuses it
	 * instead of measuring again.
	 */
	int itemSize = 0;
	
	@Override
	public Object getItem(int location) {
		return this.getCameraAt(location);
	}

	@Override
	public int getCount() {
		return this.owner.cameraItems.size();
	}

	public CameraHolder getCameraAt(int location) {
		CameraHolder cameraHolder = null;
		// A location at or past the end, such as 3 when two cameras are listed, gives null instead
		// of failing, and getView then returns null for that row.
		if (location < owner.cameraItems.size()) {
			cameraHolder = owner.cameraItems.get(location);
		}
		return cameraHolder;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, not camera identities, so the same id can name a different
		// camera after cameraItems is reordered.
		return position;
	}

	@Override
	public synchronized View getView(int pos, View convertView, ViewGroup parent) {
		// convertView is not used: each CameraHolder keeps its own views, so the row returned is
		// always that holder's view for the current layout type.
		CameraHolder holder = this.getCameraAt(pos);
		
		if (holder != null) {
			final CameraDevice device = holder.camera;
			device.addProgressListener(this.owner.xmppListener);
			
			final boolean isGrid = this.owner.cameraListView.getCameraListType() == 0;
			final CameraItemView item = holder.pickView(isGrid);

			// The view is bound on first use, while rootView is still null; devices whose model
			// contains "Gateway" are bound again on every call.
			if (item.rootView == null || device.getModel().contains("Gateway")) {
    			item.bindCamera(this.owner.context.getApplicationContext(), device, isGrid);
			}

			if (isGrid) {
				int margin = owner.getResources().getDimensionPixelSize(R.dimen.camera_item_small_margin_left);
				// Two fifths of the screen width after the margin, e.g. a 1080 px screen with a 40
				// px margin gives (1080 - 40) * 2 / 5 = 416 px wide and 416 * 9 / 16 = 234 px
				// high, a 16:9 area.
				int thumbnailAreaWidth = (DeviceUtils.getScreenWidth(this.owner.context) - margin) * 2 / 5;
				// A zero or negative width, such as a screen narrower than the margin, leaves the
				// layout params as they were.
				if (thumbnailAreaWidth > 0) {
					Logger.log("ThumbnailTest", "thumbnail_area_width: " + thumbnailAreaWidth);
					ViewGroup.LayoutParams param = item.thumbnailArea.getLayoutParams();
					param.width = thumbnailAreaWidth;
					
					Bitmap preview = device.getPreviewBitmap();
					if (preview != null) {
						param.height = thumbnailAreaWidth * 9 / 16;
					}
					else {
						param.height = thumbnailAreaWidth * 9 / 16;
					}
					item.thumbnailArea.setLayoutParams(param);
				}
			}
			else {
				int margin = 0;
				int margin2 = 0;
				// With compactLayout both values stay 0, so the list thumbnail spans the full
				// screen width.
				if (!AppConfig.compactLayout) {
					margin = owner.getResources().getDimensionPixelSize(R.dimen.camera_item_large_margin_horizontal);
					margin2 = owner.getResources().getDimensionPixelSize(R.dimen.camera_item_large_frame_stroke_width);
				}
				margin += margin2;
				// The margin plus frame stroke is doubled to cover both sides, e.g. 16 + 2 = 18,
				// then 36, so a 1080 px screen gives 1044 px wide and 1044 * 9 / 16 = 587 px high
				// after integer division.
				margin += margin;
				int thumbnailAreaWidth = DeviceUtils.getScreenWidth(this.owner.context) - margin;
				if (thumbnailAreaWidth > 0) {
					ViewGroup.LayoutParams param = item.thumbnailArea.getLayoutParams();
					param.width = thumbnailAreaWidth;
					
					Bitmap preview = device.getPreviewBitmap();
					if (preview != null) {
						param.height = thumbnailAreaWidth * 9 / 16;
					}
					else {
						param.height = thumbnailAreaWidth * 9 / 16;
					}
					item.thumbnailArea.setLayoutParams(param);
				}
			}
			item.nameText.setText(device.getName());

			boolean isDvr = device.isPartialRelay();
			item.motionIcon.setVisibility(isDvr ? View.VISIBLE : View.GONE);
			item.soundIcon.setVisibility(device.isSdCardPlayback() ? View.VISIBLE : View.GONE);
			
			// A holder's views persist between calls, so every optional indicator is reset here
			// before the status branches below show the ones that apply.
			item.changeWifiText.setVisibility(View.GONE);
			item.cacheIcon.setVisibility(View.GONE);
			item.iconImage.setVisibility(View.GONE);
			item.iconText.setVisibility(View.GONE);
			item.turnOnSwitch.setVisibility(View.GONE);
			item.updateBlock.setVisibility(View.GONE);
	 		item.updateNewBlock.setVisibility(View.GONE);
			item.updateOldBlock.setVisibility(View.GONE);
			item.updateIcon.setVisibility(View.GONE);
			item.dvrIcon.setVisibility(View.GONE);
			item.motionIcon.setVisibility(isDvr ? View.VISIBLE : View.GONE);
			item.soundIcon.setVisibility(device.isSdCardPlayback() ? View.VISIBLE : View.GONE);
			item.sharedFromText.setVisibility(device.isPrivateShare() ? View.VISIBLE : View.GONE);
			if (item.changeWifiExView != null) {
				item.changeWifiExView.setVisibility(View.GONE);
			}
			// While an update is downloading, installing, forced or the device is busy, the clips
			// block stays visible but disabled; it is hidden for shared devices and for devices
			// with an update pending.
			if (AppConfig.showUpdateButton) {
				if (device.isDownloadingUpdate() || device.isInstallingUpdate() || device.isDeviceBusy() || device.isForceUpdate()) {
					item.myClipsBlock.setEnabled(false);
				}
				else {
					item.myClipsBlock.setEnabled(true);
				}
				item.myClipsBlock.setVisibility((device.isPrivateShare() || device.isHaveUpdate()) ? View.GONE : View.VISIBLE);
			}
			// No badge unless the device has positive service days and getServiceIcon maps them to
			// a drawable; any other result is 0 and leaves dvrIcon hidden from the reset above.
			if (AppConfig.showServiceBadge && device.getServiceDays() > 0) {
				int srvIcon = getServiceIcon(device);
				if (srvIcon > 0) {
					// 显示
					item.dvrIcon.setVisibility(View.VISIBLE);
					item.dvrIcon.setImageResource(srvIcon);
					if(isGrid) {
						// Once a size is known the badge params are changed only when they differ,
						// which avoids a new layout request on every bind.
						if(itemSize > 0) {
							LayoutParams params = item.dvrIcon.getLayoutParams();
							if(params.height != itemSize || params.width != itemSize) {
								params.height = itemSize;
								params.width = itemSize;
								item.dvrIcon.setLayoutParams(params);
							}
						} else {
							// size the badge as a square once the layout is known
							item.dvrIcon.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {									
								@Override
								public void onGlobalLayout() {
									// The listener removes itself on its first call, so it
									// measures the badge once; each bind made before itemSize is
									// set adds its own listener.
									item.dvrIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									LayoutParams params = item.dvrIcon.getLayoutParams();
									if(params!=null) {
										// The shorter side wins, e.g. a 48x40 badge becomes 40x40
										// and itemSize becomes 40 for every later grid row.
										params.height = item.dvrIcon.getHeight()>item.dvrIcon.getWidth()?item.dvrIcon.getWidth():item.dvrIcon.getHeight();
										params.width = params.height;
										itemSize = params.height;
										item.dvrIcon.setLayoutParams(params);
									}
								}
							});
						}
					}
				}
			}
			// Only the first matching status applies, in this order: downloading, installing,
			// busy, then offline, schedule off, update pending, online; the update states come
			// first so they override the online and offline views.
			if (device.isDownloadingUpdate()) {
				Logger.log("TestStatus", String.format("%s is downloading", device.getName()));

				item.updateBlock.setVisibility(View.VISIBLE);
				// superPowerEnabled picks the newer progress block, which is handed the device
				// itself and a phase text and color, over the older bar that is set to
				// getUpdateProgress once per bind.
				if (AppConfig.superPowerEnabled) {
					item.updateNewBlock.setVisibility(View.VISIBLE);
					item.updatePhaseNewText.setDevice(device);
					item.updatePhaseNewText.setOrignalText(owner.getString(R.string.homepage_update_load_superpower));
					item.updateProgressNew.setImageResource(getUpdatingIcon());
					item.updateProgressNew.setProgressBarColor(owner.context.getResources().getColor(R.color.clr_download_progress));
					item.updateProgressNew.setDevice(device);
				} else {
					item.updateOldBlock.setVisibility(View.VISIBLE);
					item.updatePhaseText.setText(R.string.homepage_update_downloading);
					item.updateProgress.setProgress(device.getUpdateProgress());
					item.iconImage.setImageResource(getUpdatingIcon());
					item.iconImage.setVisibility(View.VISIBLE);
				}
				// A null bitmap clears the thumbnail and leaves the thumbnail background color
				// behind the centered state icon.
				applyThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
				item.iconText.setText(this.owner.context.getString(R.string.homepage_camera_list_update));
				item.iconText.setVisibility(View.GONE);
				item.turnOnSwitch.setVisibility(View.GONE);
				item.loadingView.setVisibility(View.GONE);
				item.updateIcon.setVisibility(View.GONE);
			} else if (device.isInstallingUpdate()) {
				Logger.log("TestStatus", String.format("%s is installing", device.getName()));

				item.updateBlock.setVisibility(View.VISIBLE);
				if (AppConfig.superPowerEnabled) {
					item.updateNewBlock.setVisibility(View.VISIBLE);
					item.updatePhaseNewText.setDevice(device);
					item.updatePhaseNewText.setOrignalText(owner.getString(R.string.homepage_update_gain_superpower));
					item.updateProgressNew.setImageResource(getUpdatingIcon());
					item.updateProgressNew.setProgressBarColor(owner.context.getResources().getColor(R.color.clr_install_progress));
					item.updateProgressNew.setDevice(device);
				} else {
					item.updateOldBlock.setVisibility(View.VISIBLE);
					item.updatePhaseText.setText(R.string.homepage_update_installing);
					// The bar shows at least 5 while installing, e.g. a reported 0 shows 5 and 40
					// shows 40, so the bar is never empty during this phase.
					item.updateProgress.setProgress(Math.max(5, device.getUpdateProgress()));
					item.iconImage.setImageResource(getUpdatingIcon());
					item.iconImage.setVisibility(View.VISIBLE);
				}
				applyThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
				item.iconText.setText(this.owner.context.getString(R.string.homepage_camera_list_update));
				item.iconText.setVisibility(View.GONE);
				item.turnOnSwitch.setVisibility(View.GONE);
				item.loadingView.setVisibility(View.GONE);
				item.updateIcon.setVisibility(View.GONE);
			} else if (device.isDeviceBusy()) {
				Logger.log("TestStatus", String.format("%s is off by update", device.getName()));

				applyThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
				item.turnOnSwitch.setVisibility(View.GONE);
				item.loadingView.setVisibility(View.GONE);
				item.updateIcon.setVisibility(View.GONE);

				item.updateBlock.setVisibility(View.VISIBLE);
				if (AppConfig.superPowerEnabled) {
					item.updateNewBlock.setVisibility(View.VISIBLE);
					item.updatePhaseNewText.setDevice(device);
					item.updatePhaseNewText.setOrignalText(owner.getString(R.string.homepage_update_unleashing_superpower));
					item.updateProgressNew.setImageResource(getUpdatingIcon());
					item.updateProgressNew.setProgressBarColor(owner.context.getResources().getColor(R.color.clr_download_progress));
					item.updateProgressNew.setDevice(device);
				} else {
					// Without superPowerEnabled a busy device shows only the updating icon and
					// text, not a progress bar.
					item.updateOldBlock.setVisibility(View.GONE);
					item.iconImage.setImageResource(getUpdatingIcon());
					item.iconImage.setVisibility(View.VISIBLE);
					item.iconText.setText(this.owner.context.getString(R.string.homepage_updating));
					item.iconText.setVisibility(View.VISIBLE);
				}
			} else {
				// Offline is checked before readiness and update status, so an offline device
				// always gets the disconnected icon and text whatever else it reports.
				if (!device.isOnline()) {
					Logger.log("TestStatus", String.format("%s is offline", device.getName()));

					applyThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
					item.iconImage.setImageResource(getDisconnectedIcon());
					item.iconImage.setVisibility(View.VISIBLE);
					// Models containing "Doorbell" get their own disconnect text; every other
					// model shares the camera text.
					if (device.getModel().contains("Doorbell")) {
						item.iconText.setText(this.owner.context.getString(R.string.homepage_camera_list_doorbell_disconnect));
					}
					else {
						item.iconText.setText(this.owner.context.getString(R.string.homepage_camera_list_disconnect));
					}
					item.iconText.setVisibility(View.VISIBLE);
					item.turnOnSwitch.setVisibility(View.GONE);
					item.updateIcon.setVisibility(View.GONE);
					
					// The Wi-Fi change link is offered only for devices not shared with this user
					// and only when both cloud flags are on; in grid, updateIcon's visibility
					// chooses between the extended view and the plain text.
					if (AppConfig.showCloudButton && AppConfig.showCloudBackup && !device.isPrivateShare()) {
						if (isGrid) {
							if (item.updateIcon.getVisibility() == View.VISIBLE) {
								item.changeWifiExView.setVisibility(View.VISIBLE);
								item.changeWifiText.setVisibility(View.GONE);
							}
							else {
								item.changeWifiExView.setVisibility(View.GONE);
								item.changeWifiText.setVisibility(View.VISIBLE);
							}
						}
						else {
							item.changeWifiText.setVisibility(View.VISIBLE);
						}
					}
					item.loadingView.setVisibility(View.GONE);
				} else if (!device.isDeviceReady()) {
					Logger.log("TestStatus", String.format("%s is schedule off", device.getName()));

					applyThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
					item.iconImage.setImageResource(getStandbyIcon());
					if(isGrid) {
						item.iconImage.setVisibility(View.GONE);
					}
					else {
						item.iconImage.setVisibility(View.VISIBLE);
					}

					item.iconText.setText(this.owner.context.getString(R.string.homepage_camera_list_off));
					item.iconText.setVisibility(View.VISIBLE);
					// A shared device shows its shared-from label in place of the power switch, so
					// only its own user can turn it on here.
					if (device.isPrivateShare()) {
						item.turnOnSwitch.setVisibility(View.GONE);
						item.sharedFromText.setVisibility(View.VISIBLE);
					} else {
						item.sharedFromText.setVisibility(View.GONE);
						item.turnOnSwitch.setVisibility(View.VISIBLE);
						// The switch is reset to off before the new listener is attached, so this
						// reset is not reported through the listener set below.
						item.turnOnSwitch.setChecked(false);
						item.turnOnSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Flipping the switch passes the device, this row and the new
								// state to owner.confirmSwitchCommand, which decides what happens
								// next.
								owner.confirmSwitchCommand(device, item, isChecked);
							}
						});
					}
					item.loadingView.setVisibility(View.GONE);
					item.updateIcon.setVisibility(View.GONE);
				} else if (device.isHaveUpdate()) {
					if (device.isOnline()) {
						// Without a preview bitmap the row shows the loading view instead of a
						// thumbnail.
						if (device.getPreviewBitmap() != null) {
							applyThumbnail(item.thumbnailImage, device.getPreviewBitmap(), ScaleType.FIT_XY);
							item.loadingView.setVisibility(View.GONE);
							// A reconnecting device keeps its last preview but shows the occupy
							// icon over it.
							if (device.isReconnecting()) {
								item.cacheIcon.setVisibility(View.VISIBLE);
								item.cacheIcon.setImageResource(getOccupyIcon());
							} else {
								item.cacheIcon.setVisibility(View.GONE);
							}
						} else {
							item.loadingView.setVisibility(View.VISIBLE);
						}
						
						if (device.isPrivateShare()) {
							item.updateIcon.setVisibility(View.GONE);
							item.sharedFromText.setVisibility(View.VISIBLE);
						}
						else {
							item.sharedFromText.setVisibility(View.GONE);
							item.updateIcon.setVisibility(View.VISIBLE);
							item.updateIcon.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// A tap does nothing unless the device reports it can start an
									// update; otherwise owner shows the update dialog with false
									// as its second argument.
									if (device.canStartUpdate()) {
										owner.showCameraUpdateDialog(device, false);
									}
								}
							});
						}
						
						item.iconImage.setVisibility(View.GONE);
						item.iconText.setVisibility(View.GONE);
					} else {
						applyThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
						item.iconImage.setImageResource(getDisconnectedIcon());
						item.iconImage.setVisibility(View.VISIBLE);
						if (device.getModel().contains("Doorbell")) {
							item.iconText.setText(this.owner.context.getString(R.string.homepage_camera_list_doorbell_disconnect));
						}
						else {
							item.iconText.setText(this.owner.context.getString(R.string.homepage_camera_list_disconnect));
						}
						item.iconText.setVisibility(View.VISIBLE);
						if (AppConfig.showCloudButton && AppConfig.showCloudBackup && !device.isPrivateShare()) {
							if (isGrid) {
								if (item.updateIcon.getVisibility() == View.VISIBLE) {
									item.changeWifiExView.setVisibility(View.VISIBLE);
									item.changeWifiText.setVisibility(View.GONE);
								}
								else {
									item.changeWifiExView.setVisibility(View.GONE);
									item.changeWifiText.setVisibility(View.VISIBLE);
								}
							}
							else {
								item.changeWifiText.setVisibility(View.VISIBLE);
							}
						}
						item.loadingView.setVisibility(View.GONE);
					}
				} else if (device.isOnline()) {
					if (device.getPreviewBitmap() != null) {
						// With usePtzFit on, devices without a valid PTZ feature are stretched to
						// fill the frame; all other devices keep their aspect ratio inside it.
						if(AppConfig.usePtzFit && !PtzUtils.isValidPtzFeature(device.getPtzFeature()))
							applyThumbnail(item.thumbnailImage, device.getPreviewBitmap(), ScaleType.FIT_XY);
						else
							applyThumbnail(item.thumbnailImage, device.getPreviewBitmap(), ScaleType.FIT_CENTER);
						item.loadingView.setVisibility(View.GONE);
						if (device.isReconnecting()) {
							item.cacheIcon.setVisibility(View.VISIBLE);
							item.cacheIcon.setImageResource(getOccupyIcon());
						} else {
							item.cacheIcon.setVisibility(View.GONE);
						}
					} else {
						item.loadingView.setVisibility(View.VISIBLE);
					}
					item.iconImage.setVisibility(View.GONE);
					item.iconText.setVisibility(View.GONE);					
				} else {
					applyThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
					item.iconImage.setImageResource(getDisconnectedIcon());
					item.iconImage.setVisibility(View.VISIBLE);
					if (device.getModel().contains("Doorbell")) {
						item.iconText.setText(this.owner.context.getString(R.string.homepage_camera_list_doorbell_disconnect));
					}
					else {
						item.iconText.setText(this.owner.context.getString(R.string.homepage_camera_list_disconnect));
					}
					item.iconText.setVisibility(View.VISIBLE);
					if (AppConfig.showCloudButton && AppConfig.showCloudBackup && !device.isPrivateShare()) {
						if (isGrid) {
							if (item.updateIcon.getVisibility() == View.VISIBLE) {
								item.changeWifiExView.setVisibility(View.VISIBLE);
								item.changeWifiText.setVisibility(View.GONE);
							}
							else {
								item.changeWifiExView.setVisibility(View.GONE);
								item.changeWifiText.setVisibility(View.VISIBLE);
							}
						}
						else {
							item.changeWifiText.setVisibility(View.VISIBLE);
						}
					}
					item.loadingView.setVisibility(View.GONE);
				}
			}
			
			if (isGrid) {
				// Both layouts widen the touch area of the Wi-Fi change text by 10 on each side
				// through the owner.
				this.owner.expandTouchArea(item.changeWifiText, 10, 10, 10, 10);
			} else {
			    this.owner.expandTouchArea(item.changeWifiText, 10, 10, 10, 10);
			}
			return item.rootView;
		}
		// Reached only when getCameraAt found no holder for this position.
		return null;
	}
	
	private void applyThumbnail(ImageView thumbnailImage, Bitmap bmp, ScaleType scaleType) {
		// The background turns black only for a bitmap that is not exactly 16:9, e.g. 640x480
		// gives 5760 against 7680 and turns black, while 1280x720 gives 11520 on both sides and a
		// null bitmap keeps the thumbnail color.
		boolean replaceBackground = bmp != null && ((bmp.getWidth() * 9) != (bmp.getHeight() * 16));
		thumbnailImage.setBackgroundColor(owner.getResources().getColor(replaceBackground ? R.color.clr_black : R.color.clr_camera_item_thumbnail_bg));
		thumbnailImage.setImageBitmap(bmp);
		thumbnailImage.setScaleType(scaleType);
	}
	
	private int getDisconnectedIcon() {
		// Like the other icon getters, this reads the layout type on each call and returns one of
		// two drawables, the first for type 0.
		return this.owner.cameraListView.getCameraListType() == 0 ? R.drawable.ico_list_disconnected : R.drawable.ico_grid_disconnected;
	}
	
	private int getStandbyIcon() {
		return this.owner.cameraListView.getCameraListType() == 0 ? R.drawable.ico_list_standby : R.drawable.ico_grid_standby;
	}

	private int getOccupyIcon() {
		return this.owner.cameraListView.getCameraListType() == 0 ? R.drawable.someone_occupy_s : R.drawable.someone_occupy_l;
	}

	private int getUpdatingIcon() {
		// superPowerEnabled switches to the picture variants used by the newer progress view; each
		// set still has one drawable per layout type.
		if (AppConfig.superPowerEnabled) {
			return this.owner.cameraListView.getCameraListType() == 0 ? R.drawable.pic_update_s : R.drawable.pic_update;
		}
		else {
			return this.owner.cameraListView.getCameraListType() == 0 ? R.drawable.ico_list_updating : R.drawable.ico_grid_updating;
		}
	}

	/**
	 * 获取服务期icon
	 */
	private int getServiceIcon(CameraDevice camera){
		// 0 means no badge: expired or trial service returns it at once, and only exactly 1, 11 or
		// 21 days map to a drawable, so 10 days gives 0.
		int icon = 0; // 不显示
		if(camera.isExpired() || camera.isTrial()){
			return icon;
		}
		// Type 1 uses the main_ drawables and any other type the mark_ drawables.
		if(owner.cameraListView.getCameraListType() == 1){
			if(camera.getServiceDays() == 1){
				icon = R.drawable.main_1day;
			}else if(camera.getServiceDays() == 11){
				icon = R.drawable.main_11day;
			}else if(camera.getServiceDays() == 21){
				icon = R.drawable.main_21day;
			}
		}else{
			if(camera.getServiceDays() == 1){
				icon = R.drawable.mark_1day;
			}else if(camera.getServiceDays() == 11){
				icon = R.drawable.mark_11day;
			}else if(camera.getServiceDays() == 21){
				icon = R.drawable.mark_21day;
			}
		}
		return icon;
	}
	
	/**
	 * Page whose cameraItems, cameraListView, context and resources every method here reads.
	 */
	final MainPhonePage owner;
	CameraListAdapter(MainPhonePage mainPhonePage) {
		this.owner = mainPhonePage;
	}

}
