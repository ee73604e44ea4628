/*
 * Dialog button handler that closes the dialog and then exits the app; any exception thrown while
 * dismissing is printed so the exit still happens.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class DialogCloseClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final MainTabletPage owner;
    
    DialogCloseClickListener(MainTabletPage mainTabletPage)
    {
        owner = mainTabletPage;
    }
    
    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int i)
    {
        
        try
        {
            dialogInterface.dismiss();
        }
        catch(Exception exception) { exception.printStackTrace(); 
        }
        owner.exitApp();
    }
}
