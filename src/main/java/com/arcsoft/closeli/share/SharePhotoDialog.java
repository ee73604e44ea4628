/*
 * Builds the share menu in onCreate and shows each social row only when ShareManager reports its
 * channel available. Every row click shares the current bitmap and then dismisses, and dismiss
 * releases ShareManager. Clicks read the photo and photoFromHemu fields at the moment of the
 * click, so setSharePhoto and setPhotoFromHemu must be called before the user picks a row.
 */
package com.arcsoft.closeli.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.share.ShareChannel;
import com.arcsoft.share.ShareManager;
import com.loosafe17see.ali.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares one photo, with the rows of the share menu: mail (the photo saved to a file and
 * attached) and the social channels ShareManager offers. A photo has no link, so the copy-link
 * row stays hidden. A photo from one of the app's cameras (setPhotoFromHemu) is sent with the
 * line naming the app.
 */
public class SharePhotoDialog extends Dialog {
	private final Context context;
	private Bitmap photo;
	private boolean photoFromHemu;

	public SharePhotoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void setPhotoFromHemu(boolean fromHemu) {
		photoFromHemu = fromHemu;
	}

	public void setSharePhoto(Bitmap bitmap) {
		photo = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		// The email and channel rows are bound below; copy-link gets no listener since it is never
		// shown.
		findViewById(R.id.share_copylink_ll).setVisibility(View.GONE);
		findViewById(R.id.share_email_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
				dismiss();
			}
		});
		bindChannel(R.id.share_weixin_ll, ShareChannel.WeiXin);
		bindChannel(R.id.share_weixin_timeline_ll, ShareChannel.WeiXin_Timeline);
		bindChannel(R.id.share_weibo_ll, ShareChannel.Weibo);
		bindChannel(R.id.share_qq_ll, ShareChannel.QQ);
		bindChannel(R.id.share_qqzone_ll, ShareChannel.QZone);
		bindChannel(R.id.share_douban_ll, ShareChannel.Douban);
	}

	@Override
	public void dismiss() {
		// Every path that closes the dialog passes here, row clicks included, so ShareManager is
		// released once the menu is gone.
		ShareManager.release();
		super.dismiss();
	}

	private String getShareText() {
		// Without the flag the shared text is empty; with it, the app name fills the string
		// resource's format argument.
		return photoFromHemu ? context.getString(R.string.email_share_edit_content, DeviceUtils.getAppName(context)) : "";
	}

	private void bindChannel(int rowId, final ShareChannel channel) {
		View row = findViewById(rowId);
		// Availability is checked once, when the dialog is created, not again on click.
		row.setVisibility(ShareManager.getInstance(context).isAvailable(channel) ? View.VISIBLE : View.GONE);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareManager.getInstance(context).shareWithBitmap(DeviceUtils.getAppName(context), getShareText(), photo,
						null, null, channel);
				dismiss();
			}
		});
	}

	private void sendEmail() {
		// With no photo set nothing is sent, yet the click handler still dismisses the dialog.
		if (photo == null) {
			return;
		}
		// A fixed file name in the external cache folder, so each share overwrites the photo saved
		// by the one before.
		File file = new File(context.getExternalCacheDir(), "share_photo.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			// On a write failure no mail is started; the dialog still closes.
			Logger.info("SharePhotoDialog", "save photo failed: " + e);
			return;
		}
		// The subject is the app name and the body is the same text the social channels get.
		ShareEmailDialog.sendEmail(context, DeviceUtils.getAppName(context), getShareText(), file.getAbsolutePath());
	}
}
