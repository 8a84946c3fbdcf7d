/*
 * Checks the user ID before any store call, then queries the store's INAPP purchases and consumes,
 * in order, each one that PurchaseUtil counts as purchased. Subscriptions are never queried here.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;

import billing.PurchaseUtil;

/**
 * Consumes the user's purchased in-app (INAPP) store purchases.
 */
class ConsumePurchaseTask extends GoogleIapTask<Void> {
    ConsumePurchaseTask(@NonNull GoogleIapClient client, @Nullable GoogleUserInfo userInfo) {
        super(client, "CONSUME_PURCHASES", userInfo);
    }

    @WorkerThread
    @Override
    public Void run() throws IapException {
        checkUserId();
        for (Purchase purchase : queryPurchases(BillingClient.SkuType.INAPP)) {
            if (PurchaseUtil.isPurchased(purchase)) {
                // The first consume that throws ends the loop and the task, so purchases later in
                // the list stay unconsumed.
                consumePurchase(purchase);
            }
        }
        return null;
    }
}
