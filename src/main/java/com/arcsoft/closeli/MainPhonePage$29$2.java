package com.arcsoft.closeli;

import com.v2.clsdk.p2p.P2pManager;

/**
 * Starts a background P2P login with the page's cloud account, token and user id.
 */
class MainPhonePage$29$2
  implements Runnable
{
  final MainPhonePage$29 parent;
  
  MainPhonePage$29$2(MainPhonePage$29 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    P2pManager.getInstance().loginInBackground(this.parent.page.cloudAccount, this.parent.page.cloudToken, this.parent.page.cloudUserId);
  }
}
