/*
 * Shows a reusable dialog where the user names a new PTZ favorite beside a thumbnail. The
 * thumbnail is decoded in the background from the record's event type, which holds the image path.
 * The dialog and its view are built once in the constructor. Each show call resets the name field
 * and the image, stores the record and callback, then sizes the window and starts the decode. Save
 * writes the entered name into the record as its cloud key and passes the record to onSave, while
 * Cancel calls onCancel; both hide the keyboard and dismiss.
 */
package com.arcsoft.closeli.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.data.CloudRecord;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.FileCleaner;
import com.arcsoft.common.BitmapUtils;
import com.loosafe17see.ali.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FavoritePtzDialog {
	
	Context context;
	private View dialogView;					
	AlertDialog dialog;						
	private ImageView thumbView;				
	EditText nameInput;						
	FavoritePtzCallback listener;
	
	CloudRecord item;
	
	/**
	 * Neither button does anything until show has set a listener. An empty name shows a toast and
	 * keeps the dialog open so the user can still type one.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (listener != null) {
						if (v.getId() == R.id.btn_cancel) {
							hideKeyboard();
							
							listener.onCancel();
							
							dialog.dismiss();
						} else if (v.getId() == R.id.btn_save) {
							String desc = nameInput.getText().toString();
							if (desc.isEmpty()) {
								DeviceUtils.showToast(context, R.string.schedule_clip_images_empty_et);						
							} else {
								hideKeyboard();
								
								item.setCloudKey(desc);
								listener.onSave(item);
								
								dialog.dismiss();
							}
						}						
					}
				}};
				
	public FavoritePtzDialog(Context context){
		this.context = context;
		setupDialog();
	}
	
	private void setupDialog(){
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(R.layout.new_favorite_ptz_dialog, null);
		dialogView.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		dialogView.findViewById(R.id.btn_save).setOnClickListener(clickListener);
		
		thumbView = (ImageView)dialogView.findViewById(R.id.ptz_item_iv_thumbail);
		nameInput = (EditText)dialogView.findViewById(R.id.ptz_item_name);
		nameInput.requestFocus();
		
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			dialog = new AlertDialog.Builder(context).create();
		} else {
			// THEME_HOLO_LIGHT needs the two-argument Builder, which exists only from Honeycomb
			// on.
			dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
		}
		
		// Hides the keyboard however the dialog closes, including a dismiss from code.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				hideKeyboard();				
			}});
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// With showFlags 0 and HIDE_NOT_ALWAYS this toggles the keyboard, so it opens if
				// it was hidden when the dialog appeared.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}});
	}
	
	private void loadThumbnail(final ImageView imageView){
		new BaseAsyncTask<Void, Void, Bitmap>(){
			@Override
			protected Bitmap doInBackground(Void... arg0) {
				return decodeThumbnail();
			}
			
			@Override
			protected void onPostExecute(Bitmap bmp){
				showThumbnail(bmp);
			}
			
			// The file is protected again after decoding, even if decoding throws, in which case
			// null is returned.
			private Bitmap decodeThumbnail(){
				Bitmap bmp = null;
				try{
					String thumbPath = item.getEventType();
					
					FileCleaner.unprotect(thumbPath);
								
					try {
						bmp = BitmapUtils.decodeFile(thumbPath, 1);
					} finally {
						FileCleaner.protect(thumbPath);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return bmp;
			}
			
			private void showThumbnail(Bitmap bmp){
				// A decode that finishes after the dialog has closed, or that failed and returned
				// null, leaves the image as it is.
				if(dialog.isShowing() && bmp != null){
					imageView.setImageBitmap(bmp);
				}
			}
		}.execute(new Void[0]);
	}
	
	public void show(CloudRecord data, FavoritePtzCallback listener){
		// Clearing the name and the image keeps the previous favorite's values from showing while
		// the new thumbnail loads.
		if (nameInput != null) {
			nameInput.setText(null);
		}
		thumbView.setImageDrawable(null);
		
		this.item = data;
		this.listener = listener;
		showDialog(dialog);
	}				
	
	private void showDialog(AlertDialog dialog){
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The custom view is set after show because an AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		dialog.setContentView(dialogView);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// The window takes four fifths of the screen width in portrait and two fifths in
		// landscape, e.g. a 1080 px width gives 864 and a 1920 px width gives 768.
		p.width = DeviceUtils.isPortrait(context) ?
				displayMetrics.widthPixels*4/5 : displayMetrics.widthPixels*2/5;
				
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setAttributes(p);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)thumbView.getLayoutParams();
		lp.width = p.width;
		
		// The thumbnail keeps the configured thumb aspect ratio; e.g. with a thumb size of 320 by
		// 180, a width of 864 gives a height of 486.
		lp.height = lp.width*AppConfig.FeatureFlags.getThumbSize()[1]/AppConfig.FeatureFlags.getThumbSize()[0];
		
		// AlertDialog windows are flagged so they don't take the soft keyboard; clearing these
		// flags lets the name field receive typed input.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		loadThumbnail(thumbView);
	}
	
	final void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) context
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(nameInput.getWindowToken(),
		0);
	}
}
