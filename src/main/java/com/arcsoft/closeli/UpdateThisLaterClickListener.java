/*
 * Later button for a single camera's update: closes and forgets the page's current dialog and
 * starts nothing; a second click does nothing.
 */
package com.arcsoft.closeli;

import android.view.View;

class UpdateThisLaterClickListener
  implements View.OnClickListener
{
  final MainPhonePage page;
  
  UpdateThisLaterClickListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.page.currentDialog != null)
    {
      this.page.currentDialog.dismiss();
      this.page.currentDialog = null;
    }
  }
}
