/*
 * Opens the troubleshoot dialog for the tile's camera on click, only while the clicked view is
 * visible; unlike the troubleshoot listener, it records no tracking event.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

class VisibleItemClickListener
    implements android.view.View.OnClickListener
{
    final CameraGridHolder owner;
    final CameraDevice device;
    
    VisibleItemClickListener(CameraGridHolder cameraGridHolder, CameraDevice camera)
    {
        owner = cameraGridHolder;
        device = camera;
    }
    
    @Override
    public void onClick(View view)
    {
        if(view.getVisibility() == View.VISIBLE)
        {
            owner.owner.showTroubleshootDialog(device);
        }
    }
}
