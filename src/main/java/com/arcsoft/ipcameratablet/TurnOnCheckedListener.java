/*
 * Forwards every on/off change of a tile's switch to the owning page, along with the tile's
 * camera, that same switch and the new checked state.
 */
package com.arcsoft.ipcameratablet;

import android.widget.CompoundButton;

import com.arcsoft.closeli.data.CameraDevice;

class TurnOnCheckedListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final CameraGridHolder owner;
    final CameraDevice device;
    
    TurnOnCheckedListener(CameraGridHolder cameraGridHolder, CameraDevice camera)
    {
        owner = cameraGridHolder;
        device = camera;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag)
    {
        owner.owner.onCameraSwitchChanged(device, owner.turnOnSwitch, flag);
    }
}
