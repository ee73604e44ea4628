/*
 * Click listener for a tile's clips button that asks the page owning the tile to open the events
 * page for the camera bound at construction.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

class ClipsClickListener
    implements android.view.View.OnClickListener
{
    final CameraGridHolder owner;
    final CameraDevice device;
    
    ClipsClickListener(CameraGridHolder cameraGridHolder, CameraDevice camera)
    {
        owner = cameraGridHolder;
        device = camera;
    }
    
    @Override
    public void onClick(View view)
    {
        owner.owner.openEventsPage(device);
    }
}
