/*
 * Runs the main page's UI work from message codes. Code 1 refreshes the camera adapter and swaps
 * between the list and the no-device view, codes 7 and 8 force that swap, 9 refreshes camera
 * status and may offer the camera update dialog, 10 shows download progress, 11 logs into the
 * cloud and 10013 changes the shared interval. Each case reads and writes the page's fields
 * directly, and unknown codes go to the base Handler.
 */
package com.arcsoft.closeli;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.loosafe17see.ali.R;

class UiMessageHandler
  extends Handler
{
  final MainPhonePage page;
  
  UiMessageHandler(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1: 
      // Message 1 does nothing while the list view is missing or a row is being dragged. When no
      // holders exist, the no-device view replaces the list.
      if ((this.page.cameraListView != null) && (!this.page.cameraListView.isDragging()))
      {
        this.page.cameraAdapter.notifyDataSetChanged();
        Logger.info("MainPhonePage", "mImageAdapter notifyDataSetChanged");
        // With cameraItems null the adapter is refreshed but both views keep their current
        // visibility.
        if (this.page.cameraItems != null)
        {
          if (this.page.cameraItems.size() < 1)
          {
            this.page.findViewById(R.id.no_device_view).setVisibility(View.VISIBLE);
            this.page.cameraListView.setVisibility(View.GONE);
            break;
          }
          this.page.findViewById(R.id.no_device_view).setVisibility(View.GONE);
          this.page.cameraListView.setVisibility(View.VISIBLE);
        }
      }
      break;
    case 7: 
      this.page.findViewById(R.id.no_device_view).setVisibility(View.VISIBLE);
      this.page.cameraListView.setVisibility(View.GONE);
      break;
    case 8: 
      this.page.findViewById(R.id.no_device_view).setVisibility(View.GONE);
      this.page.cameraListView.setVisibility(View.VISIBLE);
      break;
    case 9: 
      // Once the page is destroyed, message 9 does nothing at all.
      if (!this.page.isDestroyed())
      {
        resetCameraStatus();
        // exitFlag is cleared before the dialog opens, so one pending request shows it once; while
        // UpdateManager.downloading is true the flag stays set for a later message 9.
        if ((this.page.exitFlag) && (!UpdateManager.downloading))
        {
          this.page.exitFlag = false;
          this.page.showCameraUpdateDialog(null, false);
        }
      }
      break;
    case 10: 
    {
      // Download progress: obj holds the progress widgets, arg1 the percentage
      Object[] widgets = (Object[])message.obj;
      int progress = message.arg1;
      // A null or empty widget array is ignored, and null entries are skipped, so one message can
      // update a bar and a label together.
      if ((widgets != null) && (widgets.length > 0)) {
        for (Object widget : widgets) {
          if (widget != null)
          {
            if ((widget instanceof ProgressBar)) {
              ((ProgressBar)widget).setProgress(progress);
            }
            if ((widget instanceof TextView)) {
              ((TextView)widget).setText(String.format("Downloading...(%s)", new Object[] { progress + "%" }));
            }
          }
        }
      }
      break;
    }
    case 11: 
      // Login starts only when not logged in, so repeated messages 11 after success start no
      // second login.
      if (!CloudManager.isLoggedIn()) {
        CloudManager.login(this.page.cloudCookie, this.page.cloudToken, this.page.cloudUserId, this.page.cloudLoginCallback);
      }
      break;
    case 10013: 
      // Sets the shared interval to 60000 ms, one minute, for every reader of
      // AppConfig.intervalMs.
      AppConfig.intervalMs = 60000;
      break;
    default: 
      super.handleMessage(message);
      break;
    }
  }
  
  /**
   * Logs each holder's srcId, online state and holder, then refreshes the camera list view, which
   * runs even when cameraItems is null.
   */
  private void resetCameraStatus()
  {
    Logger.info("MainPhonePage", "resetCameraStatus");
    if (this.page.cameraItems != null) {
      for (CameraHolder holder : this.page.cameraItems)
      {
        Logger.info("testonline", String.format("srcId=[%s], online=[%s], item=[%s]", new Object[] { holder.camera.getSrcId(), Boolean.valueOf(holder.camera.isOnline()), holder }));
        if (!holder.camera.isPrivateShare()) {}
      }
    }
    this.page.refreshCameraListView();
  }
}
