package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.google.GoogleIapRequest;

import java.util.Map;

/**
 * A transaction of a reserved purchase: the reservation's request, the product ID and the app key.
 * Its ID is the payment sequence; its extras are the product type, the product ID and the app key.
 */
public class GoogleTransactionWithProductId extends GoogleTransaction {
    @NonNull
    private final GoogleIapRequest request;

    GoogleTransactionWithProductId(@NonNull GoogleIapRequest request, @NonNull Map<String, String> extras) {
        super(request.getPaymentSeq(), extras);
        this.request = request;
    }

    @NonNull
    GoogleIapRequest getRequest() {
        return request;
    }
}
