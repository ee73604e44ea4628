/*
 * Background task that asks P2pManager for the XMPP server address and, when one comes back, sets
 * that host and port as the P2P XMPP server.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.p2p.XmppAddress;

class XmppAddressTask
  extends BaseAsyncTask<Void, Void, String>
{
  final MainPhonePage page;
  
  XmppAddressTask(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  protected String doInBackground(Void... params)
  {
    XmppAddress address = P2pManager.getInstance().getXmppAddress(IPCamApplication.getAppContext());
    // A null address leaves the server address as it was; the task always returns null, so there
    // is no result to hand on.
    if (address != null)
    {
      Logger.debug("MainPhonePage", "getXmppIPAddress return ip is " + address.host);
      P2pManager.getInstance().setXmppServerAddr(address.host, address.port);
    }
    return null;
  }
}
