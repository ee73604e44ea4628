/*
 * Holds the views of one drawer row and turns a menu key into its title text, text colour, left
 * icon, tip mark and background. bind compares the key against a fixed set of names, with
 * AppConfig.useMenuStyle and AppConfig.faceRecognitionBeta choosing variants. It then sets the row
 * background from whether the key matches the activity's current page name. setLeftIcon and
 * setLeftIconWithPadding both size the drawable to its minimum width and height before attaching
 * it. The first zeroes the title padding and the second applies dimension-resource padding.
 * titleView, tipIcon and rootLayout must be set before bind runs.
 */
package com.arcsoft.closeli;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loosafe17see.ali.R;

/**
 * Views of one drawer row, filled in by DrawerItemAdapter.createViewHolder.
 */
public class DrawerItemViewHolder {
	TextView titleView;
	View dividerView;
	View betaView;
	ImageView tipIcon;
	View rootLayout;

	final DrawerMainActivity activity;

	public DrawerItemViewHolder(DrawerMainActivity activity) {
		this.activity = activity;
	}


	/**
	 * item must be non-null. A name matching no branch keeps the layout's default title and icon.
	 * Only "helpAndFeedback" ignores case.
	 */
	public void bind(String item) {
		// Branches without useMenuStyle leave the text colour at its layout value, while most
		// menu-style branches set it to clr_black.
		if (item.equals("mycameras")) {
			titleView.setText(R.string.left_drawer_my_cameras);
			setLeftIcon(R.drawable.home_home);
			// 0 clears the tip icon background.
			setTipIconBackground(0);
		} else if (item.equals("account")) {
			// With useMenuStyle, the account row gives the same title, colour, icon and padding as
			// the personalSettings branch below.
			if (AppConfig.useMenuStyle) {
				titleView.setTextColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_black));
				titleView.setText(R.string.left_drawer_personal_settings);
				setLeftIconWithPadding(R.drawable.menu_set_n);
				setTipIconBackground(0);
			} else {
				titleView.setText(R.string.left_drawer_account);
				setLeftIcon(R.drawable.home_account);
				setTipIconBackground(0);
			}
		} else if (item.equals("about")) {
			titleView.setText(R.string.left_drawer_about);
			if (AppConfig.useMenuStyle) {
				titleView.setTextColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_black));
				setLeftIconWithPadding(R.drawable.menu_n);
			} else {
				setLeftIcon(R.drawable.home_about);
			}
			// Shows the "new" mark while a newer client version is available.
			setTipIconBackground(DrawerMainActivity.clientAvailable ? R.drawable.home_mark_new : 0);
		} else if (item.equals("facerecognitionmanager")) {
			titleView.setText(R.string.left_drawer_face_manager);
			if (AppConfig.faceRecognitionBeta) {
				this.betaView.setVisibility(View.VISIBLE);
			}
			if (AppConfig.useMenuStyle) {
				setLeftIcon(R.drawable.home_fr_n);
			} else {
				setLeftIcon(R.drawable.home_fr);
			}
		} else if (item.equals("") || item.equals("line")) {
			// Spacer and divider rows only clear the title and tip mark, and keep any left icon
			// and padding the view already holds.
			titleView.setText("");
			setTipIconBackground(0);
		} else if (item.equals("myPlace")) {
			titleView.setTextColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_black));
			titleView.setText(R.string.left_drawer_my_place);
			setLeftIconWithPadding(R.drawable.menu_add_n);
			setTipIconBackground(0);
		} else if (item.equals("deviceManage")) {
			titleView.setTextColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_black));
			titleView.setText(R.string.left_drawer_device_manage);
			setLeftIconWithPadding(R.drawable.menu_man_n);
			setTipIconBackground(0);
		} else if (item.equals("privarexMarket")) {
			// No setText here, so this row shows the title text from the layout.
			titleView.setTextColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_black));
			setLeftIconWithPadding(R.drawable.menu_city_n);
			setTipIconBackground(0);
		} else if (item.equals("personalSettings")) {
			titleView.setTextColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_black));
			titleView.setText(R.string.left_drawer_personal_settings);
			setLeftIconWithPadding(R.drawable.menu_set_n);
			setTipIconBackground(0);
		} else if ("helpAndFeedback".equalsIgnoreCase(item)) {
			titleView.setTextColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_black));
			titleView.setText(R.string.left_drawer_help_feedback);
		    // firstShowFeedbackMenu picks the help_feedback_dot drawable instead of
		    // menu_help_feedback, while the tip icon itself stays cleared.
		    setLeftIconWithPadding(DrawerMainActivity.firstShowFeedbackMenu ? R.drawable.help_feedback_dot : R.drawable.menu_help_feedback);
		    setTipIconBackground(0);
		}

		// Highlights the row whose name matches the current page, ignoring case.
		if (activity.currentFragment != null && item.equalsIgnoreCase(activity.currentFragment.getPageName())) {
			rootLayout.setBackgroundColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_grey_24));
		} else if (item.equals("")) {
			rootLayout.setBackgroundColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_white));
		} else if (item.equals("line")) {
			// Divider rows use the same clr_grey_24 colour as the current-page highlight.
			rootLayout.setBackgroundColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_grey_24));
		} else {
			rootLayout.setBackgroundResource(R.drawable.drawer_item_bg_style);
		}
		// Runs after the block above; its result stays, except that spacer and divider rows keep their backgrounds.
		if (activity.currentFragment != null && item.equalsIgnoreCase(activity.currentFragment.getPageName())) {
			rootLayout.setBackgroundColor(IPCamApplication.getAppContext().getResources().getColor(R.color.clr_grey_24));
		} else if (!item.equals("") && !item.equals("line")) {
			rootLayout.setBackgroundResource(R.drawable.drawer_item_bg_style);
		}
	}

	private void setLeftIcon(int res) {
		Drawable drawable = IPCamApplication.getAppContext().getResources().getDrawable(res);
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
		// Clears padding that setLeftIconWithPadding may have set.
		titleView.setPadding(0, 0, 0, 0);
	}

	private void setLeftIconWithPadding(int res) {
		Drawable drawable = IPCamApplication.getAppContext().getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
		// getDimensionPixelSize rounds and gives at least 1px for any nonzero size. The drawable
		// padding below uses getDimensionPixelOffset, which truncates, so a 1.5px value becomes 2
		// here but 1 there.
		int padLeft = IPCamApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.drawer_left_icon_padding_left);
		int padTop = IPCamApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.drawer_left_icon_padding_top);
		int padBottom = IPCamApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.drawer_left_icon_padding_bottom);
		// Right padding stays 0. The gap between icon and text comes from the compound drawable
		// padding below.
		titleView.setPadding(padLeft, padTop, 0, padBottom);
		// setLeftIcon resets only the view padding and leaves this drawable padding in place.
		titleView.setCompoundDrawablePadding(IPCamApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.drawer_left_icon_padding_right));
	}

	/**
	 * Called from every matched bind branch except facerecognitionmanager. A key matching no
	 * branch never reaches it either.
	 */
	private void setTipIconBackground(int res) {
		tipIcon.setBackgroundResource(res);
	}
}
