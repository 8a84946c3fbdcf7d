/*
 * Goes through the store's INAPP purchases, then its SUBS purchases, reads each one's transaction,
 * and keeps only purchased ones whose transaction is a LegacyTransaction. Each kept purchase is
 * verified on its own, so one failure does not stop the rest.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;
import com.cynovio.android.iap.google.transaction.GoogleTransaction;
import com.cynovio.android.iap.google.transaction.GoogleTransactionFactory;
import com.cynovio.android.iap.google.transaction.LegacyTransaction;

import java.util.ArrayList;
import java.util.List;

import billing.PurchaseUtil;

/**
 * Verifies the store's purchased purchases (in-app and subscriptions) that carry a
 * {@link LegacyTransaction}, each giving a result of its own.
 */
class ReprocessLegacyPurchasesTask extends GoogleIapTask<List<IapPurchaseResult>> {
    ReprocessLegacyPurchasesTask(@NonNull GoogleIapClient client, @NonNull String taskName,
                                 @Nullable GoogleUserInfo userInfo) {
        super(client, taskName, userInfo);
    }

    @WorkerThread
    @Override
    public List<IapPurchaseResult> run() throws IapException {
        List<IapPurchaseResult> results = new ArrayList<>();
        // In-app results always come before subscription results in the list.
        for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            for (Purchase purchase : queryPurchases(skuType)) {
                // The transaction is read for every purchase, including ones that are skipped
                // right after.
                GoogleTransaction transaction = GoogleTransactionFactory.read(purchase);
                // A null transaction also fails instanceof, so purchases without one are skipped.
                if (!PurchaseUtil.isPurchased(purchase) || !(transaction instanceof LegacyTransaction)) {
                    continue;
                }
                try {
                    // Verify failures stay inside this try, but a query that throws is outside it
                    // and ends the whole task.
                    results.add(new IapPurchaseResult(new IapResult(IapResult.SUCCESS, "Success."),
                            verifyPurchase(purchase, transaction)));
                } catch (IapException e) {
                    // A failed result carries the exception's result and no purchase.
                    results.add(new IapPurchaseResult(e.getResult(), null));
                }
            }
        }
        return results;
    }
}
