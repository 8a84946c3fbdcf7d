package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A transaction read back from a store purchase: its ID and its other values as extras.
 */
public abstract class GoogleTransaction {
    @NonNull
    private final String transactionId;
    @NonNull
    private final Map<String, String> extras;

    GoogleTransaction(@NonNull String transactionId, @NonNull Map<String, String> extras) {
        this.transactionId = transactionId;
        this.extras = extras;
    }

    @NonNull
    public String getTransactionId() {
        return transactionId;
    }

    @NonNull
    public Map<String, String> getExtras() {
        return extras;
    }
}
