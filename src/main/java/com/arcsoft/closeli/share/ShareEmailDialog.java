package com.arcsoft.closeli.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.closeli.Logger;
import com.loosafe17see.ali.R;

import java.io.File;
import java.net.URLConnection;

/**
 * Hands a saved video (or photo) to the user's mail app: subject and text filled in, the file
 * attached.
 */
public class ShareEmailDialog {

	public static void sendEmail(Context context, String subject, String text, String videoPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String type = videoPath == null ? null : URLConnection.guessContentTypeFromName(videoPath);
		intent.setType(type != null ? type : "video/mp4");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (videoPath != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
		}
		Intent chooser = Intent.createChooser(intent, context.getString(R.string.email_share_chooser_title));
		// Called from dialogs and callbacks that may not hold an activity context.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (android.content.ActivityNotFoundException ex) {
			Logger.info("ShareEmailDialog", "ActivityNotFound !");
		}
	}
}
