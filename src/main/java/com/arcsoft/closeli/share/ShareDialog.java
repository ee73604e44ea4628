/*
 * Shows a dialog of share targets for one recorded camera clip, and runs the chosen share. The
 * caller fills in clip data through setRecordVideoInfo and, if needed, setEditedInfo before the
 * dialog starts, because onStart reads the edited flag. Most targets first ask a
 * TimelineShareFileTask for a share URL behind a progress circle. On success, a second editable
 * dialog (contentDialog) is shown, and its send button passes title, text, URL and thumbnail to
 * ShareManager. Copy link puts the URL on the clipboard. Email either mails the URL or attaches
 * the local video file.
 */
package com.arcsoft.closeli.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.base.util.FileNameUtils;
import com.arcsoft.share.ShareChannel;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.ShareManager;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.ShareFileListener;
import com.arcsoft.closeli.cloud.TimelineShareFileTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.database.CacheRecordUtils;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.FileDownloader;
import com.arcsoft.closeli.utils.ThumbnailItem;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.homelink.AppDirs;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.loosafe17see.ali.R;

import java.io.File;

/**
 * The activity, the camera info and the clip fields are shared by every share path, so they must
 * be set before any row is tapped.
 */
public class ShareDialog extends Dialog {
	
	final static String TAG = ShareDialog.class.getSimpleName();

	Activity mContext;
	
	private LinearLayout mCopyLinkView;
	private LinearLayout mEmailView;
	private LinearLayout mWeiXinView;
	private LinearLayout mWeiXinTimelineView;
	private LinearLayout mWeiboView;
	private LinearLayout mDoubanView;
	private LinearLayout mQQView;
	private LinearLayout mQQZoneView;
	
	/**
	 * Record id of the clip. It is turned into a string both for the share-URL task and as the
	 * cache key when looking up a local thumbnail.
	 */
	long mFileId;
	private boolean mIsEdited;
	/**
	 * When true, email sends the local file at mVideoPath instead of asking for a share URL.
	 */
	public boolean mIsDownloaded;
	private String mVideoName;
	private String mVideoPath;
	
	/**
	 * Path of the edited video. It is used by email only when mIsEdited is true, and is set
	 * through setEditedInfo.
	 */
	private String mEditVideoFilePath;
	
	public ProgressDialog loadingProgressCircle;

	TimelineShareFileTask shareTask;
	
	private CameraDevice mCameraInfo;
	
	/**
	 * Remote thumbnail URL built from the session token. QQ and QZone share it directly, and it is
	 * the download source when mThumb is null.
	 */
	String mThumbPath;
	
	/**
	 * Title and text are kept current by the text watchers on the content view, already trimmed,
	 * and are read by the send button.
	 */
	String mShareText;
    String mShareTitle;
    /**
     * Its tag carries the share URL for the channel being sent, so getShareText can append it.
     */
    EditText mShareTextV;
    Bitmap mThumb;
    /**
     * Content view rebuilt by initContentEditView; its tag holds the ShareChannel for the send and
     * logout handlers.
     */
    View selectView;
    /**
     * Null whenever no content dialog is on screen. The dismiss listener, send and cancel all
     * reset it, and the thumbnail download uses it to skip stale results.
     */
    public Dialog contentDialog;

	/**
	 * Camera info is looked up once here and passed to every TimelineShareFileTask that this
	 * dialog starts.
	 */
	public ShareDialog(Activity context, int theme, String cameraId) {
		super(context, theme);
		mContext = context;
		mCameraInfo = CameraManager.getInstance().getCameraInfo(cameraId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);

		// Views must be bound here, before onStart runs setShareViewContent, which touches
		// mCopyLinkView.
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every show, so a change from setEditedInfo between shows still updates the
		// copy-link row.
		setShareViewContent();
	}

	/**
	 * Each share row is hidden when its AppConfig flag is off; otherwise it gets a click handler.
	 * WeiXin, WeiXin timeline, QQ and QZone rows are also hidden when ShareManager reports the
	 * channel unavailable. Weibo, Douban and email rows have no availability check.
	 */
	private void initViews() {
		mCopyLinkView = (LinearLayout) findViewById(R.id.share_copylink_ll);
		mCopyLinkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createLink();

			}
		});
		mEmailView = (LinearLayout) findViewById(R.id.share_email_ll);
		if (AppConfig.emailShareEnabled == false) {
			mEmailView.setVisibility(View.GONE);
		} else {
			mEmailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareToEmail();
				}
			});
		}
		mWeiXinView = (LinearLayout) findViewById(R.id.share_weixin_ll);
		if (AppConfig.weiXinShareEnabled == false) {
			mWeiXinView.setVisibility(View.GONE);
		} else {
			mWeiXinView.setVisibility(ShareManager.getInstance(mContext).isAvailable(ShareChannel.WeiXin) ? View.VISIBLE : View.GONE);
			mWeiXinView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareTo(ShareChannel.WeiXin);
				}
			});
		}

		mWeiXinTimelineView = (LinearLayout) findViewById(R.id.share_weixin_timeline_ll);
		if (AppConfig.weiXinTimelineShareEnabled == false) {
			mWeiXinTimelineView.setVisibility(View.GONE);
		} else {
			// The timeline row is gated on WeiXin availability, not on a timeline channel of its
			// own.
			mWeiXinTimelineView.setVisibility(ShareManager.getInstance(mContext).isAvailable(ShareChannel.WeiXin) ? View.VISIBLE : View.GONE);
			mWeiXinTimelineView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareTo(ShareChannel.WeiXin_Timeline);
				}
			});
		}

		mWeiboView = (LinearLayout) findViewById(R.id.share_weibo_ll);
		if (AppConfig.weiboShareEnabled == false) {
			mWeiboView.setVisibility(View.GONE);
		} else {
			mWeiboView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareTo(ShareChannel.Weibo);
				}
			});
		}

		mQQView = (LinearLayout) findViewById(R.id.share_qq_ll);
		if (AppConfig.qqShareEnabled == false) {
			mQQView.setVisibility(View.GONE);
		} else {
			mQQView.setVisibility(ShareManager.getInstance(mContext).isAvailable(ShareChannel.QQ) ? View.VISIBLE : View.GONE);
			mQQView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareTo(ShareChannel.QQ);
				}
			});
		}

		mQQZoneView = (LinearLayout) findViewById(R.id.share_qqzone_ll);
		if (AppConfig.qZoneShareEnabled == false) {
			mQQZoneView.setVisibility(View.GONE);
		} else {
			mQQZoneView.setVisibility(ShareManager.getInstance(mContext).isAvailable(ShareChannel.QZone) ? View.VISIBLE : View.GONE);
			mQQZoneView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareTo(ShareChannel.QZone);
				}
			});
		}

		mDoubanView = (LinearLayout) findViewById(R.id.share_douban_ll);
		if (AppConfig.doubanShareEnabled == false) {
			mDoubanView.setVisibility(View.GONE);
		} else {
			mDoubanView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareTo(ShareChannel.Douban);
				}
			});
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initContentEditView() {
		// A fresh view is inflated on each call, so the listeners and tags below belong only to
		// the current content dialog.
		selectView = LayoutInflater.from(mContext).inflate(R.layout.share_content_edit_view, null);
		((EditText)selectView.findViewById(R.id.share_content_title)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including the programmatic setText in showShareContentDlg, stores
				// the trimmed title.
				mShareTitle = String.format("%s", s);
				mShareTitle = mShareTitle.trim();
			}
		});
		mShareTextV = ((EditText)selectView.findViewById(R.id.share_content_text));
		((EditText)selectView.findViewById(R.id.share_content_text)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mShareText = String.format("%s", s);
				mShareText = mShareText.trim();
			}
		});
		
		selectView.findViewById(R.id.share_content_send).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Channel and URL come from the tags set in showShareContentDlg just before the
				// dialog was shown.
				ShareChannel channel = (ShareChannel) selectView.getTag();
				String shareUrl = (String) mShareTextV.getTag();
				if (channel == ShareChannel.QQ || channel == ShareChannel.QZone){
					ShareManager.getInstance(mContext).shareWithImage(mShareTitle, getShareText(channel), mThumbPath, shareUrl, shareListener, channel);
				} else if (channel == ShareChannel.Douban){
					// Douban gets a local cached thumbnail path looked up by thumbnail URL and
					// file id, rather than the remote URL given to QQ and QZone.
					String thumbPath = CacheRecordUtils.findThumbnailPath(mContext, new ThumbnailItem(mThumbPath, String.valueOf(mFileId)));
					ShareManager.getInstance(mContext).shareWithImage(mShareTitle, getShareText(channel), thumbPath, shareUrl, shareListener, channel);
				} else {
					// Other channels share a Bitmap. With no clip thumbnail, an immutable copy of
					// the default_video drawable's bitmap is used instead.
					Bitmap bitmap = mThumb;
					if (bitmap == null) {
			        	bitmap = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.default_video)).getBitmap();
			        	bitmap = bitmap.copy(bitmap.getConfig(), false);
					}
					ShareManager.getInstance(mContext).shareWithBitmap(mShareTitle, getShareText(channel), bitmap, shareUrl, shareListener, channel);
				}
				if (contentDialog != null) {
					contentDialog.dismiss();
				}
				// Cleared even when it was already null, then the whole share dialog is closed and
				// ShareManager released once the send has been handed off.
				contentDialog = null;
				dismissShareDialog();
			}
		});
		
		selectView.findViewById(R.id.share_content_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (contentDialog != null) {
					contentDialog.dismiss();
				}
				contentDialog = null;
			}
		});
		// Underlined link, shown only when the channel is logged in. Tapping it logs out of that
		// channel and hides the link.
		final TextView v = (TextView)selectView.findViewById(R.id.share_logout);
		v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v1) {
				ShareChannel channel = (ShareChannel) selectView.getTag();
				ShareManager.getInstance(mContext).logout(channel);
				v.setVisibility(View.GONE);
			}
		});
	}


    
	/**
	 * Copies the clip fields used by every share path and clears the edited flag, so setEditedInfo
	 * must be called after this to take effect. Without filePath, the local video is assumed to be
	 * in the public Downloads folder under the clip name with .mp4, e.g. clip1 gives
	 * Downloads/clip1.mp4.
	 */
	public void setRecordVideoInfo(RecordVideoInfo info, Bitmap tnimg, boolean isDownloaded, String filePath) {
		mFileId = info.getFileId();
		mVideoName = info.getVideoName(); 
		
		String sessionToken = CloudManager.getSessionToken();
		mThumbPath = RecordVideoDao.buildMediaUrl(sessionToken, info, false);
		mThumb = tnimg;
		mIsDownloaded = isDownloaded;
		mIsEdited = false;
		if (!TextUtils.isEmpty(filePath)) {
			mVideoPath = filePath;
		} else {
			mVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
					+ mVideoName + ".mp4";
		}
	}
	
	/**
	 * The videoName argument is not stored.
	 */
	public void setEditedInfo(boolean edited, String videoPath, String videoName) {
		mIsEdited = edited;
		mEditVideoFilePath = videoPath;
		
	}

	/**
	 * An edited clip has no share link, so the copy-link row is hidden.
	 */
	public void setShareViewContent() {
		if (mIsEdited) {
			mCopyLinkView.setVisibility(View.GONE);
		} else {
			mCopyLinkView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used by every share path to close this dialog. It also releases the ShareManager singleton,
	 * so later calls go through getInstance again.
	 */
	public void dismissShareDialog() {
		ShareManager.release();
		dismiss();
	}
	
    /**
     * Called after a share URL has been obtained. Watchers are attached before the title and text
     * are set, so those setText calls fill mShareTitle and mShareText without any typing by the
     * user.
     */
    final void showShareContentDlg(ShareChannel channel, String shareUrl){
    	initContentEditView();
    	// The Dialog is reused if one still exists; the styled variant is used from HONEYCOMB on.
    	if (contentDialog == null){
        	if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
        		contentDialog = new Dialog(mContext);
        	} else {
        		contentDialog = new Dialog(mContext, R.style.share_dialog_style);
        	}
    	}
    	contentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				contentDialog = null;
			}
		});
    	// Tags hand the URL and channel to the send and logout handlers in the new view.
    	mShareTextV.setTag(shareUrl);
    	selectView.setTag(channel);
    	boolean isLogined = ShareManager.getInstance(mContext).isLoggedIn(channel);
    	selectView.findViewById(R.id.share_logout).setVisibility(isLogined?View.VISIBLE:View.GONE);
    	selectView.setBackgroundResource(R.drawable.more_bg_camera_list);
    	if (channel == ShareChannel.WeiXin){
    		((TextView)selectView.findViewById(R.id.share_title)).setText(R.string.share_dialog_wechat);
    	} else if (channel == ShareChannel.WeiXin_Timeline){
    		((TextView)selectView.findViewById(R.id.share_title)).setText(R.string.share_dialog_wechat_timeline);
    	} else if (channel == ShareChannel.QZone){
    		((TextView)selectView.findViewById(R.id.share_title)).setText(R.string.share_dialog_qqzone);
    	} else if (channel == ShareChannel.Weibo){
    		((TextView)selectView.findViewById(R.id.share_title)).setText(R.string.share_dialog_sina_weibo);
    	} else if (channel == ShareChannel.Douban){
    		((TextView)selectView.findViewById(R.id.share_title)).setText(R.string.share_dialog_douban);
    	} else if (channel == ShareChannel.QQ){
    		((TextView)selectView.findViewById(R.id.share_title)).setText(R.string.share_dialog_qq);
    	}
		// With no thumbnail, the default image shows at once and the real thumbnail replaces it
		// when the background download finishes.
		if (mThumb != null) {
			((ImageView)selectView.findViewById(R.id.share_content_image)).setImageBitmap(mThumb);
		} else{
			((ImageView)selectView.findViewById(R.id.share_content_image)).setImageResource(R.drawable.default_video);
			downloadThumbnail((ImageView)selectView.findViewById(R.id.share_content_image), mThumbPath);
		}
    	((TextView)selectView.findViewById(R.id.share_content_title)).setText(mVideoName);
		EditText text = ((EditText)selectView.findViewById(R.id.share_content_text));
		// The hint text contains only the app name; the URL is added later by getShareText. The
		// cursor is moved to the end so the user can append text.
		text.setText(getDefaultShareText(shareUrl));
    	text.setSelection(text.getText().length());
		// The content view is set and the window resized after show(), on the dialog's live
		// window.
		contentDialog.show();
		contentDialog.setContentView(selectView);
		contentDialog.setCanceledOnTouchOutside(false);
		resizeContentDialog();
    }

	/**
	 * Sets the content dialog's window width from the screen width, e.g. 1080 px gives 864 on a
	 * phone (4/5) and a 1600 px tablet gives 720 (0.45). The window is centered.
	 */
	public void resizeContentDialog(){
		DisplayMetrics metrics = new DisplayMetrics(); 
		contentDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		WindowManager.LayoutParams p = contentDialog.getWindow().getAttributes();  //获取对话框当前的参数值
		if(DeviceUtils.isPhone(mContext)){
			p.width = metrics.widthPixels * 4 / 5;
		} else {
			p.width = (int) (metrics.widthPixels * 0.45);
		}
		
		contentDialog.getWindow().setGravity(Gravity.CENTER);
		contentDialog.getWindow().setAttributes(p);
	}
	
    /**
     * The progress circle is shown first, and that also dismisses this dialog. An empty URL yields
     * a failure toast, with a network hint added when NetworkUtil reports no connection.
     */
    final void shareTo(final ShareChannel channel){
		showProgressCircle();

    	String fileId = Long.toString(mFileId);
    	shareTask = new TimelineShareFileTask(fileId, mCameraInfo, new ShareFileListener() {

			@Override
			public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String url) {
				hideProgressCircle();
				
				if (!TextUtils.isEmpty(url)) {
					showShareContentDlg(channel, url);
				} else {
		            StringBuilder sb = new StringBuilder();
		            sb.append(mContext.getString(R.string.common_share_failed_et));
		            
		            boolean isNetWorkConnect = NetworkUtil.isConnected();
		            if(!isNetWorkConnect)
		            {
		            	sb.append(" ");
		            	sb.append(mContext.getString(R.string.account_check_network_connect_et));
		            }
		            DeviceUtils.showToast(mContext, sb.toString());
					
				}
			}
		});
		shareTask.execute();
	}

	/**
	 * Appends the current time in milliseconds to the URL before turning it into a file name, so
	 * each download writes a new .thumb file in the thumbnail directory.
	 */
	final String getOutFilePath(String fileName){
	    return AppDirs.getThumbnailDir() + FileNameUtils.toFileName(fileName + String.valueOf(System.currentTimeMillis())) + ".thumb";
	}
	

    /**
     * A cached thumbnail for this clip is used if present; otherwise the URL is downloaded to a
     * new file. The decoded bitmap is then applied on the UI thread. Any exception yields null, so
     * the default image stays.
     */
    private void downloadThumbnail(final ImageView v, final String url){
        BaseAsyncTask<Void, Void, Bitmap> downloadThumbnailTask = new BaseAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                boolean isSuccess = false;
                try {
                	String localPath = CacheRecordUtils.findThumbnailPath(mContext, new ThumbnailItem(mThumbPath, String.valueOf(mFileId)));
                	if (TextUtils.isEmpty(localPath)) {
                        localPath = getOutFilePath(url);
                        FileDownloader downloader = new FileDownloader(url, 0L, new File(localPath), null, null);
                        Logger.info(TAG, "DownloadThumbnailTask downloadurl: " + DeviceUtils.formatUrlForLog(url));
                        isSuccess = downloader.download();
                	}
                    return BitmapUtils.decodeFile(localPath, 1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }finally{
                	if(isSuccess){
                		Logger.info(TAG, "downloadThumbnail success");
                	}else{
                		Logger.info(TAG, "downloadThumbnail failed");
                	}
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
            	// The bitmap is applied only while the content dialog is still on screen.
            	if(contentDialog == null || !contentDialog.isShowing()){
            		return ;
            	}
                if (bm != null) {
                	v.setImageBitmap(bm);
                }
            }
        };

        downloadThumbnailTask.execute();
    }
    
    /**
     * Formats the share hint string with the app name.
     */
    private String getDefaultShareText(String url){
    	String appName = DeviceUtils.getAppName(mContext);
    	return mContext.getString(R.string.facebook_share_desc_hint, appName);
    }
    
	/**
	 * QQ gets only the user text. Other channels get the text, a newline and tab, then the URL
	 * tag, e.g. "Look" and U give "Look\n\tU".
	 */
	final String getShareText(ShareChannel channel){
		return channel == ShareChannel.QQ ? mShareText : mShareText + "\n\t" + mShareTextV.getTag();
	}
	
	/**
	 * An unedited clip that was not downloaded has only a cloud copy, so a share URL is fetched
	 * and mailed. Otherwise the local file is attached, and the edited path is chosen over
	 * mVideoPath.
	 */
	final void shareToEmail() {
		final String fileId = Long.toString(mFileId);
		final String appName = DeviceUtils.getAppName(mContext);
		
		if (!mIsEdited && !mIsDownloaded) {
			showProgressCircle();

			shareTask = new TimelineShareFileTask(fileId, mCameraInfo, new ShareFileListener() {

				@Override
				public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String url) {
					hideProgressCircle();
					if (TextUtils.isEmpty(url)) {
						DeviceUtils.showToast(mContext, mContext.getString(R.string.common_share_failed_et));
						return;
					}

					// Subject and HTML body come from string resources filled with the app name,
					// the share URL and a fixed landing link; Html.fromHtml turns the body into
					// styled text.
					String title = mContext.getString(R.string.email_share_subject, appName);
					
					String bodyUrl = "https://www.camcloud.example/?source=email_share&medium=share_clip&term=shared_clip";
					String body = mContext.getString(R.string.email_share_content, appName, url,
							appName, appName, appName, bodyUrl);
					
					// The mailto: data with ACTION_SENDTO limits the chooser to email apps. If no
					// app can take it, the exception is logged and the share is not counted.
					Intent i = new Intent(Intent.ACTION_SENDTO);
					i.setData(Uri.parse("mailto:"));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					i.putExtra(Intent.EXTRA_SUBJECT, title);
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));

					try {
                    	mContext.startActivity(Intent.createChooser(i, mContext.getString(R.string.email_share_chooser_title)));
                    	sendToStatic(mContext);
                    } catch (android.content.ActivityNotFoundException ex) {
                    	Logger.info("", "ActivityNotFound !");
                    }
					dismissShareDialog();
				}
			});
			shareTask.execute();
		} else { // video has been edited or downloaded, send these videos
			String subject = mContext.getString(R.string.email_share_subject, appName);
			String text = mContext.getString(R.string.email_share_edit_content, appName);
			
			String videoPath = mIsEdited ? mEditVideoFilePath : mVideoPath;
			ShareEmailDialog.sendEmail(mContext, subject, text, videoPath);
			
			sendToStatic(mContext);
			
			dismissShareDialog();
		}
	}
	
	/**
	 * Records a "clips_shared" event in its own tracker session, opened and closed around the
	 * event.
	 */
	final void sendToStatic(Context context){
		IPCamApplication.getTracker().startSession(context);
		IPCamApplication.getTracker().trackEvent("clips_shared");
		IPCamApplication.getTracker().endSession(context);
	}

	/**
	 * The URL is copied to the clipboard only when the task returns one. This dialog is dismissed
	 * in either case.
	 */
	@SuppressLint("NewApi")
	final void createLink() {
		Activity activity = mContext;
		final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

		showProgressCircle();

		String fileId = Long.toString(mFileId);
		shareTask = new TimelineShareFileTask(fileId, mCameraInfo, new ShareFileListener() {

			@Override
			public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String url) {
				dismissShareDialog();
				hideProgressCircle();

				if (!TextUtils.isEmpty(url)) {
					sendToStatic(mContext);
					clipboard.setText(url);
					DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.copy_link_success));
				} else {
					DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.copy_link_failed_et));
				}
			}
		});
		shareTask.execute();
	}

	/**
	 * 显示“正在操作”的进度圈
	 */
	private void showProgressCircle() {
        // The share dialog is closed before the circle appears, so it is already gone when the
        // share task calls back.
        dismissShareDialog();

        loadingProgressCircle = ProgressDialog.show(mContext, null, 
        		mContext.getString(R.string.common_connecting_msg), true, true);
        loadingProgressCircle.setCancelable(true);
        loadingProgressCircle.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.loading_anim_large));
        // Cancelling the circle with back also cancels the pending share task, if any.
        loadingProgressCircle.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(null != shareTask)
				{
					shareTask.cancel();
				}
			}
		});
    }

	/**
	 * 隐藏“正在操作”的进度圈
	 */
	final void hideProgressCircle() {
		// Any exception raised while dismissing is printed and ignored, and the field stays set in
		// that case.
		try {
			if (loadingProgressCircle != null) {
				loadingProgressCircle.dismiss();
				loadingProgressCircle = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports share and auth results from ShareManager as toasts; the start events do nothing.
	 */
	ShareListener shareListener = new ShareListener() {
		
		@Override
		public void onShareSucceed(ShareChannel type) {
			DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.share_page_success));
		}
		
		@Override
		public void onShareStart(ShareChannel type) {
		}
		
		@Override
		public void onShareFailed(ShareChannel type) {
			DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.common_share_failed_et));
		}
		
		@Override
		public void onAuthSucceed(ShareChannel type) {
		}
		
		@Override
		public void onAuthStart(ShareChannel type) {
		}
		
		@Override
		public void onAuthFailed(ShareChannel type) {
			DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.facebook_oauth_error));
		}
	};
}
