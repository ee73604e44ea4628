/*
 * Loads the camera list from the server in the background, then narrows it to a saved group or
 * applies the saved sort order. On the UI thread it refreshes MainPhonePage and starts a gateway
 * list load. It then handles a launch intent that points to a ring event or a camera.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.PurchaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ServerCameraListTask
  extends BaseAsyncTask<Void, Void, List<CameraDevice>>
{
  final MainPhonePage page;
  
  ServerCameraListTask(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  protected List<CameraDevice> doInBackground(Void... params)
  {
    // A failed load (null) keeps the list as it was and goes to the load failed dialog.
    if (this.page.deviceManager.loadCamerasFromServer() == null) {
      return null;
    }
    ArrayList<CameraDevice> cameras = this.page.deviceManager.getCameraList();
    List<CameraDevice> result;
    // When group filtering is on, the GroupId saved in the "GeneralInfo" preferences picks the
    // cameras. Otherwise the saved sort order is applied to the whole list.
    if (AppConfig.groupFilterEnabled)
    {
      PreferenceStore prefs = PreferenceStore.open(this.page.getActivity().getApplicationContext(), "GeneralInfo");
      result = this.page.filterCamerasByGroup(prefs.getString("GroupId", ""), cameras);
      // Fall back to the full list when the group has no cameras
      if ((result == null) || (result.size() <= 0)) {
        result = cameras;
      }
    }
    else
    {
      this.page.loadSortOrder(cameras);
      result = cameras;
    }
    return result;
  }
  
  @Override
  protected void onPostExecute(List<CameraDevice> cameras)
  {
    // A destroyed page skips everything, including the gateway load and the final bookkeeping
    // steps.
    if (this.page.isDestroyed()) {
      return;
    }
    // The gateway list is requested on every completion, whether or not the camera load succeeded.
    new ServerGatewayListTask(this).execute(new Void[0]);
    this.page.dismissProgressDialog();
    if (cameras != null)
    {
      Map<String, String> eventParams = new HashMap<String, String>();
      // The count comes from deviceManager's full list, not from the possibly filtered cameras
      // passed in.
      eventParams.put("number", this.page.deviceManager.getCameraList().size() + "");
      IPCamApplication.getTracker().trackEvent("camera_num_in_account", eventParams, this.page.deviceManager.getCameraCount());
      Map<String, String> statsMap = PurchaseUtils.buildStatsMap(this.page.deviceManager.getCameraList());
      IPCamApplication.getTracker().trackEvent("Start_session_after_login_CRS", statsMap, statsMap.size());
      this.page.updateCameraItems(cameras);
      this.page.checkClientUpdate();
      this.page.refreshCameraStatus(true, false);
      this.page.updateDevicePreviewTask(0, 0);
      this.page.refreshCameraListView();
      // Launch-intent handling runs only when startResult is 1. Setting it to -1 first makes it
      // run once.
      if (this.page.startResult == 1)
      {
        this.page.startResult = -1;
        String src = this.page.activity.getIntent().getStringExtra("com.loosafe17see.ali.src");
        long eventStartTime = this.page.activity.getIntent().getLongExtra("com.loosafe17see.ali.EventStartTime", -1L);
        String callType = this.page.activity.getIntent().getStringExtra("com.loosafe17see.ali.EyeplusUpnsRingCallType");
        PreferenceStore prefs = PreferenceStore.open(this.page.activity, "GeneralInfo");
        String savedCallType = prefs.getString("com.loosafe17see.ali.EyeplusUpnsRingCallType", "");
        // The call type from the intent takes priority, and the saved preference is used only when
        // the intent has none.
        if (TextUtils.isEmpty(callType)) {
          callType = savedCallType;
        }
        // Only ring events younger than one minute are handled
        if ((!TextUtils.isEmpty(callType)) && (callType.equalsIgnoreCase("ring_event")) && (System.currentTimeMillis() - eventStartTime < 60000L))
        {
          Logger.info("MainPhonePage", "eyeplus ring notification");
          // For example, an event that started 30,000 ms ago is handled. A missing start time
          // defaults to -1, which makes the difference far above 60000, so the event is not
          // handled.
          this.page.handleRingNotification(src, eventStartTime, callType);
          // The saved call type is cleared so the same ring is not handled again. This return,
          // like the one in the loop below, skips the final Analytics, setFirstShow and
          // pendingRefresh steps.
          prefs.putString("com.loosafe17see.ali.EyeplusUpnsRingCallType", "").commit();
          return;
        }
        CameraDevice camera = this.page.findCameraBySrcId(src);
        if ((camera != null) && (!this.page.skipResumeFlag))
        {
          // A pending record for this camera with flags 2 stops the player from opening when
          // isVersionOlder compares the app's version name with the record's srcId and returns
          // true.
          for (int i = 0; i < this.page.pendingRingList.size(); i++)
          {
            CameraRecord record = this.page.pendingRingList.get(i);
            if ((record != null) && (TextUtils.equals(record.name, camera.getSrcId())) && (record.flags == 2))
            {
              String versionName = this.page.getAppVersionName();
              if (this.page.isVersionOlder(versionName, record.srcId)) {
                return;
              }
            }
          }
          // The live player opens at the event's start time, which is -1 when the intent carried
          // none.
          this.page.openLivePlayer(camera, eventStartTime);
        }
      }
    }
    else
    {
      this.page.showLoadFailedDialog();
    }
    // These steps run on both success and failure, letting startup handling go on.
    Analytics.track(CameraAction.GetCameraList, SetupStep.Step2);
    this.page.setFirstShow(this.page.activity, false);
    this.page.pendingRefresh = true;
  }
}
