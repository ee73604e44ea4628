package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

/**
 * Closes any update dialog, starts the update on the one camera this listener was built with, then
 * redraws.
 */
class MainPhonePage$24
  implements View.OnClickListener
{
  final MainPhonePage page;
  final CameraDevice camera;
  
  MainPhonePage$24(MainPhonePage page, CameraDevice camera)
  {
    this.page = page;
    this.camera = camera;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.page.updateDialog != null)
    {
      this.page.updateDialog.dismiss();
      this.page.updateDialog = null;
    }
    this.camera.startUpdate();
    this.page.refreshCameraListView();
  }
}
