/*
 * Checks the three password fields held on AccountChangePasswordActivity when the button is
 * tapped, and starts the change only if every check passes. The checks run in this order: current
 * password empty, new password empty, confirmation empty, new and confirmation differ, then the
 * length rule from UserPasswordUtils. The first check that fails shows its message and stops the
 * rest.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.loosafe17see.ali.R;

class ChangePasswordClickListener implements View.OnClickListener {
	final AccountChangePasswordActivity activity;

	ChangePasswordClickListener(AccountChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		if (activity.currentPassword == null || (activity.currentPassword.length() == 0)) {
			DeviceUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.change_pw_old_pw_empty_et));
			return;
		}

		if (activity.newPassword == null || (activity.newPassword.length() == 0)) {
			DeviceUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.change_pw_new_pw_empty_et));
			return;
		}

		// An empty confirmation shows the same not-match message as a real mismatch.
		if (activity.confirmPassword == null || (activity.confirmPassword.length() == 0)) {
			DeviceUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.change_pw_not_match_et));
			return;
		}

		if (!(activity.newPassword.equals(activity.confirmPassword))) {
			DeviceUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.change_pw_not_match_et));
		} else if (!UserPasswordUtils.isValidPassword(activity.newPassword)) {
			// A rule failure shows a blocking alert filled with the minimum and maximum lengths,
			// in that order.
			DeviceUtils.showAlert(
					activity,
					String.format(activity.getString(R.string.register_pw_not_match_reg_ed), UserPasswordUtils.getMinPasswordLength(),
							UserPasswordUtils.getMaxPasswordLength()));
		} else {
			// The change starts first, and then the keyboard is hidden against the window's decor
			// view.
			activity.startChangePassword();
			DeviceUtils.hideKeyboard(activity, activity.getWindow().getDecorView());
		}
	}
}
