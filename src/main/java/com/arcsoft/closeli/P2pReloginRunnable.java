/*
 * When run, starts a background P2P login with the home page's cloud account, token and user id as
 * they are at run time, not when the runnable was built.
 */
package com.arcsoft.closeli;

import com.v2.clsdk.p2p.P2pManager;

class P2pReloginRunnable
  implements Runnable
{
  final DeviceEventReceiver parent;
  
  P2pReloginRunnable(DeviceEventReceiver parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    P2pManager.getInstance().loginInBackground(this.parent.homePage.cloudAccount, this.parent.homePage.cloudToken, this.parent.homePage.cloudUserId);
  }
}
