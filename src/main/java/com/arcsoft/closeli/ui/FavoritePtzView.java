/*
 * Controls a panel listing saved PTZ camera positions for one device, which show and hide swap in
 * place of the PTZ control layout. Each show reloads the list from FavoritePtzTable by the
 * device's source id. Adding a favorite captures a player frame to a thumbnail file and lets the
 * user name it in FavoritePtzDialog. It then asks the device over XMPP for its current pan and
 * tilt, inserts the record and appends it to the adapter. A row's apply button sends the stored
 * pan and tilt back to the device, and a long press offers deletion from both table and list.
 * Database and file work run in the background steps of BaseAsyncTask, and UI updates run in their
 * post-execute steps.
 */
package com.arcsoft.closeli.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.base.util.FileNameUtils;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.CloudRecord;
import com.arcsoft.closeli.database.FavoritePtzTable;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.FileCleaner;
import com.arcsoft.closeli.utils.LayoutResizer;
import com.arcsoft.closeli.widget.PopUpRelativeLayout;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.homelink.AppDirs;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.PtzPositionInfo;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.PtzResponse;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FavoritePtzView {
	private static final String TAG = "FavoritePtzView";

	protected final Activity activity;
	protected final View rootView;
	private PopUpRelativeLayout favoriteListLayout;
	private View controlLayout;
	private ListView favoriteList;
	private WindowManager windowManager;
	private CLVideoPlayer player;
	private DisplayMetrics displayMetrics;
	FavoritePtzAdapter adapter;
	CameraDevice device;
	FavoritePtzDialog editDialog;
	View addNewView;
	private ProgressDialog progressDialog;
	
	/**
	 * When set, list loads, inserts, deletes and position applies show a progress dialog;
	 * fetchPosition shows one regardless.
	 */
	boolean showLoading = false;
	/**
	 * Handles messages on the thread that created this view: 0 redraws the list and is posted by
	 * the adapter's thumbnail source, and 1 dismisses the progress dialog. Afterwards, any
	 * still-pending messages with the same code are dropped, so queued duplicates collapse into
	 * the one just handled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
				
			case 1:
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			}
			
			if (hasMessages(msg.what)) {
				removeMessages(msg.what);
			}
		};
	};

	public FavoritePtzView(Activity activity, View rootView, CameraDevice deviceInfo) {
		this.activity = activity;
		this.rootView = rootView;
		this.device = deviceInfo;
		this.windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		initViews();
	}
	
	public void setPlayer(CLVideoPlayer player) {
		this.player = player;
	}

	private View findView(int id) {
		return rootView.findViewById(id);
	}

	@SuppressLint("NewApi")
	private void initViews() {
		this.controlLayout = findView(R.id.ll_ptz_controlor);
		LayoutResizer.attach(controlLayout);
		
		this.favoriteListLayout = (PopUpRelativeLayout) findView(R.id.prl_favorite_list);
		// The pop-up background is shown only in landscape.
		favoriteListLayout.setPopUpBgVisible(!DeviceUtils.isPortrait(activity));

		favoriteList = (ListView) findView(R.id.favorite_list);
		favoriteList.setDivider(null);
		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		favoriteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on the add-new footer gives a position past the last item, e.g. 3
				// with three favorites. getItem then returns null, and confirmDelete does nothing.
				CloudRecord item = (CloudRecord) adapter.getItem(position);
				confirmDelete(item);
				return true;
			}
		});
		
		addNewView = activity.getLayoutInflater().inflate(R.layout.add_new_favorite_ptz, null);
		// The footer is added before setAdapter, as older ListView versions require.
		favoriteList.addFooterView(addNewView);
		
		addNewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCurrentPosition();
			}
		});
		
		favoriteList.setTextFilterEnabled(true);
		adapter = new FavoritePtzAdapter(this);
		// The adapter also listens to scrolling so its thumbnail loader knows which rows are
		// visible.
		favoriteList.setOnScrollListener(adapter);
		favoriteList.setAdapter(adapter);
		
		editDialog = new FavoritePtzDialog(activity);
	}
	

	public void cancelThumbLoading() {
		if (adapter != null) {
			adapter.cancelThumbs();
		}
	}
	

	public void show() {
		this.favoriteListLayout.setVisibility(View.VISIBLE);
		this.controlLayout.setVisibility(View.GONE);
		
		// Favorites are reloaded from the database every time the panel opens.
		loadFavorites();
	}

	public void hide() {
		this.favoriteListLayout.setVisibility(View.GONE);
		this.controlLayout.setVisibility(View.VISIBLE);
	}

	public boolean isShown() {
		return this.favoriteListLayout.getVisibility() == View.VISIBLE;
	}
	
	private void loadFavorites(){
		 new BaseAsyncTask<Void, Void, List<CloudRecord>>() {

			@Override
			protected void onPreExecute() {
				if(showLoading){
					showLoading(null, activity.getString(R.string.common_loading_msg));
				}
			}

			@Override
			protected List<CloudRecord> doInBackground(Void... params) {
				
				Logger.info(TAG, String.format("get ptz list from db start!!!!!"));
				return FavoritePtzTable
						.queryBySrcId(activity.getContentResolver(),
								device.getSrcId());
			}

			@Override
			protected void onPostExecute(List<CloudRecord> result) {
				if(showLoading){
					hideLoading();
				}
				
				// A null query result leaves the current list as it is.
				if (result != null) {
					adapter.setItems(result);
					adapter.notifyDataSetChanged();
				} else {
					Logger.info(TAG, "result is null");
				}
				Logger.info(TAG, "get ptz list end");
			}
		 }.execute(new Void[]{null, null, null});
	}

	//fetch position from device
	final void fetchPosition(final CloudRecord data){
		// This loading dialog is shown even when showLoading is false. The callback hides it only
		// while the activity is not finishing.
		showLoading(null, activity.getString(R.string.common_loading_msg));
		
		new XmppCommandTask(device, new SettingsRequest(
				1792, 81), new XmppCallback() {
			
			@Override
			public void onResult(String deviceId, XmppMessage msg, MessageResult result) {
				if(!activity.isFinishing()){
					hideLoading();
					// Only a zero response code counts as success; on any other code, or with no
					// position in the response, nothing is saved.
					if(result.getResponse() == 0){
						PtzPositionInfo pstInfo = ((PtzResponse)result).getPtzPosition();
						if(pstInfo != null){
								
								String curTime = String.valueOf(System.currentTimeMillis());
								
								// The record is filled in as follows: event id holds the device's
								// source id, device id and start time hold the current time in
								// milliseconds, and level and status hold pan and tilt. The device
								// id later serves as the key when the row is deleted.
								data.setEventId(device.getSrcId());
								data.setDeviceId(curTime);
								data.setStartTime(curTime);
								data.setLevel(pstInfo.getPan());
								data.setStatus(pstInfo.getTilt());
								
								addFavorite(data);
						}
					}
				}
			}
		}).execute(new Void[0]);
	}
	
	/**
	 * Captures the snapshot off the UI thread, then opens the name dialog with a new record whose
	 * event type is the snapshot path, or null if the capture failed. Saving in the dialog goes on
	 * to fetchPosition; cancelling does nothing more.
	 */
	final void saveCurrentPosition(){
		new BaseAsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				// The add-new footer stays disabled during capture, so repeated taps can't start
				// overlapping captures.
				addNewView.setEnabled(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				return captureSnapshot();
			}

			@Override
			protected void onPostExecute(String result) {
				addNewView.setEnabled(true);
				
				CloudRecord data = new CloudRecord();
				data.setEventType(result);
				
				editDialog.show(data, new FavoritePtzCallback() {
					@Override
					public void onSave(CloudRecord data) {
						fetchPosition(data);
					}
					
					@Override
					public void onCancel() {
					}
				});
			}
		}.execute(new Void[]{null, null, null});
	}
	
	final void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Runs on a background thread from saveCurrentPosition. Returns the path of the written
	 * thumbnail, or null when there is no player, no frame, or a failed write. If the write fails
	 * after the stream has opened, the partial file is deleted. Once compression has been tried,
	 * the bitmap is recycled on every path.
	 */
	final String captureSnapshot() {
		String thumbPath = null;
		String thumbFilePath = buildThumbPath(device.getSrcId());

		if (player != null) {
			Bitmap bitmap = player.captureFrame();
			bitmap = scaleBitmap(bitmap);

			if (bitmap == null) {
				if (bitmap != null) {
					bitmap.recycle();
				}

				return thumbPath;
			}
			
			int quality = 30;
			
			File f = null;
			BufferedOutputStream stream = null;
			try {
				f = new File(thumbFilePath);
				stream = new BufferedOutputStream(
						new FileOutputStream(f));
				
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);

				try {
					try {
						stream.flush();
					} finally {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
					f.delete();
				}
				return thumbPath;
			} finally {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			
			// Protection is applied only after the stream has closed; failed writes return before
			// reaching this line.
			FileCleaner.protect(thumbFilePath);
			
			thumbPath = thumbFilePath;
		}

		return thumbPath;
	}
	
	/**
	 * Scales to a width of 320 px while keeping the aspect ratio, e.g. a 1280 by 720 frame becomes
	 * 320 by 180. The source bitmap is recycled, so callers must use only the returned one. If the
	 * width is not positive, the scale stays at 1.
	 */
	private Bitmap scaleBitmap(Bitmap source){
		if(source == null){
			return null;
		}
		
		float scale = 1.0f;
		if(source.getWidth() > 0){
			scale = 320.0f / source.getWidth();
		}
			
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		source.recycle();
		return result;
	}
	
	/**
	 * Inserts the record on a background thread, then appends it to the list on the UI thread.
	 */
	public void addFavorite(final CloudRecord record){
		 new BaseAsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					if(showLoading){
						showLoading(null, activity.getString(R.string.common_loading_msg));
					}
				}

				@Override
				protected Void doInBackground(Void... params) {
					FavoritePtzTable
							.insert(activity.getContentResolver(), record);
					
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if(showLoading){
						hideLoading();
					}
					
					adapter.addItem(record);
					adapter.notifyDataSetChanged();
				}
			 }.execute(new Void[]{null, null, null});
	}
	
	/**
	 * Deletes the table row keyed by the record's device id, which fetchPosition set to the
	 * creation time, then removes the record from the list.
	 */
	public void removeFavorite(final CloudRecord record){
		 new BaseAsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				if(showLoading){
					showLoading(null, activity.getString(R.string.common_loading_msg));
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				FavoritePtzTable
						.deleteById(activity.getContentResolver(), record.getDeviceId());
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if(showLoading){
					hideLoading();
				}
				
				adapter.removeItem(record);
				adapter.notifyDataSetChanged();
			}
		 }.execute(new Void[]{null, null, null});
	}

	/**
	 * Sends a settings request that carries the record's stored level and status, the pan and tilt
	 * read in fetchPosition.
	 */
	final void applyPosition(final CloudRecord data){
		if(showLoading){
			showLoading(null, activity.getString(R.string.common_loading_msg));
		}
		
		new XmppCommandTask(device, new SettingsRequest(
				1793, 81, data.getLevel(), data.getStatus()), new XmppCallback() {
			
			@Override
			public void onResult(String deviceId, XmppMessage msg, MessageResult result) {
				if(!activity.isFinishing()){
					if(showLoading){
						hideLoading();
					}
					
					if(result.getResponse() == 0){
						
					}
				}
			}
		}).execute(new Void[0]);
	}
	
	/**
	 * Replaces progressDialog with a new indeterminate one that cannot be cancelled; its key
	 * listener also consumes the first Back press. hideLoading or handler message 1 close it.
	 */
	final void showLoading(String tittle, String msg) {
		progressDialog = ProgressDialog.show(activity, tittle, msg, true, true);
		progressDialog.setIndeterminateDrawable(activity.getResources()
				.getDrawable(R.drawable.loading_anim_large));
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return (keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0);
			}
		});
	}
	
	/**
	 * Asks for confirmation and shows the favorite's name; a null record, such as the footer
	 * row's, shows nothing.
	 */
	final void confirmDelete(final CloudRecord record) {
		if (record != null) {
			AlertDialog alertDialog = null;
			if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				alertDialog = new AlertDialog.Builder(activity).create();
			} else {
				alertDialog = new AlertDialog.Builder(
						activity,
						AlertDialog.THEME_HOLO_LIGHT)
						.create();

			}
			alertDialog.setMessage(record.getCloudKey());
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					activity.getString(R.string.common_btn_delete),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeFavorite(record);
							
							dialog.dismiss();
						}

					});
			alertDialog.show();
		}
	}
	
	/**
	 * The file name is the source id followed by the current time in milliseconds, passed through
	 * FileNameUtils.toFileName, with .thumb appended, placed in the thumbnail directory.
	 */
	private String buildThumbPath(String srcId) {
		String path = AppDirs.getThumbDir();
		String naming = String.valueOf(srcId + String.valueOf(System.currentTimeMillis()));
		path += FileNameUtils.toFileName(naming) + ".thumb";
		return path;
	}
}
