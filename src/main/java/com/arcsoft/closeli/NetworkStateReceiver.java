/*
 * Listens for the app's network-state broadcast. A disconnect pauses every camera task in the
 * page's camera manager. A reconnect, unless the page is paused, logs back into the cloud when no
 * session exists and then resumes those tasks.
 */
package com.arcsoft.closeli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.closeli.cloud.CloudManager;

class NetworkStateReceiver
  extends BroadcastReceiver
{
  final MainPhonePage page;
  
  NetworkStateReceiver(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equalsIgnoreCase("com.loosafe17see.ali.NetworkStateChanged"))
    {
      // A missing state extra defaults to true, so such a broadcast is handled as a reconnect.
      if (!intent.getBooleanExtra("com.loosafe17see.ali.NetworkCurrentState", true))
      {
        Logger.info("MainPhonePage", "network disconnected1!!!");
        this.page.cameraManager.pauseAll();
      }
      else
      {
        Logger.info("MainPhonePage", "network reconnected1!!!");
        if (!this.page.pausedFlag)
        {
          if (!CloudManager.isLoggedIn()) {
            CloudManager.login(this.page.cloudCookie, this.page.cloudToken, this.page.cloudUserId, this.page.cloudLoginCallback);
          }
          this.page.cameraManager.resumeAll();
        }
      }
    }
  }
}
