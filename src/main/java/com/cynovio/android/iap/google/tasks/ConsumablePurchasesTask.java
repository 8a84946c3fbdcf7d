/*
 * Runs the reprocess task first, then the consumable-purchase query, under the task name
 * QUERY_CONSUMABLE_PURCHASES.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;

import java.util.List;

/**
 * Reprocesses the store's legacy purchases, then queries the user's consumable purchases.
 */
class ConsumablePurchasesTask extends GoogleIapTask<List<IapPurchase>> {
    ConsumablePurchasesTask(@NonNull GoogleIapClient client, @Nullable GoogleUserInfo userInfo) {
        super(client, "QUERY_CONSUMABLE_PURCHASES", userInfo);
    }

    @WorkerThread
    @Override
    public List<IapPurchase> run() throws IapException {
        // The results are thrown away; an exception from run ends the task before the query, so no
        // list is returned.
        legacyReprocessor().createReprocessTask().run();
        return queryConsumablePurchases();
    }
}
