/*
 * Reacts to the app's network-state broadcast by switching the P2P layer and the thumbnail loader
 * between offline and online, and logging back into the cloud on reconnect.
 */
package com.arcsoft.ipcameratablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.closeli.cloud.CloudManager;
import com.v2.clsdk.p2p.P2pManager;

class NetworkChangeReceiver extends BroadcastReceiver {

   final MainTabletPage page;


   NetworkChangeReceiver(MainTabletPage page) {
      this.page = page;
   }

   public void onReceive(Context context, Intent intent) {
      if(intent.getAction().equalsIgnoreCase("com.loosafe17see.ali.NetworkStateChanged")) {
         // A missing state extra counts as connected. While pendingRefresh is set, losing the
         // network still pauses the loader but leaves the P2P status alone, and regaining it
         // changes nothing.
         if(!intent.getBooleanExtra("com.loosafe17see.ali.NetworkCurrentState", true)) {
            if(!this.page.pendingRefresh) {
               P2pManager p2pManager = P2pManager.getInstance();
               boolean connected = false;
               p2pManager.setNetworkStatus(connected);
            }

            if(this.page.thumbnailLoader != null) {
               this.page.thumbnailLoader.pauseAll();
            }
         } else if(!this.page.pendingRefresh) {
            P2pManager.getInstance().setNetworkStatus(true);
            if(!CloudManager.isLoggedIn()) {
               CloudManager.login(this.page.userId, this.page.userName, this.page.userPassword, this.page.loginCallback);
            }

            if(this.page.thumbnailLoader != null) {
               this.page.thumbnailLoader.resumeAll();
               return;
            }
         }
      }

   }
}
