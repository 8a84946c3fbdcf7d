/*
 * Holds the user ID and the expired-subscriptions flag that
 * MobillHttpClient.querySubscriptionsStatus puts in its body; the builder comes only from
 * newBuilder, and build copies both into an object whose fields are final.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

/**
 * Parameters of a query of a user's subscriptions status.
 */
public class QuerySubscriptionsStatusParams {
    @NonNull
    private final String userId;
    private final boolean includeExpiredSubscriptions;

    private QuerySubscriptionsStatusParams(@NonNull String userId, boolean includeExpiredSubscriptions) {
        this.userId = userId;
        this.includeExpiredSubscriptions = includeExpiredSubscriptions;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String userId;
        /**
         * Starts at false, so false is sent as "includeExpiredSubscriptions" unless
         * setIncludeExpiredSubscriptions(true) is called.
         */
        private boolean includeExpiredSubscriptions;

        private Builder() {
        }

        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            this.includeExpiredSubscriptions = includeExpiredSubscriptions;
            return this;
        }

        @NonNull
        public QuerySubscriptionsStatusParams build() {
            // userId is not checked here; a null ID is left out of the request body by the
            // client's put.
            return new QuerySubscriptionsStatusParams(userId, includeExpiredSubscriptions);
        }
    }
}
