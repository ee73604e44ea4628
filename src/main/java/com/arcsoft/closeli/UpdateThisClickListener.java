/*
 * Closes the page's current dialog, starts the update of the one camera given at construction and
 * refreshes the list so its new state shows.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

class UpdateThisClickListener
  implements View.OnClickListener
{
  final MainPhonePage page;
  final CameraDevice camera;
  
  UpdateThisClickListener(MainPhonePage page, CameraDevice camera)
  {
    this.page = page;
    this.camera = camera;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.page.currentDialog != null)
    {
      this.page.currentDialog.dismiss();
      this.page.currentDialog = null;
    }
    this.camera.startUpdate();
    this.page.refreshCameraListView();
  }
}
