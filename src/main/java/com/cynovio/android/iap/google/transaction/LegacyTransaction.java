package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A transaction of a purchase made by an older version, without a reservation: its ID, the price
 * and currency it was bought at, and its other values (such as userId) as extras.
 */
public class LegacyTransaction extends GoogleTransaction {
    private final long priceAmountMicros;
    @NonNull
    private final String currencyCode;

    LegacyTransaction(@NonNull String transactionId, long priceAmountMicros, @NonNull String currencyCode,
                      @NonNull Map<String, String> extras) {
        super(transactionId, extras);
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @NonNull
    public String getCurrencyCode() {
        return currencyCode;
    }
}
