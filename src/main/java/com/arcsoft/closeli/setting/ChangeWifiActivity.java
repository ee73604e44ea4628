/*
 * Lets the user choose a Wi-Fi network for one camera, identified by the "src" intent extra, and
 * send that choice to the camera. On creation the list shows a single blank entry, and 100 ms
 * later the handler calls requestWifiList, which asks the camera for its Wi-Fi accounts over an
 * XMPP settings request. Each rebuild of wifiEntries ends with a blank entry, and the handler then
 * refreshes the adapter. Tapping an entry opens a connect dialog, and confirming it calls
 * connectToWifi. After the camera accepts the new account, a worker thread waits on onlineLock
 * until the P2P listener reports the camera back or a timeout passes, then either re-queries the
 * list or shows a failure message that closes the screen. A broadcast receiver offers a second
 * route for list results and set-account results.
 */
package com.arcsoft.closeli.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.NamedFlag;
import com.arcsoft.closeli.data.WifiItem;
import com.arcsoft.closeli.discovery.DiscoveryMessage.WifiInfo;
import com.arcsoft.closeli.discovery.WifiConnectDialog;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.WifiAccountInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppSettingsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity's state is touched from the main thread, from XMPP callbacks and from worker
 * threads; cameraOnline is the only field written under a lock.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChangeWifiActivity extends BaseSettingActivity {
  /**
   * Tag passed to Logger for the wait-for-online messages.
   */
  final static String logTag = ChangeWifiActivity.class.getSimpleName();

  /**
   * Handler message codes: msgConnectResult makes the handler call requestWifiList, and
   * msgRefreshList updates list visibility and notifies the adapter.
   */
  private final int msgConnectResult = 1;
  private final int msgRefreshList = 2;

  /**
   * Looked up from CameraManager by cameraUid; when it is null, requestWifiList and connectToWifi
   * send no XMPP request.
   */
  private CameraDevice cameraInfo;
  /**
   * The one alert shown at a time; showWifiDialog and showMessage dismiss it before replacing it,
   * and onDestroy dismisses it.
   */
  private AlertDialog dialog;

  ListView wifiListView;
  WifiListAdapter wifiAdapter;

  /**
   * Signal icons are decoded lazily by getSignalBitmap, cached here, and recycled in onDestroy.
   */
  private Bitmap lockedSignal0Icon;
  private Bitmap lockedSignal1Icon;
  private Bitmap lockedSignal2Icon;
  private Bitmap lockedSignal3Icon;
  private Bitmap lockedSignal4Icon;
  private Bitmap openSignal0Icon;
  private Bitmap openSignal1Icon;
  private Bitmap openSignal2Icon;
  private Bitmap openSignal3Icon;
  private Bitmap openSignal4Icon;

  /**
   * Backing list for wifiAdapter; the last element is the blank entry, and onItemClick and the
   * connect workers rely on it being last.
   */
  ArrayList<WifiItem> wifiEntries = new ArrayList<WifiItem>();
  /**
   * Set-account results for broadcasts whose source differs from cameraUid, keyed by source uid;
   * connectToWifi clears it each time.
   */
  Map<String, NamedFlag> savedResults = new HashMap<String, NamedFlag>();
  /**
   * Holds the BSSID of the entry being connected, compared case-insensitively against entry
   * BSSIDs.
   */
  String connectingSsid;
  String wifiNetworkName;

  /**
   * Monitor for cameraOnline: the P2P listener sets the flag and calls notifyAll under it, and the
   * worker threads wait on it.
   */
  Object onlineLock = new Object();
  boolean cameraOnline = false;

  /**
   * The camera uid from the intent; used to pick out this camera's P2P status and set-account
   * broadcasts.
   */
  String cameraUid;

  /**
   * Reset to null by dismissProgress, so repeated dismissals are harmless.
   */
  private ProgressDialog progressDialog = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Landscape devices follow the sensor in landscape, and portrait devices are locked to
    // portrait.
    if (!DeviceUtils.isPortraitDevice(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(R.layout.change_camera_wifi);

    Intent intent = getIntent();
    cameraUid = intent.getStringExtra("com.loosafe17see.ali.src");
    cameraInfo = CameraManager.getInstance().getCameraInfo(cameraUid);
    initViews();

    // Both actions are handled in wifiReceiver; on API 33 and later a receiver must declare its
    // export state, and RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.loosafe17see.ali.GetWifiInfoCompleted");
    filter.addAction("com.loosafe17see.ali.SetWifiAccountCompleted");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(wifiReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(wifiReceiver, filter);
    }

    // Seeds the list with the blank entry so the user can type a network name before any results
    // arrive.
    wifiEntries.add(WifiItem.create(this, ""));
    wifiAdapter.notifyDataSetChanged();
    // The first wifi list request goes through the handler, so requestWifiList runs on the main
    // thread after a 100 ms delay.
    handler.sendEmptyMessageDelayed(msgConnectResult, 100);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The listener is removed only in onDestroy, so online events keep arriving while the screen
    // is paused.
    P2pManager.getInstance().addListener(cameraOnlineListener);
  }

  @Override
  public void onDestroy() {
    // Dialogs are dismissed before the window goes away so none of them outlives the activity.
    dismissProgress();

    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }

    // Each cached icon is recycled; any exception is only printed, so teardown goes on to
    // unregister the receiver.
    try {
      if (lockedSignal0Icon != null) {
        lockedSignal0Icon.recycle();
      }
      if (lockedSignal1Icon != null) {
        lockedSignal1Icon.recycle();
      }
      if (lockedSignal2Icon != null) {
        lockedSignal2Icon.recycle();
      }
      if (lockedSignal3Icon != null) {
        lockedSignal3Icon.recycle();
      }
      if (lockedSignal4Icon != null) {
        lockedSignal4Icon.recycle();
      }
      if (openSignal0Icon != null) {
        openSignal0Icon.recycle();
      }
      if (openSignal1Icon != null) {
        openSignal1Icon.recycle();
      }
      if (openSignal2Icon != null) {
        openSignal2Icon.recycle();
      }
      if (openSignal3Icon != null) {
        openSignal3Icon.recycle();
      }
      if (openSignal4Icon != null) {
        openSignal4Icon.recycle();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // unregisterReceiver throws if the receiver is not registered, so the call is wrapped to
      // keep onDestroy going.
      unregisterReceiver(wifiReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    P2pManager.getInstance().removeListener(cameraOnlineListener);
    // Drops pending messages so a delayed msgConnectResult cannot start a wifi list request after
    // destruction.
    handler.removeCallbacksAndMessages(null);

    super.onDestroy();
  }

  private void initViews() {
    findViewById(R.id.change_wifi_tv_back_logo)
        .setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                finish();
              }
            });

		wifiListView = (ListView)findViewById(R.id.list);
		wifiListView.setDivider(null);
		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
				// List positions count header rows, so the header count is subtracted to index
				// wifiEntries; with one header, position 1 maps to index 0.
				int offset = wifiListView.getHeaderViewsCount();
				if (position >= offset){
					WifiItem wifiItem = wifiEntries.get(position - wifiListView.getHeaderViewsCount());
					if (wifiItem != null){
						// The last row is the blank entry; its ssid is cleared so the dialog asks
						// for a network name. With one header and three entries, position 3 is
						// that row.
						if (position == offset + wifiEntries.size() - 1) {
							wifiItem.ssid = "";
						}
						showWifiDialog(wifiItem);

					}
				}
			}
		});

		View headView = LayoutInflater.from(this).inflate(R.layout.change_wifi_listview_head, null);
		// The header is added as non-selectable, and onItemClick also skips positions below the
		// header count.
		this.wifiListView.addHeaderView(headView, null, false);
        wifiAdapter = new WifiListAdapter(this);
        wifiListView.setAdapter(wifiAdapter);
        wifiAdapter.notifyDataSetChanged();
  }

  /**
   * Returns RESULT_OK to the caller with wifiNetworkName in the result intent.
   */
  final void setWifiResult() {
      Intent intent = new Intent();
      intent.setAction("com.loosafe17see.ali.ResultActionWifiNetwork");
      intent.putExtra("com.loosafe17see.ali.WifiNetworkName", wifiNetworkName);
      setResult(RESULT_OK, intent);
  }

	final void requestWifiList() {
		// The progress dialog stays up until the callback runs, and the callback dismisses it only
		// while the activity is not finishing.
		showProgress(null, getString(R.string.common_connecting_msg));

		if (cameraInfo != null) {
			// Query the camera's Wi-Fi settings
			XmppCommandTask task = new XmppCommandTask(cameraInfo, new SettingsRequest(1792, 16), new XmppCallback() {
				@Override
				public void onResult(String uid, XmppMessage message, MessageResult result) {
					if (!isFinishing()) {
						dismissProgress();
						// A response of 0 counts as success, and only then is the result cast to
						// XmppSettingsResponse to read the accounts.
						if (result.getResponse() == 0) {
							List<WifiAccountInfo> wifiAccounts = ((XmppSettingsResponse) result).getWifiAccounts();
							// The list is cleared and rebuilt from the reply; a null account list
							// still gets the blank entry, plus a toast.
							wifiEntries.clear();
							if (wifiAccounts != null) {
								for (WifiAccountInfo accountinfo : wifiAccounts) {
									WifiItem wifiItem = new WifiItem(ChangeWifiActivity.this, accountinfo);
									wifiEntries.add(wifiItem);
								}
							} else {
								DeviceUtils.showToast(ChangeWifiActivity.this, getString(R.string.change_wifi_get_wifi_failed_et));
							}
							wifiEntries.add(WifiItem.create(ChangeWifiActivity.this, ""));
							// The refresh goes through the handler so the adapter is notified on
							// the main thread.
							handler.sendEmptyMessage(msgRefreshList);
						} else {
							// On an error response the list shrinks to the blank entry alone,
							// which also makes the tips view visible.
							wifiEntries.clear();
							wifiEntries.add(WifiItem.create(ChangeWifiActivity.this, ""));
							handler.sendEmptyMessage(msgRefreshList);
							DeviceUtils.showToast(ChangeWifiActivity.this, getString(R.string.change_wifi_get_wifi_failed_et));
						}
					}
				}
			});
			task.execute();
		}
  }

  private void showWifiDialog(WifiItem wifiItem) {
    // Only one alert is kept; the previous one is dismissed before a new one is built.
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }

    LayoutInflater inflater =
        (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View view = inflater.inflate(R.layout.wifi_connect_dlg, null);
    final WifiConnectDialog connectDialog = new WifiConnectDialog(this, view, wifiItem);

    // A connected network gets an info-only dialog whose OK button does nothing beyond the default
    // dismiss.
    if (wifiItem.connected) {
      connectDialog.setConnectedMode(true);

      if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) view.setBackgroundColor(getResources().getColor(R.color.clr_white));

      dialog =
          (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB
                  ? new AlertDialog.Builder(this)
                  : new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT))
              .setTitle(wifiItem.getSsid())
              .setView(view)
              .setPositiveButton(
                  getResources().getString(R.string.common_btn_ok),
                  new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                  })
              .create();
      dialog.setCancelable(false);
      dialog.show();
    } else {
      // An empty security type is treated as an open network, so no password is asked for.
      if (TextUtils.isEmpty(wifiItem.getSecurityType())) connectDialog.hidePasswordField();

      if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) view.setBackgroundColor(getResources().getColor(R.color.clr_white));

      view.setBackgroundColor(getResources().getColor(R.color.clr_white));

      // The blank entry has no signal or security data to show, so those rows are hidden, and the
      // title falls back to the "others" string.
      if (TextUtils.isEmpty(wifiItem.getSsid())) {
        view.findViewById(R.id.wifi_dlg_ll_signal).setVisibility(View.GONE);
        view.findViewById(R.id.wifi_dlg_ll_security).setVisibility(View.GONE);
      }

      dialog =
          (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB
                  ? new AlertDialog.Builder(this)
                  : new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT))
              .setTitle(
                  TextUtils.isEmpty(wifiItem.getSsid())
                      ? getString(R.string.change_wifi_others)
                      : wifiItem.getSsid())
              .setView(view)
              .setPositiveButton(
                  getResources().getString(R.string.change_wifi_connect),
                  new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      DeviceUtils.hideSoftInput(ChangeWifiActivity.this, view);

                      // Button clicks dismiss an AlertDialog, so after a validation toast the
                      // dialog is rebuilt for the same item to let the user retry.
                      if (connectDialog.isNetworkNameEmpty()) {
                        DeviceUtils.showToast(
                            ChangeWifiActivity.this,
                            getString(R.string.change_wifi_network_empty_et));
                        showWifiDialog(wifiItem);
                      } else if (!connectDialog.isPasswordValid()) {
                        DeviceUtils.showToast(
                            ChangeWifiActivity.this, getString(R.string.change_pw_verify_failed_et));
                        showWifiDialog(wifiItem);
                      } else {
                        connectToWifi(wifiItem, connectDialog);
                      }
                    }
                  })
              .setNegativeButton(
                  getResources().getString(R.string.common_btn_cancel),
                  new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      DeviceUtils.hideSoftInput(ChangeWifiActivity.this, view);
                      dialog.dismiss();
                    }
                  })
              .create();
      // The WifiConnectDialog is told when the dialog becomes visible.
      dialog.setOnShowListener(
          new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
              connectDialog.onDialogShown();
            }
          });
      dialog.setCancelable(false); // avoid dialog canceled.
      dialog.show();
    }
  }

  private void connectToWifi(WifiItem wifiItem, WifiConnectDialog dialog) {
    // Results kept from earlier set-account broadcasts are dropped before a new attempt.
    savedResults.clear();

    // The entry from the previous attempt, matched by BSSID, is unmarked; if there was none, the
    // first entry marked connected is unmarked instead.
    if (connectingSsid != null) {
      for (WifiItem item : wifiEntries) {
        if (item.bssid.equalsIgnoreCase(connectingSsid)) {
          item.setConnected(false);
          handler.sendEmptyMessage(msgRefreshList);
          break;
        }
      }
    } else {
      for (WifiItem item : wifiEntries) {
        if (item.connected) {
          item.setConnected(false);
          break;
        }
      }
    }

    // Reset before sending so an online event from earlier cannot end the coming wait early.
    cameraOnline = false;
    connectingSsid = wifiItem.bssid;
    // The progress text is the connecting string formatted with the chosen SSID.
    String title = String.format(getString(R.string.change_wifi_connecting_to), dialog.getWifiItem().getSsid());
    showProgress(null, title);

    // Send the selected Wi-Fi account to the camera
    SettingsRequest setWifiRequest = new SettingsRequest(
            1793, 17, 
            new WifiAccountInfo(wifiItem.getBssid(), wifiItem.getSsid(), wifiItem.getEncryption(), dialog.getPassword()));
    setWifiRequest.setTimeout(0);
    if (cameraInfo != null) {
    	XmppCommandTask task = new XmppCommandTask(cameraInfo, setWifiRequest, new XmppCallback() {
			@Override
			public void onResult(String uid, XmppMessage message, MessageResult result) {
				if (!isFinishing()) {
					// On a 0 response a worker thread waits for the camera to come back online
					// instead of blocking the callback.
					if (result.getResponse() == 0) {						 
						Thread worker = new Thread(new Runnable() {
	                        @Override
	                        public void run() {
	                            // cameraOnline is checked and waited on under the same lock, so a
	                            // notifyAll cannot slip in between the check and the wait.
	                            synchronized (onlineLock) {
	                                if (!cameraOnline) {
	                                    try {
	                                        Logger.info(logTag, "wait online message start");
	                                        // The wait ends on notifyAll or after 180000 ms (three
	                                        // minutes); cameraOnline is read again afterwards to
	                                        // tell the two cases apart.
	                                        onlineLock.wait(180000);
	                                        Logger.info(logTag, "wait online message end");
	                                    } catch (Exception ex) {
	                                        Logger.info(logTag, "unexpected exception occured while waiting camera online message: " + ex.getMessage());
	                                        ex.printStackTrace();
	                                    }
	                                }
	                            }

	                            dismissProgress();
	                            if (cameraOnline) {
	                                for (WifiItem item : wifiEntries) {
	                                    if (item.getBssid().equalsIgnoreCase(connectingSsid)) {
	                                        // The matching entry is marked connected unless it is
	                                        // the blank last entry; with four entries, a match at
	                                        // index 3 stays unconnected. msgConnectResult then
	                                        // re-queries the list.
	                                        item.setConnected(!(wifiEntries.indexOf(item) == wifiEntries.size() - 1));
	                                        handler.sendEmptyMessage(msgConnectResult);
	                                        break;
	                                    }
	                                }
	                            } else {
	                                // The failure alert is posted to the main thread because
	                                // showMessage builds a dialog.
	                                handler.post(new Runnable() {
	                                    @Override
	                                    public void run() {
	                                        if (!isFinishing()) {
	                                            showMessage(getString(R.string.change_wifi_set_wifi_failed_ed));
	                                        }
	                                    }
	                                });
	                            }
	                        }
	                    });
	                    worker.setName("WaitWifiDisconnect");
	                    worker.start();
					} else {
						// A non-zero response fails at once, and showMessage's OK button closes
						// the screen.
						dismissProgress();
		                showMessage(getString(R.string.change_wifi_set_wifi_failed_ed));						
					}
				}
			}
    	});
    	task.execute();
    }
  }
  
  /**
   * The no-argument Handler binds to the looper of the thread creating the activity, so these
   * cases run on the main thread.
   */
  final Handler handler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case msgConnectResult:
              {
                requestWifiList();
                break;
              }
            case msgRefreshList:
              {
                // The list shows whenever any entry exists, and the tips view shows when only the
                // blank entry is left: one entry shows the tips, two hide them.
                wifiListView.setVisibility(wifiEntries.size() > 0 ? View.VISIBLE : View.GONE);
                ChangeWifiActivity.this
                    .findViewById(R.id.network_tips)
                    .setVisibility(wifiEntries.size() <= 1 ? View.VISIBLE : View.GONE);
                wifiAdapter.notifyDataSetChanged();
                break;
              }
            default:
              break;
          }
        }
      };

  private void showProgress(String title, String content) {
    // The dialog is indeterminate; it is made cancelable here and then set non-cancelable, so Back
    // does not close it.
    progressDialog = ProgressDialog.show(this, title, content, true, true);
    progressDialog.setIndeterminateDrawable(
        getResources().getDrawable(R.drawable.loading_anim_large));
    progressDialog.setCancelable(false);
    progressDialog.setOnKeyListener(
        new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The search key is consumed so it cannot affect the progress dialog; other keys pass
            // through.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
              return true;
            }
            return false;
          }
        });
  }

  final void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  private void showMessage(String message) {
    // A message replaces any open alert, including a connect dialog.
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }

    // Before API 11, fall back to a toast while the activity is not resumed.
    if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB && !isResumed()) {
      DeviceUtils.showToast(this, message);
    	return;
    }

    // The OK button finishes the activity, so each failure message ends the screen.
    dialog =
        CompatUtils.createDialogBuilder(this)
            .setTitle(getResources().getString(R.string.common_info_title))
            .setMessage(message)
            .setPositiveButton(
                getResources().getString(R.string.common_btn_ok),
                new DialogInterface.OnClickListener() {
                  
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    finish();
                  }
                })
            .create();
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * Maps a signal level to a locked or open icon. Levels 4 and 5 share the strongest icon, and any
   * level outside 0 to 5 falls back to the level-0 icon; for example, level 7 on a secured network
   * gives the level-0 locked icon.
   */
  private Bitmap getSignalBitmap(boolean isSecurity, int level) {
    Bitmap icon = null;

    // Each branch decodes its icon only on first use and then reuses the cached bitmap.
    if (isSecurity) {
      switch (level) {
        case 0:
          {
            if (lockedSignal0Icon == null) {
              lockedSignal0Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
            }
            icon = lockedSignal0Icon;
            break;
          }
        case 1:
          {
            if (lockedSignal1Icon == null) {
              lockedSignal1Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1e);
            }
            icon = lockedSignal1Icon;
            break;
          }
        case 2:
          {
            if (lockedSignal2Icon == null) {
              lockedSignal2Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2e);
            }
            icon = lockedSignal2Icon;
            break;
          }
        case 3:
          {
            if (lockedSignal3Icon == null) {
              lockedSignal3Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3e);
            }
            icon = lockedSignal3Icon;
            break;
          }
        case 4:
        case 5:
          {
            if (lockedSignal4Icon == null) {
              lockedSignal4Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4e);
            }
            icon = lockedSignal4Icon;
            break;
          }
        default:
          {
            if (lockedSignal0Icon == null) {
              lockedSignal0Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
            }
            icon = lockedSignal0Icon;
            break;
          }
      }
    } else {
      switch (level) {
        case 0:
          {
            if (openSignal0Icon == null) {
              openSignal0Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
            }
            icon = openSignal0Icon;
            break;
          }
        case 1:
          {
            if (openSignal1Icon == null) {
              openSignal1Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1);
            }
            icon = openSignal1Icon;
            break;
          }
        case 2:
          {
            if (openSignal2Icon == null) {
              openSignal2Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2);
            }
            icon = openSignal2Icon;
            break;
          }
        case 3:
          {
            if (openSignal3Icon == null) {
                openSignal3Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3);
            }
            icon = openSignal3Icon;
            break;
          }
        case 4:
        case 5:
          {
            if (openSignal4Icon == null) {
                openSignal4Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4);
            }

            icon = openSignal4Icon;
            break;
          }

        default:
          {
            if (openSignal0Icon == null) {
              openSignal0Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
            }
            icon = openSignal0Icon;
            break;
          }
      }
    }

    return icon;
  }

  private BroadcastReceiver wifiReceiver =
      new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();

          // The action is compared case-insensitively; this branch rebuilds wifiEntries from the
          // parcelable WifiInfo list, ending with the blank entry like requestWifiList does.
          if (action.equalsIgnoreCase("com.loosafe17see.ali.GetWifiInfoCompleted")) {
              dismissProgress();

            ArrayList<WifiInfo> wifiInfoList =
                intent.getParcelableArrayListExtra("com.loosafe17see.ali.WifiInfoList");

            wifiEntries.clear();
            if (wifiInfoList != null) {
                for (WifiInfo wifiInfo : wifiInfoList) {
                    WifiItem wifiItem = new WifiItem(ChangeWifiActivity.this, wifiInfo);
                    wifiEntries.add(wifiItem);
                }
            } else {
                DeviceUtils.showToast(
                    ChangeWifiActivity.this, getString(R.string.change_wifi_get_wifi_failed_et));
            }
            
            wifiEntries.add(WifiItem.create(ChangeWifiActivity.this, ""));
            handler.sendEmptyMessage(msgRefreshList);
          } else if (action.equalsIgnoreCase("com.loosafe17see.ali.SetWifiAccountCompleted")) {
            // Results are handled while holding savedResults' lock.
            synchronized (savedResults) {
              String src = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.src");
              String ssid = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.Title");
              boolean success = intent.getBooleanExtra("com.loosafe17see.ali.ConfigResult", false);

              // When cameraUid is empty or the source is another camera, the result is only
              // stored, keyed by source.
              if (TextUtils.isEmpty(cameraUid) || !cameraUid.equalsIgnoreCase(src)) {
                savedResults.put(src, new NamedFlag(ssid, success));
              } else {
                // For this camera, a failed result ends the attempt with a message that closes the
                // screen.
                if (!success) {
                  dismissProgress();
                  showMessage(getString(R.string.change_wifi_set_wifi_failed_ed));
                } else {
                  Thread worker = new Thread(new Runnable() {

                        @Override
                        public void run() {
                          // Here cameraOnline is checked before taking the lock, and the wait
                          // lasts at most 150000 ms (two and a half minutes).
                          if (!cameraOnline) {
                            synchronized (onlineLock) {
                              try {
                                Logger.info(logTag, "wait online message start");
                                onlineLock.wait(150000);
                                Logger.info(logTag, "wait online message end");
                              } catch (Exception ex) {
                                Logger.info(logTag,
                                    "unexpected exception occured while waiting camera online message: "
                                        + ex.getMessage());
                                ex.printStackTrace();
                              }
                            }
                          }

                          // The outcome steps match the XMPP path: mark the matching entry and
                          // re-query the list, or post the failure alert.
                          if (cameraOnline) {
                            for (WifiItem item : wifiEntries) {
                              if (item.getBssid().equalsIgnoreCase(connectingSsid)) {
                                item.setConnected(
                                    !(wifiEntries.indexOf(item) == wifiEntries.size() - 1));
                                handler.sendEmptyMessage(msgConnectResult);
                                break;
                              }
                            }
                          } else {
                            handler.post(new Runnable() {

                                  @Override
                                  public void run() {
                                    if (!isFinishing()) {
                                      showMessage(getString(R.string.change_wifi_set_wifi_failed_ed));
                                    }
                                  }
                                });
                          }

                          // Unlike the XMPP path, progress is dismissed only after the outcome has
                          // been handled.
                          dismissProgress();
                        }
                      });

                // The thread name only labels the worker in thread dumps and logs.
                worker.setName("WaitWifiDisconnect");
                worker.start();
                }
              }
            }
          }
        }
      };

  private P2pListener cameraOnlineListener = new P2pListener() {
      @Override
      public void onEvent(P2pEventType eventType, Object data) {
      }

      @Override
      public void onDeviceLost(String uid) {
      }

      @Override
      public void onDeviceStatus(String uid) {
          // Only status events for this camera count; the flag is set and waiting workers are
          // woken under onlineLock. onEvent and onDeviceLost are ignored.
          if (uid.equalsIgnoreCase(cameraUid)) {
              synchronized (onlineLock) {
                  Logger.info(logTag, "received camera online message");
                  cameraOnline = true;
                  onlineLock.notifyAll();
              }
          }
      }
  };
}
