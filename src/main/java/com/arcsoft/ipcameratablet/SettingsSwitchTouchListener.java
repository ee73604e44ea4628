/*
 * Marks on the page layout that a touch began on a tile's settings switch; while the page has no
 * layout, the touch is ignored.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.widget.SettingsSwitchEventListener;

class SettingsSwitchTouchListener
    implements SettingsSwitchEventListener
{
    final CameraGridHolder owner;
    
    SettingsSwitchTouchListener(CameraGridHolder cameraGridHolder)
    {
        owner = cameraGridHolder;
    }
    
    @Override
    public void onSwitchTouched()
    {
        if(owner.owner.pageLayout != null)
        {
            owner.owner.pageLayout.setTouchOnSettingsSwitch(true);
        }
    }
}
