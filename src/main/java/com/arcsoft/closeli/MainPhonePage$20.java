package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

import java.util.ArrayList;

/**
 * Closes any open update dialog, starts updates on the given cameras, then redraws the list.
 */
class MainPhonePage$20
  implements View.OnClickListener
{
  final MainPhonePage page;
  final ArrayList cameras;
  
  MainPhonePage$20(MainPhonePage page, ArrayList cameras)
  {
    this.page = page;
    this.cameras = cameras;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.page.updateDialog != null)
    {
      this.page.updateDialog.dismiss();
      this.page.updateDialog = null;
    }
    // Each entry is cast, so the list must hold only CameraDevice objects.
    for (CameraDevice camera : (ArrayList<CameraDevice>)this.cameras) {
      camera.startUpdate();
    }
    this.page.refreshCameraListView();
  }
}
