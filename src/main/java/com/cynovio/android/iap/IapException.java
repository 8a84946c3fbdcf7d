package com.cynovio.android.iap;

import androidx.annotation.NonNull;

/**
 * Thrown when an in-app purchase call fails; it carries the failed {@link IapResult}.
 */
public class IapException extends Exception {
    @NonNull
    private final IapResult result;

    public IapException(@NonNull IapResult result) {
        super(result.getMessage());
        this.result = result;
    }

    @NonNull
    public IapResult getResult() {
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapException{" + result + "}";
    }
}
