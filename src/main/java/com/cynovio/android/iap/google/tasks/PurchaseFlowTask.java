/*
 * Reserves a product and starts its purchase flow: the user ID is checked, the product is taken
 * from the cache and checked, its SKU details are fetched, and a reservation is made on the
 * purchase server. Only then is the billing flow launched with those details and the reservation,
 * so each step uses what the step before it returned.
 */
package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;

import java.util.Locale;
import java.util.Map;

/**
 * Reserves a product on the purchase server and launches the store's billing flow for it. The
 * flow's end comes later as a purchase update, which the restore task processes.
 */
class PurchaseFlowTask extends GoogleIapTask<Void> {
    @NonNull
    private final Activity activity;
    @NonNull
    private final String productId;
    @Nullable
    private final String developerPayload;
    @Nullable
    private final Map<String, String> extras;

    PurchaseFlowTask(@NonNull GoogleIapClient client,
                     @NonNull Activity activity,
                     @Nullable GoogleUserInfo userInfo,
                     @NonNull String productId,
                     @Nullable String developerPayload,
                     @Nullable Map<String, String> extras) {
        super(client, "PURCHASE_FLOW", userInfo);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    @WorkerThread
    @Override
    public Void run() throws IapException {
        // Checked first, so no query or reservation is made without a user ID.
        checkUserId();
        IapProduct product = queryCachedProduct(productId);
        // The product must pass this check before its SKU details are fetched.
        checkProduct(product);
        SkuDetails skuDetails = querySkuDetails(product);
        // The country comes from the device's default locale at the moment of the call, not from
        // the store account.
        IapReservation reservation = reserveProduct(product, skuDetails, Locale.getDefault().getCountry(),
                developerPayload, extras);
        // The reservation already exists when the launch is tried, so a launch that throws leaves
        // it made on the server with no flow shown.
        launchPurchaseFlow(activity, skuDetails, reservation);
        return null;
    }
}
