/*
 * Holds the views of one drawer row and fills them from a string key. bind maps "mycameras",
 * "account", "about" and "facerecognitionmanager" to a label and left icon, and treats "" and
 * "line" as blank spacer and separator rows. It then picks the row background. The about row's new
 * mark and the face row's icon read pendingRefresh and faceRecognitionShowNew from the owning
 * DrawerMainActivity, so those must be set before binding. The view fields are filled in from
 * outside by the adapter before bind runs.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.loosafe17see.ali.R;

public class DrawerItemViewHolder {
	/**
	 * betaView is assigned only when AppConfig.SHOW_BETA_TAG is on. bind touches it only under the
	 * same flag, so it may stay null otherwise.
	 */
	View rootView, divideView, betaView;

	TextView titleView;

	ImageView tipIconView;

	final DrawerMainActivity activity;

	public DrawerItemViewHolder(DrawerMainActivity activity2) {
		this.activity = activity2;
	}

	/**
	 * A key matching none of these branches keeps the label and icons as inflated, but still gets
	 * a background from the block below.
	 */
	public void bind(String title) {
		if (title.equals("mycameras")) {
			titleView.setText(R.string.left_drawer_my_cameras);
			setTitleIcon(R.drawable.home_home);
			setTipIconResource(0);
		} else if (title.equals("account")) {
			titleView.setText(R.string.left_drawer_account);
			setTitleIcon(R.drawable.home_account);
			setTipIconResource(0);
		} else if (title.equals("about")) {
			titleView.setText(R.string.left_drawer_about);
			setTitleIcon(R.drawable.home_about);
			setTipIconResource(activity.pendingRefresh ? R.drawable.home_mark_new : 0);
		} else if (title.equals("facerecognitionmanager")) {
			titleView.setText(R.string.left_drawer_face_manager);
			if (AppConfig.SHOW_BETA_TAG) {
				betaView.setVisibility(View.VISIBLE);
			}
			if (activity.faceRecognitionShowNew) {
				setTitleIcon(R.drawable.home_fr_n);
			} else {
				setTitleIcon(R.drawable.home_fr);
			}
			setTipIconResource(0);
		} else if (title.equals("") || title.equals("line")) {
			titleView.setText("");
			setTipIconResource(0);
		}

		// The row whose key matches the current fragment's page name, ignoring case, is highlighted. This
		// takes priority over the spacer and separator colors.
		if (activity.currentFragment != null && title.equalsIgnoreCase(activity.currentFragment.getPageName())) {
			rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_24));
		} else if (title.equals("")) {
			rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
		} else if (title.equals("line")) {
			rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_24));
		} else {
			rootView.setBackgroundResource(R.drawable.drawer_item_bg_style);
		}
	}

	private void setTitleIcon(int drawableId) {
		Drawable drawable = activity.getResources().getDrawable(drawableId);
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum width and height first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
	}

	private void setTipIconResource(int resId) {
		// A resId of 0 clears the background, which hides the tip mark.
		tipIconView.setBackgroundResource(resId);
	}

}
