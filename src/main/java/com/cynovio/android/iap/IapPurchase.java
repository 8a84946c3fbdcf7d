package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A purchase as the purchase server recorded it.
 */
public class IapPurchase {
    @NonNull
    private final String productId;
    @NonNull
    private final String productType;
    @NonNull
    private final String paymentSeq;
    @NonNull
    private final String accessToken;
    @Nullable
    private final String purchaseType;

    public IapPurchase(@NonNull String productId, @NonNull String productType, @NonNull String paymentSeq,
                       @NonNull String accessToken, @Nullable String purchaseType) {
        this.productId = productId;
        this.productType = productType;
        this.paymentSeq = paymentSeq;
        this.accessToken = accessToken;
        this.purchaseType = purchaseType;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * The token that names this purchase to the purchase server, as when its status changes.
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The special purchase type, such as Promo, or empty.
     */
    @Nullable
    public String getPurchaseType() {
        return purchaseType;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapPurchase{" + productId + ", " + productType + ", paymentSeq=" + paymentSeq
                + ", purchaseType=" + purchaseType + "}";
    }
}
