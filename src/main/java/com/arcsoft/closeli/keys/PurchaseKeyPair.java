package com.arcsoft.closeli.keys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase as the store reported it (its JSON) with its signature: the product bought and
 * the purchase token that proves it to the server.
 */
public class PurchaseKeyPair {
    private final String productKey;
    private final String secret;
    private final String signature;

    public PurchaseKeyPair(String purchaseJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseJson);
        this.productKey = json.optString("productId");
        this.secret = json.optString("purchaseToken");
        this.signature = signature;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getSecret() {
        return secret;
    }
}
