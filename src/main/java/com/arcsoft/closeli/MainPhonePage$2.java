package com.arcsoft.closeli;

import android.view.View;

/**
 * Click handler that shows the delete dialog.
 */
class MainPhonePage$2
  implements View.OnClickListener
{
  final MainPhonePage page;
  
  MainPhonePage$2(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    this.page.showDeleteDialog();
  }
}
