/*
 * Dialog button handler that just dismisses the dialog whose button was clicked, without calling
 * anything on the owning page.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class DialogDismissClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final MainTabletPage owner;
    
    DialogDismissClickListener(MainTabletPage mainTabletPage)
    {
        owner = mainTabletPage;
    }
    
    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
