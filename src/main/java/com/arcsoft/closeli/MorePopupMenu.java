/*
 * Builds and shows a small overflow menu in an AlertDialog whose content is one inflated layout.
 * The constructor inflates the layout, wires the four menu items to one click listener and creates
 * the dialog. show then stores the listener, applies the item set for a PopupMenuMode, and sizes
 * and places the window under the right edge of an anchor view. An item click or an hdsd switch
 * change dismisses the dialog before the listener hears of it, and setHdsdChecked changes the
 * switch without going through that path.
 */
package com.arcsoft.closeli;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.loosafe17see.ali.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MorePopupMenu {

	private Context context;
	/**
	 * Created once in the constructor; dismiss() sets it to null, so show can only be used before
	 * dismiss.
	 */
	AlertDialog dialog;
	PopupMenuListener listener;
	private View menuView;
	/**
	 * Popup width in dp; reset to 182 on each show and raised to 250 for LivePreview.
	 */
	private int popupWidthDp = 182;

	/**
	 * Attached only by setSwitchChecked, so the switch reports nothing until setHdsdChecked has
	 * run; it is detached during programmatic changes, so only user toggles reach it.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
				final boolean isChecked) {
			dialog.dismiss();
			if (listener != null) {
				listener.onHdsdChanged(isChecked);
			}
		}
	};

	/**
	 * Matches the clicked view's id against the four item ids; a click with any other id only
	 * dismisses the dialog.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (listener != null) {
				if (v.getId() == R.id.popup_cll_setting) {
					listener.onSettingsClick();
				} else if (v.getId() == R.id.popup_cll_detail) {
					listener.onDetailClick();
				} else if (v.getId() == R.id.popup_cll_add_new_device) {
					listener.onAddNewDeviceClick();
				} else if (v.getId() == R.id.popup_cll_recorded_videos) {
					listener.onRecordedVideosClick();
				}
			}
		}
	};

	public MorePopupMenu(Context context) {
		this.context = context;
		createView();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void createView() {
		menuView = LayoutInflater.from(context).inflate(R.layout.popup_menu,
				null);
		menuView.findViewById(R.id.popup_cll_setting).setOnClickListener(
				clickListener);
		menuView.findViewById(R.id.popup_cll_detail).setOnClickListener(
				clickListener);
		menuView.findViewById(R.id.popup_cll_add_new_device)
				.setOnClickListener(clickListener);
		menuView.findViewById(R.id.popup_cll_recorded_videos)
				.setOnClickListener(clickListener);
		menuView.findViewById(R.id.popup_cll_recorded_videos).setVisibility(
				AppConfig.supportRecordedVideos ? View.VISIBLE : View.GONE);
		menuView.findViewById(R.id.popup_cll_hdsd).setVisibility(
				AppConfig.supportHdsd ? View.VISIBLE : View.GONE);

		// Below Honeycomb the two-argument Builder that takes the PopupDialog theme does not
		// exist, so the plain builder is used there.
		dialog = DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB ? new AlertDialog.Builder(
				context).create() : new AlertDialog.Builder(context,
				R.style.PopupDialog).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	private void setSwitchChecked(SettingsSwitch ss, boolean checked) {
		// Detaching the listener first keeps a programmatic setChecked from dismissing the dialog
		// and reporting a change to the listener.
		ss.setOnCheckedChangeListener(null);
		ss.setChecked(checked);
		ss.setOnCheckedChangeListener(checkedListener);
	}

	public void show(final View anchor, final PopupMenuListener listener,
			final PopupMenuMode mode) {
		this.listener = listener;
		showForMode(anchor, dialog, mode);
	}

	private void showForMode(final View anchor, AlertDialog dialog,
			final PopupMenuMode mode) {
		dialog.setCanceledOnTouchOutside(true);
		// setContentView follows show so that the menu layout replaces the layout the AlertDialog
		// installs when it is first shown.
		dialog.show();
		dialog.setContentView(menuView);
		popupWidthDp = 182;

		// Each mode sets the visibility of all five item rows, because the same menuView is reused
		// from one show to the next and would otherwise keep the last mode's rows.
		if (mode == PopupMenuMode.CameraList) {
			menuView.findViewById(R.id.popup_ll_details)
					.setVisibility(View.GONE);
			// The add-device row shows only when DeviceUtils allows adding devices for this
			// context.
			menuView.findViewById(R.id.popup_ll_add_new_device).setVisibility(
					DeviceUtils.isAddDeviceEnabled(context) ? View.VISIBLE : View.GONE);
			menuView.findViewById(R.id.popup_ll_settings).setVisibility(
					View.VISIBLE);
			menuView.findViewById(R.id.popup_ll_recorded_videos)
					.setVisibility(View.GONE);
			menuView.findViewById(R.id.popup_ll_hdsd).setVisibility(View.GONE);
			((TextView) menuView.findViewById(R.id.popup_tv_setting))
					.setTextColor(context.getResources().getColorStateList(
							R.color.text_menu_style));
			menuView.setBackgroundResource(R.drawable.more_bg_camera_list);
		} else if (mode == PopupMenuMode.LivePreview) {
			menuView.findViewById(R.id.popup_ll_details)
					.setVisibility(View.GONE);
			menuView.findViewById(R.id.popup_ll_add_new_device).setVisibility(
					View.GONE);
			menuView.findViewById(R.id.popup_ll_recorded_videos)
					.setVisibility(View.VISIBLE);
			menuView.findViewById(R.id.popup_ll_settings).setVisibility(
					View.VISIBLE);
			menuView.findViewById(R.id.popup_ll_hdsd).setVisibility(
					AppConfig.supportHdsd ? View.VISIBLE : View.GONE);
			((TextView) menuView.findViewById(R.id.popup_tv_recorded_videos))
					.setTextColor(context.getResources().getColor(
							R.color.clr_black));
			((TextView) menuView.findViewById(R.id.popup_tv_setting))
					.setTextColor(context.getResources().getColor(
							R.color.clr_black));
			menuView.setBackgroundResource(R.drawable.more_bg_camera_list);
			// Only this branch widens the popup; other modes use the 182 dp width set above.
			popupWidthDp = 250;
		} else if (mode == PopupMenuMode.RecordedVideo) {
			menuView.findViewById(R.id.popup_ll_details).setVisibility(
					View.VISIBLE);
			menuView.findViewById(R.id.popup_ll_add_new_device).setVisibility(
					View.GONE);
			menuView.findViewById(R.id.popup_ll_recorded_videos)
					.setVisibility(View.GONE);
			menuView.findViewById(R.id.popup_ll_settings).setVisibility(
					View.GONE);
			menuView.findViewById(R.id.popup_ll_hdsd).setVisibility(View.GONE);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Converts dp to px with rounding: at density 2.0, 182 dp gives 364.5, which truncates to
		// 364 px; 250 dp at density 1.5 gives 375 px.
		lp.width = (int) (metrics.density * popupWidthDp + 0.5f);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Right-aligns the popup with the anchor: an anchor at x 600 that is 100 px wide, with a
		// 364 px popup, gives x = 336.
		lp.x = (int) (location[0] + anchor.getWidth() - lp.width + 0.5f);
		lp.y = (int) (anchor.getHeight() + 0.5f);

		// With left-top gravity, lp.x and lp.y are offsets from the left and top edges of the
		// window area.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		dialog.getWindow().setAttributes(lp);
	}

	public void setHdsdChecked(boolean checked) {
		// Does nothing if the view was never inflated; re-enables clicking before setting the
		// state silently.
		if (menuView != null) {
			SettingsSwitch ss = (SettingsSwitch) menuView
					.findViewById(R.id.hdsd_ss_switcher);
			ss.setClickable(true);
			setSwitchChecked(ss, checked);
		}
	}

	/**
	 * Disables both the hdsd row and its switch, so neither responds to touches.
	 */
	public void setHdsdEnabled(boolean enabled) {
		menuView.findViewById(R.id.popup_ll_hdsd).setEnabled(enabled);
		menuView.findViewById(R.id.hdsd_ss_switcher).setEnabled(enabled);
	}
}
