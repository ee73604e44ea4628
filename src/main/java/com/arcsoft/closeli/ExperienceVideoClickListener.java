/*
 * Bound to one MainPhonePage, it reads only the page's activity, which is both the Intent's
 * context and the caller of startActivity.
 */
package com.arcsoft.closeli;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.ui.ExperienceHemuRecordedVideoActivity;

/**
 * Logs the tap event and opens ExperienceHemuRecordedVideoActivity from the page's activity.
 */
class ExperienceVideoClickListener
  implements View.OnClickListener
{
  final MainPhonePage page;
  
  ExperienceVideoClickListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    IPCamApplication.getTracker().trackEvent("1_Main_List_ExperienceVideo");
    // The explicit Intent carries no extras.
    Intent intent = new Intent(this.page.activity, ExperienceHemuRecordedVideoActivity.class);
    this.page.activity.startActivity(intent);
  }
}
