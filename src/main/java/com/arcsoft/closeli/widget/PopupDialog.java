/*
 * Shows a promotion dialog built from popup_dialog. Callers fill in its title, picture and target
 * url through the setters. A tap on the picture starts WebViewActivity with that url as an extra,
 * then dismisses the dialog.
 */
package com.arcsoft.closeli.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.WebViewActivity;
import com.loosafe17see.ali.R;

/**
 * The popup of a promoted activity: its name and picture. A tap on the picture opens the
 * activity's page in WebViewActivity; the close button dismisses the popup.
 */
public class PopupDialog extends Dialog {
	private final TextView titleView;
	private final ImageView imageView;
	/**
	 * Read only when the picture is tapped, so setUrl may come at any point before the tap; if it
	 * is never set, the extra is null.
	 */
	private String url;

	public PopupDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.popup_dialog);
		titleView = (TextView) findViewById(R.id.popup_dialog_tv_title);
		imageView = (ImageView) findViewById(R.id.popup_dialog_iv_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), WebViewActivity.class);
				intent.putExtra("com.loosafe17see.ali..url", url);
				getContext().startActivity(intent);
				dismiss();
			}
		});
		findViewById(R.id.popup_dialog_iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Does not call super, so the text goes into the layout's title view rather than the window
	 * title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
