/*
 * Turns a store purchase update into results. A failed update yields a list with exactly that
 * failure. Otherwise each purchased purchase runs through verify, then consume or acknowledge,
 * then a status change, and every failure is caught per purchase, so run never throws. Purchases
 * that are not purchased give no result, so the list can be shorter than the update.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;
import com.cynovio.android.iap.google.transaction.GoogleTransaction;

import java.util.ArrayList;
import java.util.List;

import billing.PurchaseUtil;

/**
 * Processes a store purchase update. A failed update gives one failed result. Each purchased
 * purchase is verified, then consumed (a consumable product) or acknowledged, then its status is
 * changed; it gives a result of its own, failed at the first step that fails.
 */
class RestorePurchasesTask extends GoogleIapTask<List<IapPurchaseResult>> {
    @NonNull
    private final IapResult result;
    @Nullable
    private final List<GoogleIapClient.GoogleRestoredPurchase> purchases;

    RestorePurchasesTask(@NonNull GoogleIapClient client,
                         @Nullable GoogleUserInfo userInfo,
                         @NonNull IapResult result,
                         @Nullable List<GoogleIapClient.GoogleRestoredPurchase> purchases) {
        super(client, "RESTORE_PURCHASES", userInfo);
        this.result = result;
        this.purchases = purchases;
    }

    @WorkerThread
    @Override
    public List<IapPurchaseResult> run() {
        List<IapPurchaseResult> results = new ArrayList<>();
        // The update's purchases are ignored here even when some are present.
        if (!result.isSuccess()) {
            results.add(new IapPurchaseResult(result, null));
            return results;
        }
        // A null list, or one with nothing purchased, gives an empty result list.
        if (purchases != null) {
            for (GoogleIapClient.GoogleRestoredPurchase restored : purchases) {
                if (PurchaseUtil.isPurchased(restored.getPurchase())) {
                    results.add(restore(restored.getPurchase(), restored.getTransaction()));
                }
            }
        }
        return results;
    }

    @NonNull
    private IapPurchaseResult restore(@NonNull Purchase purchase, @Nullable GoogleTransaction transaction) {
        // Declared outside the try, so a failure after verifying still returns the verified
        // purchase with the failed result; a failure at verify or before it returns null.
        IapPurchase iapPurchase = null;
        try {
            if (transaction == null) {
                IapException e = IapExceptions.newDeveloperError("The purchase carries no transaction.");
                // Logged under the step name CHECK_TRANSACTION, then thrown, so the catch below
                // turns it into this purchase's failed result.
                logFailureWithMessage("CHECK_TRANSACTION", "The purchase carries no transaction: " + purchase, e);
                throw e;
            }
            iapPurchase = verifyPurchase(purchase, transaction);
            // Only the exact type CONSUMABLE is consumed; every other type, null included, is
            // acknowledged.
            if ("CONSUMABLE".equals(iapPurchase.getProductType())) {
                consumePurchase(purchase);
            } else {
                acknowledgePurchase(purchase);
            }
            // Runs only after the consume or acknowledge has succeeded.
            changePurchaseStatus(iapPurchase);
            return new IapPurchaseResult(new IapResult(IapResult.SUCCESS, "Success."), iapPurchase);
        } catch (IapException e) {
            return new IapPurchaseResult(e.getResult(), iapPurchase);
        }
    }
}
