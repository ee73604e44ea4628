/*
 * Once a dialog is shown, gives the owning page's dialog positive and negative buttons the same
 * height as its neutral button.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.widget.Button;

class DialogShowListener
    implements android.content.DialogInterface.OnShowListener
{
    final MainTabletPage owner;
    
    DialogShowListener(MainTabletPage mainTabletPage)
    {
        owner = mainTabletPage;
    }
    
    @Override
    public void onShow(DialogInterface dialogInterface)
    {
        // give the positive and negative buttons the neutral button's height
        Button b1 = owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button b2 = owner.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        Button b3 = owner.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        int h1 = b2.getHeight();
        b1.setHeight(h1);
        b3.setHeight(h1);
    }
}
