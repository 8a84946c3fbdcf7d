package com.cynovio.android.iap.google.tasks;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;

import java.util.List;

/**
 * A factory of Google IAP tasks.
 */
public class GoogleIapTaskFactory {

    //-----------------------------------------------------
    // Fields 
    //-----------------------------------------------------
    @NonNull
    private final GoogleIapClient client;

    //-----------------------------------------------------
    // Constructors 
    //-----------------------------------------------------
    private GoogleIapTaskFactory(@NonNull GoogleIapClient client) {
        // Private so that instances come only from of(). The client is shared by every task this
        // factory creates.
        this.client = client;
    }

    //-----------------------------------------------------
    // IapTask: Setup 
    //-----------------------------------------------------

    /**
     * Create IAP payment service setup task.
     * <p>
     * When service setup completes, result passed to {@link IapService.SetupFinishedListener}.
     *
     * @param userInfo user information
     * @param listener setup listener
     * @return setup task
     */
    @NonNull
    public IapTask<Void> createSetupTask(@Nullable GoogleUserInfo userInfo,
                                         @NonNull IapService.SetupFinishedListener listener) {
        // No user check happens here. userInfo may be null and is handed to the task as is.
        return new SetupTask(client, userInfo, listener);
    }

    //-----------------------------------------------------
    // IapTask: Query Purchase
    //-----------------------------------------------------

    /**
     * Create a task that queries activated purchases.
     *
     * @param userInfo user information
     * @return task that queries activated purchases
     */
    @NonNull
    public IapTask<List<IapPurchase>> createActivatedPurchasesTask(@Nullable GoogleUserInfo userInfo) {
        // Each call builds a new task object bound to this factory's client.
        return new ActivatedPurchasesTask(client, userInfo);
    }

    /**
     * Create a task that queries consumable product purchases.
     *
     * @param userInfo user information
     * @return task that queries consumable purchases
     */
    @NonNull
    public IapTask<List<IapPurchase>> createConsumablePurchasesTask(@Nullable GoogleUserInfo userInfo) {
        return new ConsumablePurchasesTask(client, userInfo);
    }

    //-----------------------------------------------------
    // IapTask: Query Product
    //-----------------------------------------------------

    /**
     * Create a product query processing task.
     *
     * @param userInfo user information
     * @return product query processing task
     */
    @NonNull
    public IapTask<Pair<List<IapProductDetails>, List<IapProduct>>> createProductDetailsTask(@Nullable GoogleUserInfo userInfo) {
        return new ProductDetailsTask(client, userInfo);
    }

    //-----------------------------------------------------
    // IapTask: Purchase Consumption
    //-----------------------------------------------------

    /**
     * Create a product consumption task.
     *
     * @param userInfo user information
     * @return product consumption task
     */
    @NonNull
    public IapTask<Void> createConsumeTask(@Nullable GoogleUserInfo userInfo) {
        return new ConsumePurchaseTask(client, userInfo);
    }

    //-----------------------------------------------------
    // IapTask: Purchase Flow
    //-----------------------------------------------------

    /**
     * Create IAP product purchase flow task.
     *
     * @param activity   activity that requested payment
     * @param userInfo   user information
     * @param parameters information required for purchase (product ID, developer payload, extras)
     * @return purchase flow processing task
     */
    @NonNull
    public IapTask<Void> createPurchaseFlowTask(@NonNull Activity activity,
                                                @Nullable GoogleUserInfo userInfo,
                                                @NonNull IapPurchaseFlowParams parameters) {
        // The flow parameters are unpacked here. The task receives the activity, product ID,
        // developer payload and extras as separate arguments.
        return new PurchaseFlowTask(client,
                activity,
                userInfo,
                parameters.getProductId(),
                parameters.getDeveloperPayload(),
                parameters.getExtras());
    }

    //-----------------------------------------------------
    // IapTask: Purchase Restore
    //-----------------------------------------------------

    /**
     * Create a purchase restoration task.
     *
     * @param userInfo  user information
     * @param result    previous task result
     * @param purchases restore target
     * @return purchase restoration task
     */
    @NonNull
    public IapTask<List<IapPurchaseResult>> createRestoreTask(@Nullable GoogleUserInfo userInfo,
                                                              @NonNull IapResult result,
                                                              @Nullable List<GoogleIapClient.GoogleRestoredPurchase> purchases) {
        // The previous result and a possibly null purchase list are passed through unchanged.
        return new RestorePurchasesTask(client, userInfo, result, purchases);
    }

    //-----------------------------------------------------
    // IapTask: Subscriptions status 
    //-----------------------------------------------------

    /**
     * Create a subscriptions status check task.
     *
     * @param userInfo                   user information
     * @param includeExpiredSubscription Specify whether or not to include expired subscriptions.
     * @return subscriptions status check task
     */
    @NonNull
    public IapTask<List<IapSubscriptionStatus>> createSubscriptionsStatusTask(@Nullable GoogleUserInfo userInfo,
                                                                              boolean includeExpiredSubscription) {
        // The expired-subscriptions flag is forwarded unchanged to the task.
        return new SubscriptionsStatusTask(client, userInfo, includeExpiredSubscription);
    }
    //-----------------------------------------------------
    // Factory Method
    //-----------------------------------------------------

    /**
     * Create factory object.
     *
     * @param client IAP client
     * @return factory object
     */
    public static GoogleIapTaskFactory of(@NonNull GoogleIapClient client) {
        // Each call builds a new factory; nothing is cached per client.
        return new GoogleIapTaskFactory(client);
    }
}
