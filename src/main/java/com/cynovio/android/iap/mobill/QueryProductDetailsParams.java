/*
 * Holds the one flag that MobillHttpClient.queryProducts sends as "activated"; the builder is
 * reached only through newBuilder and starts at false, so a builder left unset sends false.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

/**
 * Parameters of a product query: only activated products, or all of them.
 */
public class QueryProductDetailsParams {
    private final boolean activated;

    private QueryProductDetailsParams(boolean activated) {
        this.activated = activated;
    }

    public boolean isActivated() {
        return activated;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean activated;

        private Builder() {
        }

        public Builder setActivated(boolean activated) {
            this.activated = activated;
            return this;
        }

        @NonNull
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(activated);
        }
    }
}
