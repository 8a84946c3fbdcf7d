/*
 * Carries the one value, the user ID, that MobillHttpClient.queryActivatedPurchases sends; build
 * does no check, so a builder without setUserId gives a null ID, which the client's put leaves out
 * of the body.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

/**
 * Parameters of a query of a user's activated purchases.
 */
public class QueryActivatedPurchasesParams {
    @NonNull
    private final String userId;

    private QueryActivatedPurchasesParams(@NonNull String userId) {
        this.userId = userId;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private String userId;

        public Builder() {
        }

        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        @NonNull
        public QueryActivatedPurchasesParams build() {
            return new QueryActivatedPurchasesParams(userId);
        }
    }
}
