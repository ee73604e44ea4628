/*
 * Closes the page's current dialog, starts an update on each camera of the given list and
 * refreshes the page's camera list so their new states show.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

import java.util.ArrayList;

class UpdateListedCamerasClickListener
  implements View.OnClickListener
{
  final MainPhonePage page;
  final ArrayList cameras;
  
  UpdateListedCamerasClickListener(MainPhonePage page, ArrayList cameras)
  {
    this.page = page;
    this.cameras = cameras;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.page.currentDialog != null)
    {
      this.page.currentDialog.dismiss();
      this.page.currentDialog = null;
    }
    // The raw list must hold only CameraDevice items; each one is started with no online or
    // pending-update check.
    for (CameraDevice camera : (ArrayList<CameraDevice>)this.cameras) {
      camera.startUpdate();
    }
    this.page.refreshCameraListView();
  }
}
