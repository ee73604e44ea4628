/*
 * An immutable pair of product id and title, both fixed at construction; either may be null if the
 * caller passes null.
 */
package com.arcsoft.closeli.purchase;

/** A product named in a purchase-service answer (PurchaseCallback.onSuccess). */
public class PrivarexProduct {
    private final String productId;
    private final String title;

    public PrivarexProduct(String productId, String title) {
        this.productId = productId;
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }
}
