/*
 * Passes the flag fixed at construction straight to querySubscriptionsStatus and returns its list
 * unchanged. run itself makes no user ID check and catches nothing.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;

import java.util.List;

/**
 * Queries the status of the user's subscriptions, the expired ones too if asked.
 */
class SubscriptionsStatusTask extends GoogleIapTask<List<IapSubscriptionStatus>> {
    /**
     * Set once in the constructor, so every run of one instance asks with the same flag.
     */
    private final boolean includeExpiredSubscriptions;

    SubscriptionsStatusTask(@NonNull GoogleIapClient client, @Nullable GoogleUserInfo userInfo,
                            boolean includeExpiredSubscriptions) {
        super(client, "QUERY_SUBSCRIPTIONS_STATUS", userInfo);
        this.includeExpiredSubscriptions = includeExpiredSubscriptions;
    }

    @WorkerThread
    @Override
    public List<IapSubscriptionStatus> run() throws IapException {
        return querySubscriptionsStatus(includeExpiredSubscriptions);
    }
}
