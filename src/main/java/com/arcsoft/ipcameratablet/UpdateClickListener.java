/*
 * Opens the page's update dialog for the tile's camera when its update area is clicked, but only
 * if the camera reports that an update can start; otherwise the click is ignored.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

class UpdateClickListener
    implements android.view.View.OnClickListener
{
    final CameraGridHolder owner;
    final CameraDevice device;
    
    UpdateClickListener(CameraGridHolder cameraGridHolder, CameraDevice camera)
    {
        owner = cameraGridHolder;
        device = camera;
    }
    
    @Override
    public void onClick(View view)
    {
        if(device.canStartUpdate())
        {
            owner.owner.showUpdateDialog(device, false);
        }
    }
}
