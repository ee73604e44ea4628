package com.v2.client;

import android.content.Context;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.CloudSdk;
import com.v2.clsdk.ServerMode;

/**
 * Builds the app's cloud client: starts the cloud SDK (CloudSdk.init with the product id and key
 * and the server mode) and returns a client whose calls the SDK serves. owner names the class
 * that holds the client, for the log.
 */
public class CloudClientFactory {

    public static CloudClient create(Class<?> owner, Context context, String productId, String productKey,
                                     ServerMode mode) {
        ClLogger.logDebug("CLOUDCLIENTFACTORY", "create client for " + owner.getSimpleName());
        CloudSdk.init(context, productId, productKey, mode);
        return new CloudSdkClient();
    }
}
