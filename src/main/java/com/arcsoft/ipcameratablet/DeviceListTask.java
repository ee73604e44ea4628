/*
 * Loads the account's camera list in the background and then applies it to the tablet page. The
 * background step refreshes cameras from the server, optionally narrows them to a saved device
 * group and merges the result into the page. Unless the page is gone by then, the finishing step
 * dismisses the loading dialog, records usage statistics, starts status, thumbnail and preview
 * work, may open a live player on first show and stores the cameras locally. A null list shows a
 * load-failed dialog instead.
 */
package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.PurchaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DeviceListTask extends BaseAsyncTask
{
    final MainTabletPage owner;
    
    DeviceListTask(MainTabletPage mainTabletPage)
    {
        super();
        owner = mainTabletPage;
    }
    
    @Override
    protected Object doInBackground(Object aobj[])
    {
        // The object returned here is the argument that onPostExecute receives.
        return loadDevices((Void[])aobj);
    }
    
    @Override
    protected void onPostExecute(Object obj)
    {
        onDevicesLoaded((List<CameraDevice>)obj);
    }
    
    /**
     * Returns the group-filtered list when group support is on and the saved group matches at
     * least one camera, otherwise the manager's full list; the page is merged with the same list
     * that is returned.
     */
    protected List<CameraDevice> loadDevices(Void... params)
    {
        owner.cameraManager.loadCamerasFromServer();
        ArrayList<CameraDevice> cameraList = owner.cameraManager.getCameraList();
        List<CameraDevice> filteredList = cameraList;
        
        if (AppConfig.supportDeviceGroup)
        {
            PreferenceStore prefs = PreferenceStore.getInstance(
                owner.getHostContext().getApplicationContext(), "GeneralInfo");
            // An empty default group id goes straight to the filter, and an empty or null filter
            // result keeps the full list.
            String groupId = prefs.getString("GroupId", "");
            
            // fall back to the full list when the group filter yields nothing
            List<CameraDevice> filtered = owner.filterCamerasByGroup(groupId, cameraList);
            if(filtered != null && filtered.size() > 0)
            {
                filteredList = filtered;
            }
            owner.mergeCameraList(filteredList);
        }
        else
        {
            owner.mergeCameraList(cameraList);
        }
        
        return filteredList;
    }
    
    protected void onDevicesLoaded(List<CameraDevice> camList)
    {
        // Once the page is destroyed nothing below runs, so a closed page's dialog and views are
        // left alone.
        if (owner.isPageDestroyed())
        {
            return;
        }
        
        // A failing dismiss, for example when the dialog's window is no longer attached, is only
        // printed so that the rest of the loading work still runs.
        try
        {
            owner.dismissLoadingDialog();
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        
        Logger.info("MainTabletPage", "get device list end in main");
        if(camList != null)
        {
            // These statistics count the manager's full camera list, not the possibly
            // group-filtered camList.
            Map<String, String> camNumMap = new HashMap<String, String>();
            camNumMap.put("number", "" + owner.cameraManager.getCameraList().size());
            IPCamApplication.getTracker().trackEvent("camera_num_in_account", camNumMap, owner.cameraManager.getCameraCount());
            Map<String, String> purchaseMap = PurchaseUtils.buildStatsMap(owner.cameraManager.getCameraList());
            IPCamApplication.getTracker().trackEvent("Start_session_after_login_CRS", purchaseMap, purchaseMap.size());
            owner.collectThumbnails(camList);
            
            if(AppConfig.supportClientUpdate)
            {
                owner.checkClientUpdate();
            }
            
            owner.startCameraStatusRequest(true, false);
            owner.hasShownHint = true;
            owner.updateDevicePreviews(0, 0);
            owner.scheduleGridRefresh();
            boolean vipShown = false;
            // vipShown ends true when there is no cloud token, and with a token only when
            // showVipPromptIfNeeded returns false; it gates the single-camera auto-open below.
            if(CloudManager.hasToken())
            {
                boolean vipDismissed = !owner.showVipPromptIfNeeded();
                vipShown = true & vipDismissed;
            }
            else
            {
                vipShown = true;
            }
            
            if(owner.isFirstShow)
            {
                // A start result of 1 is consumed by setting it to -1, so the launch intent's
                // camera and event are acted on only once.
                if(owner.startResult == 1)
                {
                    owner.startResult = -1;
                    String cameraSrc = owner.hostActivity.getIntent().getStringExtra("com.loosafe17see.ali.src");
                    // An absent extra yields -1 as the event start time.
                    long eventStartTime = owner.hostActivity.getIntent().getLongExtra("com.loosafe17see.ali.EventStartTime", -1);
                    String ringType = owner.hostActivity.getIntent().getStringExtra("com.loosafe17see.ali.EyeplusUpnsRingCallType");
                    // A ring event opens the ring call screen and returns at once, which also
                    // skips saving the cameras and clearing the first-show flags at the end of
                    // this method.
                    if("ring_event".equalsIgnoreCase(ringType))
                    {
                        owner.openRingCallScreen(cameraSrc, eventStartTime, ringType);
                        return;
                    }
                    
                    CameraDevice targetCamera = owner.findCameraInCache(cameraSrc);
                    if(targetCamera != null)
                    {
                        int i = 0;
                        // Any state-2 notification for this camera for which isVersionOlder(app
                        // version, token) is true ends the method before the player opens.
                        for(; i < owner.notifications.size(); i++)
                        {
                            EventRecord record = owner.notifications.get(i);
                            if(record != null && TextUtils.equals(record.srcId, targetCamera.getSrcId()) 
                               && record.state == 2)
                            {
                                String appVersion = owner.getAppVersionName();
                                if(owner.isVersionOlder(appVersion, record.token))
                                {
                                    return;
                                }
                            }
                        }
                        
                        owner.openLivePlayerAt(targetCamera, eventStartTime);
                    }
                }
                else if(!owner.launchingActivity)
                {
                    // Without a launch target, an account with exactly one camera goes straight to
                    // that camera's live player, unless an activity launch is under way or the VIP
                    // check did not allow it.
                    if(owner.cameraItems.size() == 1 && vipShown)
                    {
                        owner.openLivePlayer(owner.cameraItems.get(0).device);
                    }
                }
            }
            
            // The database receives a new ArrayList holding camList's elements rather than camList
            // itself.
            owner.cameraDatabase.saveCameras(new ArrayList(camList));
            // First show ends here both in memory and in what setFirstShow stores for the host
            // activity.
            owner.isFirstShow = false;
            owner.setFirstShow(owner.hostActivity, false);
        }
        else
        {
            owner.showLoadFailedDialog();
        }
    }
}
