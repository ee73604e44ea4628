package com.arcsoft.closeli;

import android.view.View;

/**
 * Closes the update dialog if it is open and clears the reference; nothing else.
 */
class MainPhonePage$25
  implements View.OnClickListener
{
  final MainPhonePage page;
  
  MainPhonePage$25(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.page.updateDialog != null)
    {
      this.page.updateDialog.dismiss();
      this.page.updateDialog = null;
    }
  }
}
