/*
 * Forwards any click to the page's showDeleteDialog, ignoring which view fired it. The page must
 * be set at construction.
 */
package com.arcsoft.closeli;

import android.view.View;

/**
 * Click handler that shows the delete dialog.
 */
class DeleteNotificationsClickListener
  implements View.OnClickListener
{
  final MainPhonePage page;
  
  DeleteNotificationsClickListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    this.page.showDeleteDialog();
  }
}
