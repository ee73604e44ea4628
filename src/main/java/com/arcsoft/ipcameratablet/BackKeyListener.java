/*
 * Key listener for dialogs that consumes back-key events with a zero repeat count, so a single
 * back press does nothing, while held-key repeats and all other keys are passed on.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener
    implements android.content.DialogInterface.OnKeyListener
{
    final MainTabletPage owner;
    
    BackKeyListener(MainTabletPage mainTabletPage)
    {
        owner = mainTabletPage;
    }
    
    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
    {
        if(i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0)
            return true;
        return false;
    }
}
