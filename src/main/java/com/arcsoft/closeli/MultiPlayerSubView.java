/*
 * Shows one camera's live video as a tile: it inflates a player layout lazily, fills the
 * thumbnail, name and status text from the camera's state, and starts or stops a CLVideoPlayer
 * stream. showPage and hidePage gate playback through the pageShown flag, which retries and online
 * callbacks check again before restarting the stream. P2P device callbacks, network changes and
 * player state changes all lead into startLivePreview, stopLivePreview and updateStatusDisplay,
 * mostly posted through one Handler so view work runs on that Handler's thread. Callers must call
 * destroy to remove the network and P2P listeners added in the constructor and in initViews.
 */
package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.network.ResultCallback;
import com.arcsoft.closeli.player2.PlayerUtils;
import com.arcsoft.closeli.player2.VideoPlayerDataSource;
import com.privarex.clplayer.player.AspectRatioProvider;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.privarex.clplayer.player.PlayerController;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

public class MultiPlayerSubView implements ResultCallback {

	/**
	 * Registers for network connectivity results right away, before any view exists; onResult
	 * therefore checks rootView before touching views.
	 */
	public MultiPlayerSubView(final Context context, final CameraDevice camera){
		this.context = context;
		this.camera = camera;
		NetworkUtil.addCallback(this);
	}
	
	/**
	 * Builds the view tree and player once; getView, updateStatusDisplay and showPage call it only
	 * when rootView is null.
	 */
	private void initViews() {
		rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_player, null, false);
		player = (CLVideoPlayer)findView(R.id.player_clvp_video);
		dataSource = new VideoPlayerDataSource();
		player.setupRenderView(false, 0);
		player.setVideoPlayerController(new PlayerController(IPCamApplication.getAppContext()) {
			@Override
			protected void onPlayerReady() {
			}

			@Override
			protected void onVideoSizeChanged(AspectRatioProvider provider, int width, int height) {
			}

			@Override
			protected void onFishEyeCruiseChanged(boolean open) {
			}

			@Override
			protected void onFishEyeDisplayChanged(boolean fishEye) {
			}

			// Maps player state codes to UI: 5 shows the spinner, 6 hides it, 3 reveals the video
			// and starts the clock task only while the page is shown, and -1 stops and schedules a
			// retry; other codes are ignored.
			@Override
			protected void onPlayStateChanged(int state, int code) {
				Logger.debug(TAG, String.format("onPlayStateChanged, playState=[%s], code=[%s]", state, code));
				switch (state) {
					case 5:
						showLoading();
						break;
					case 6:
						hideLoading();
						break;
					case 3:
						if (pageShown) {
							thumbnailView.setVisibility(View.GONE);
							hideLoading();
							onPreviewStarted();
							reconnectPreview();
						}
						break;
					case -1:
						// stop now and retry after five seconds
						handler.sendEmptyMessage(2);
						// The wait runs on its own thread so the Handler thread is not blocked;
						// message 1 is sent only if the page is still shown after five seconds,
						// and the Handler checks pageShown once more when it runs.
						new Thread(new Runnable() {
							@Override
							public void run() {
								SystemClock.sleep(5000L);
								if (pageShown) {
									handler.sendEmptyMessage(1);
								}
							}
						}).start();
						break;
					default:
						break;
				}
			}
		});
		statusBar = (RelativeLayout)findView(R.id.player_status_bar_container);
		nameView = (TextView)findView(R.id.player_tv_name);
		nameView.setText(camera.getName());
		thumbnailView = (ImageView)findView(R.id.player_tv_thumbnail);
		timeView = (TextView)findView(R.id.player_tv_time);
		messageView = (TextView)findView(R.id.player_tv_message);
		loadingBar = (ProgressBar)findView(R.id.player_pb_loading);
		// Added here rather than in the constructor, so the listener is registered only once views
		// exist; destroy removes it.
		P2pManager.getInstance().addListener(deviceListener);
	}
	
	public View getView() {
		if (null == rootView) {
			initViews();
		}
		return rootView;
	}

	/**
	 * Sets thumbnail, name color, status bar and status text from the camera state without
	 * starting playback. The checks run in the order null, device status 5, force update, offline,
	 * not ready, so the first match wins; the final ready branch shows the spinner just as
	 * startLivePreview does before a stream begins.
	 */
	public void updateStatusDisplay() {
		if (null == rootView) {
			initViews();
		}
		thumbnailView.setVisibility(View.VISIBLE);
		nameView.setTextColor(context.getResources().getColor(R.color.clr_camera_item_name));
		statusBar.setBackgroundDrawable(null);
		if (camera == null) {
			thumbnailView.setImageResource(R.drawable.black);
			hideLoading();
		} else if(camera.getDeviceStatus() == 5) {
			thumbnailView.setImageDrawable(null);
            hideLoading();
            showStatusText(R.string.homepage_updating, R.drawable.ico_list_updating);
		} else if (camera.isForceUpdate()) {
			thumbnailView.setImageDrawable(null);
	        hideLoading();
	        showStatusText(R.string.multi_player_share_camera_updating, R.drawable.ico_list_upgrade);
		} else if (!camera.isOnline()) {
			thumbnailView.setImageDrawable(null);
            hideLoading();
            // Doorbell models get their own disconnect text; the check is a case-sensitive
            // substring match on the model.
            if (camera.getModel().contains("Doorbell"))
                showStatusText(R.string.homepage_camera_list_doorbell_disconnect, R.drawable.ico_list_disconnected);
            else
                showStatusText(R.string.homepage_camera_list_disconnect, R.drawable.ico_list_disconnected);
		} else if (!camera.isDeviceReady()) {
			thumbnailView.setImageDrawable(null);
            hideLoading();
            showStatusText(R.string.homepage_camera_list_off, R.drawable.ico_list_standby);
		} else {
			if (null != camera.getPreviewBitmap()) {
			    thumbnailView.setImageBitmap(camera.getPreviewBitmap());
	        } else {
	            thumbnailView.setImageResource(R.drawable.black);
	        }
			nameView.setTextColor(Color.WHITE);
			statusBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_gradient_b));
			showLoading();
            hideStatusText();
		}
	}	
	
	/**
	 * A second call while shown returns early, so the same stream is not started twice.
	 */
	public void showPage() {
		if (pageShown) {
			Logger.info(TAG, "page already shown.");
			return;
		}
		Logger.info(TAG, "show page.");
		pageShown = true;
		if (null == rootView) {
			initViews();
		}
		startLivePreview();
	}

	/**
	 * Stores the choice for the next startPlayback and applies it now if the player exists: true
	 * gives volume 0, false gives 1.
	 */
	public void setMuted(final boolean mute) {
		muted = mute;
		if (null != player) {
			player.setVolume(muted ? 0 : 1);
		}
	}
	
	public void hidePage() {
		// Dropping pending retry messages before the pageShown check means a queued message 1 is
		// removed even when the page is already hidden.
		handler.removeMessages(1);
		if (!pageShown) {
			Logger.info(TAG, "page already closed.");
			return;
		}
		Logger.info(TAG, String.format("hide page,stop camera=[%s]", camera.getName()));
		pageShown = false;
		stopLivePreview();
	}
	
	/**
	 * Removes both listeners and pending retries before stopping; stopLivePreview uses the views,
	 * so this expects initViews to have run. Clearing rootView makes a later getView build fresh
	 * views.
	 */
	public void destroy() {
		P2pManager.getInstance().removeListener(deviceListener);
		handler.removeMessages(1);
		NetworkUtil.removeCallback(this);
		stopLivePreview();
		rootView = null;
	}

	private static final String TAG = "MultiPlayerSubView";
	private View rootView;
	private CLVideoPlayer player;
	VideoPlayerDataSource dataSource;
	ImageView thumbnailView;
	TextView timeView;
	private TextView nameView;
	private TextView messageView;
	private ProgressBar loadingBar;
	private RelativeLayout statusBar;
	/**
	 * Gates every automatic restart: the retry thread, Handler message 1, online callbacks,
	 * settings value 1 and player state 3 all read it.
	 */
	boolean pageShown = false;
	/**
	 * Starts true, so streams play silently until setMuted(false) is called.
	 */
	private boolean muted = true;
	
	private View findView(final int id) {
		return rootView.findViewById(id);
	}
	
	/**
	 * Starts the live preview if the camera can play, otherwise shows its status.
	 */
	final void startLivePreview() {
		// Unlike updateStatusDisplay, force update is checked before device status 5, and playing
		// also requires an active network; an online camera with no network falls through to the
		// disconnect text.
		thumbnailView.setVisibility(View.VISIBLE);
		nameView.setTextColor(context.getResources().getColor(R.color.clr_camera_item_name));
		statusBar.setBackgroundDrawable(null);
		if (camera == null) {
			thumbnailView.setImageResource(R.drawable.black);
			hideLoading();
		} else if (camera.isForceUpdate()) {
			thumbnailView.setImageDrawable(null);
			hideLoading();
			showStatusText(R.string.multi_player_share_camera_updating, R.drawable.ico_list_upgrade);
		} else if (camera.getDeviceStatus() == 5) {
			thumbnailView.setImageDrawable(null);
			hideLoading();
			showStatusText(R.string.homepage_updating, R.drawable.ico_list_updating);
		} else if (camera.isOnline() && isNetworkConnected()) {
			if (camera.isDeviceReady()) {
				// Stops any current stream first, so a restart from a retry or callback tears down
				// the previous stream before a new one starts.
				stopLivePreview();
				if (null != camera.getPreviewBitmap()) {
				    thumbnailView.setImageBitmap(camera.getPreviewBitmap());
		        } else {
		            thumbnailView.setImageResource(R.drawable.black);
		        }
				nameView.setTextColor(Color.WHITE);
				statusBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_gradient_b));
				showLoading();
	            hideStatusText();
	            startPlayback();
			} else {
				thumbnailView.setImageDrawable(null);
				hideLoading();
				showStatusText(R.string.homepage_camera_list_off, R.drawable.ico_list_standby);
			}
		} else {
			thumbnailView.setImageDrawable(null);
			hideLoading();
		    if (camera.getModel().contains("Doorbell"))
                showStatusText(R.string.homepage_camera_list_doorbell_disconnect, R.drawable.ico_list_disconnected);
            else
                showStatusText(R.string.homepage_camera_list_disconnect, R.drawable.ico_list_disconnected);
		}
	}

	/**
	 * Hides the clock, cancels its task, releases the relay and silences the player before
	 * stopping it; it dereferences timeView, dataSource and player, so views must already exist.
	 */
	final void stopLivePreview() {
		timeView.setVisibility(View.GONE);
		cancelLoadTask();
		dataSource.releaseRelay();
		player.setVolume(0);
		player.stop();
	}
	
	/**
	 * 开启直播
	 */
	private void startPlayback() {
		dataSource.playUrl = dataSource.getPlayUrl(context, camera, true, null);
		// Volume is read from muted at each start, so a setMuted call made while stopped takes
		// effect on the next stream.
		dataSource.volume = muted ? 0.0f : 1.0f;
		dataSource.hardwareDecode = PlayerUtils.isAvcHwDecodeSupported();
		player.setDataSourceAsync(dataSource);
		player.start();
	}
	
	private void showStatusText(final int strId, final int imageId) {
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
        messageView.setText(strId);
        messageView.setVisibility(View.VISIBLE);
    }
    
    private void hideStatusText() {
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        messageView.setText(null);
        messageView.setVisibility(View.GONE);
    }

	final void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		loadingBar.setVisibility(View.GONE);
	}

	final void onPreviewStarted() {
	}

	final void reconnectPreview() {
		// Posted to the Handler so the task swap happens on the Handler's thread; any earlier task
		// is cancelled first, keeping at most one ClockUpdateTask in loadTask.
		handler.post(new Runnable() {
			@Override
            public void run() {
				cancelLoadTask();
				loadTask = new ClockUpdateTask(MultiPlayerSubView.this);
				loadTask.execute(new Void[0]);
			}
		});
	}

	final void cancelLoadTask() {
		if (loadTask != null) {
			// Nulling the field after cancel(true) makes a second call a no-op.
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == 1) {
				if (pageShown) {
					startLivePreview();
				} else {
					Logger.info(TAG, "skip start live preview, page is not shown.");
				}
			} else if (msg.what == 2) {
				stopLivePreview();
			}
		}
	};

	CameraDevice camera;
	ClockUpdateTask loadTask;
	Context context;

	private P2pListener deviceListener = new P2pListener() {
		@Override
		public void onDeviceStatus(String srcId) {
			// Source ids are compared case-insensitively; events for other cameras are ignored.
			if (camera.getSrcId().equalsIgnoreCase(srcId)) {
				Logger.info(TAG, "received online message, camera name = " + camera.getName());
				if (pageShown) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							startLivePreview();							
						}
					});
				} else {
					Logger.info(TAG, "received online message but page is not shown.");
				}
			}
		}

		@Override
		public void onDeviceLost(String srcId) {
			if (camera.getSrcId().equalsIgnoreCase(srcId)) {
				Logger.info(TAG, "received offline message.");
				// Offline handling runs even when the page is hidden, so the tile's status text
				// updates while not playing.
				handler.post(new Runnable() {
					@Override
					public void run() {
						stopLivePreview();
						updateStatusDisplay();
					}
				});
			}
		}

		@Override
		public void onEvent(P2pEventType type, Object object) {
			if (type == P2pEventType.CameraMessage && object instanceof XmppMessage) {
				XmppMessage message = (XmppMessage) object;
				// Only request 1816 messages for this camera act here: the value is parsed as an
				// int, where a non-numeric value throws NumberFormatException, and stored as the
				// device status. For example, value 1 with the page shown restarts preview, value
				// 1 while hidden only refreshes the status, and any other value stops the stream
				// and refreshes.
				if (message.getRequest() == 1816) {
					final SettingsRequest settingsReq = (SettingsRequest) message;
					if (camera.getSrcId().equalsIgnoreCase(settingsReq.getSrcId())) {
						final int parseInt = Integer.parseInt(String.valueOf(settingsReq.getValue()));
						if (parseInt != camera.getDeviceStatus()) {
							camera.setDeviceStatus(parseInt);
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (parseInt == 1) {
									if (pageShown) {
										startLivePreview();
									} else {
										updateStatusDisplay();
									}
								} else {
									stopLivePreview();
									updateStatusDisplay();
								}
							}
						});						
					}
				}
			}
		}

	};

	@Override
	public void onResult(boolean isConnected) {
		// Only a lost connection acts here; regaining one does not restart playback. The rootView
		// check skips the case where views were never built.
		if (!isConnected && null != rootView) {
			stopLivePreview();
			updateStatusDisplay();
		}
	}
	
	public void setPlayerHidden(final boolean hidden) {
		if (null != player) {
			// INVISIBLE keeps the player's layout space, so the tile does not resize; before views
			// exist the call does nothing.
			player.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports connected; no active network counts
		// as disconnected.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
