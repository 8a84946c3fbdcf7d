/*
 * Runs the reprocess task first and the activated-purchase query second, both under the task name
 * QUERY_ACTIVATED_PURCHASES.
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
 * Reprocesses the store's legacy purchases, then queries the user's activated purchases.
 */
class ActivatedPurchasesTask extends GoogleIapTask<List<IapPurchase>> {
    ActivatedPurchasesTask(@NonNull GoogleIapClient client, @Nullable GoogleUserInfo userInfo) {
        super(client, "QUERY_ACTIVATED_PURCHASES", userInfo);
    }

    @WorkerThread
    @Override
    public List<IapPurchase> run() throws IapException {
        // The reprocess results are discarded; if run throws, the exception leaves this task and
        // the query never runs.
        legacyReprocessor().createReprocessTask().run();
        return queryActivatedPurchases();
    }
}
