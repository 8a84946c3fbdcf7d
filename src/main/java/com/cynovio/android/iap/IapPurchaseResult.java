package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The outcome of processing one store purchase, with the server's purchase when it got that far.
 */
public class IapPurchaseResult extends IapResult {
    @Nullable
    private final IapPurchase purchase;

    public IapPurchaseResult(@NonNull IapResult result, @Nullable IapPurchase purchase) {
        super(result.getCode(), result.getMessage());
        this.purchase = purchase;
    }

    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapPurchaseResult{code=" + getCode() + ", message=" + getMessage() + ", purchase=" + purchase + "}";
    }
}
