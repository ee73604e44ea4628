/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging
 * is served only from Google's own repository, which the build cannot reach). The service an app
 * extends to hear pushed messages; with no Firebase connection nothing is delivered to it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
