/*
 * Holds a purchase reservation as an immutable value; GoogleIapClient.reservePurchase fills the ID
 * and payment sequence from the server's answer and the type from its own request params.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

/**
 * A purchase reserved on the purchase server before the store's billing flow.
 */
public class IapReservation {
    @NonNull
    private final String productId;
    @NonNull
    private final String productType;
    @NonNull
    private final String paymentSeq;

    public IapReservation(@NonNull String productId, @NonNull String productType, @NonNull String paymentSeq) {
        this.productId = productId;
        this.productType = productType;
        this.paymentSeq = paymentSeq;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getProductType() {
        return productType;
    }

    @NonNull
    public String getPaymentSeq() {
        // The sequence that GoogleIapClient.verifyPurchase later takes to match a store purchase
        // to this reservation.
        return paymentSeq;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapReservation{" + productId + ", " + productType + ", paymentSeq=" + paymentSeq + "}";
    }
}
