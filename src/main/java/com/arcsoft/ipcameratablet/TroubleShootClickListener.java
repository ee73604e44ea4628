/*
 * Click handler for a tile's troubleshoot entry that acts only while the clicked view is visible,
 * recording a tracking event and then opening the troubleshoot dialog for the camera bound at
 * construction.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.data.CameraDevice;

class TroubleShootClickListener
    implements android.view.View.OnClickListener
{
    final CameraGridHolder owner;
    final CameraDevice device;
    
    TroubleShootClickListener(CameraGridHolder cameraGridHolder, CameraDevice camera)
    {
        owner = cameraGridHolder;
        device = camera;
    }
    
    @Override
    public void onClick(View view)
    {
        // Clicks that arrive while the view is INVISIBLE or GONE are dropped.
        if(view.getVisibility() == View.VISIBLE)
        {
            IPCamApplication.getTracker().trackEvent("1_Main_List_TroubleShoot");
            owner.owner.showTroubleshootDialog(device);
        }
    }
}
