/*
 * Stand-in for the Play Billing library (com.android.billingclient.api 5.0.0), which Maven Central
 * does not serve: only the members that this project calls, over the in-memory store in StoreConsole.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            if (productType == null) {
                throw new IllegalArgumentException("Product type must be set.");
            }
            return new QueryPurchasesParams(productType);
        }
    }
}
