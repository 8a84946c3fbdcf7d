/*
 * Wraps a BillingResult so that a failed blocking billing call can be thrown; the message is the
 * result's text, and the result stays reachable for its code.
 */
package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * Carries the failed result of a blocking billing call.
 */
public class BillingException extends Exception {
    @NonNull
    private final BillingResult billingResult;

    public BillingException(@NonNull BillingResult billingResult) {
        super(billingResult.toString());
        this.billingResult = billingResult;
    }

    @NonNull
    public BillingResult getBillingResult() {
        return billingResult;
    }
}
