/*
 * Fixed results built once, when the class is loaded, through BillingResults.createResult. Each
 * pairs a billing response code with a message, so callers handle them like results from the
 * library.
 */
package com.cynovio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

/**
 * Results that the wrapper makes itself, not the billing library.
 */
class BillingResultCodes {
    static final BillingResult SERVICE_DISCONNECTED =
            BillingResults.createResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    /**
     * Its code is OK, so a caller that checks only the code treats a repeated connect as success.
     */
    static final BillingResult ALREADY_CONNECTED =
            BillingResults.createResult(BillingResponseCode.OK, "Billing service is already connected.");
    static final BillingResult NO_DATA =
            BillingResults.createResult(BillingResponseCode.ERROR, "The billing library returned no data.");
    /**
     * Uses SERVICE_TIMEOUT while NO_DATA uses ERROR, so a caller that sorts by code sees the two
     * cases differently.
     */
    static final BillingResult NO_RESULT =
            BillingResults.createResult(BillingResponseCode.SERVICE_TIMEOUT, "The billing library returned no result.");
}
