package com.arcsoft.closeli;

import android.view.View;

/**
 * Update-all button: closes the dialog and starts updates only on cameras that are online and have
 * an update.
 */
class MainPhonePage$22
  implements View.OnClickListener
{
  final MainPhonePage page;
  
  MainPhonePage$22(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.page.updateDialog != null)
    {
      this.page.updateDialog.dismiss();
      this.page.updateDialog = null;
    }
    // With no holders there is no list refresh either.
    if (this.page.cameraHolders != null)
    {
      for (CameraHolder holder : this.page.cameraHolders) {
        if ((holder.camera.isOnline()) && (holder.camera.isHaveUpdate())) {
          holder.camera.startUpdate();
        }
      }
      this.page.refreshCameraListView();
    }
  }
}
