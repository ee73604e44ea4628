/*
 * Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (firebase-messaging is served
 * only from Google's own repository, which the build cannot reach). A pushed message's data map.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
