/*
 * Static helpers that classify a BillingResult by its response code, where only
 * BillingResponseCode.OK is success and every other code, including user cancellation, is failure,
 * and that build results locally.
 */
package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public class BillingResults {
    public static boolean isFailure(@NonNull BillingResult billingResult) {
        return !isSuccess(billingResult);
    }

    public static boolean isSuccess(@NonNull BillingResult billingResult) {
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Package-private factory for results that did not come from the billing library, carrying the
     * given code and debug message.
     */
    static BillingResult createResult(int responseCode, @NonNull String debugMessage) {
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(debugMessage)
                .build();
    }
}
