/*
 * Stand-in for the Play Billing library (com.android.billingclient.api 5.0.0), which Maven Central
 * does not serve: only the members that this project calls, over the in-memory store in StoreConsole.
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set.");
            }
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
