/*
 * Update-all button of the main page: closes and forgets the current dialog, starts a firmware
 * update on each listed camera that is online and has an update, then refreshes the list.
 */
package com.arcsoft.closeli;

import android.view.View;

class UpdateAllClickListener
  implements View.OnClickListener
{
  final MainPhonePage page;
  
  UpdateAllClickListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.page.currentDialog != null)
    {
      this.page.currentDialog.dismiss();
      this.page.currentDialog = null;
    }
    if (this.page.cameraItems != null)
    {
      for (CameraHolder holder : this.page.cameraItems) {
        if ((holder.camera.isOnline()) && (holder.camera.isHaveUpdate())) {
          holder.camera.startUpdate();
        }
      }
      // The refresh runs only when cameraItems is non-null.
      this.page.refreshCameraListView();
    }
  }
}
