/*
 * Holds one subscription's state as an immutable value: product, payment sequence, expiry time and
 * status string, as GoogleIapClient.querySubscriptionsStatus returns them from the purchase
 * server.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

/**
 * The status of one subscription purchase of a user.
 */
public class IapSubscriptionStatus {
    @NonNull
    private final String productId;
    @NonNull
    private final String paymentSeq;
    /**
     * Stored as the raw long the server gave; it has no getter and shows only in toString().
     */
    private final long expiryTime;
    @NonNull
    private final String status;

    public IapSubscriptionStatus(@NonNull String productId, @NonNull String paymentSeq, long expiryTime,
                                 @NonNull String status) {
        this.productId = productId;
        this.paymentSeq = paymentSeq;
        this.expiryTime = expiryTime;
        this.status = status;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * ACTIVE or EXPIRED.
     */
    @NonNull
    public String getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the expiry as the raw number, not as a formatted date.
        return "IapSubscriptionStatus{" + productId + ", paymentSeq=" + paymentSeq + ", expiryTime=" + expiryTime
                + ", " + status + "}";
    }
}
