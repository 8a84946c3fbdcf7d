/*
 * Defines the app-facing billing operations over the Play Billing library: setup and disposal,
 * launching a purchase flow, querying SKU details and purchases, consuming and acknowledging. Most
 * operations come in pairs: an @AnyThread asynchronous form that reports through a library
 * listener, and a @WorkerThread blocking form that returns the data or throws BillingException.
 * Outcomes of a launched flow arrive through the PurchasesUpdatedListener given to the builder or
 * to setPurchasesUpdatedListener. In the implementation below, calls made before startSetup or
 * after dispose report SERVICE_DISCONNECTED.
 */
package com.cynovio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public interface BillingService {
    String getVersion();

    @UiThread
    void dispose();

    @AnyThread
    void launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params);

    /**
     * Blocks the calling thread until the query finishes, so it is meant for a worker thread and
     * not the UI thread.
     */
    @WorkerThread
    @NonNull
    List<SkuDetails> querySkuDetails(@NonNull SkuDetailsParams params) throws BillingException, InterruptedException;

    @AnyThread
    void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener listener);

    @NonNull
    @WorkerThread
    List<Purchase> queryPurchases(@NonNull String productType) throws BillingException, InterruptedException;

    @AnyThread
    void queryPurchasesAsync(@NonNull String productType, @NonNull PurchasesResponseListener listener);

    @WorkerThread
    void consume(@NonNull ConsumeParams params) throws BillingException, InterruptedException;

    @AnyThread
    void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener);

    @WorkerThread
    void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params) throws BillingException, InterruptedException;

    @AnyThread
    void acknowledgePurchaseAsync(@NonNull AcknowledgePurchaseParams params,
                                  @NonNull AcknowledgePurchaseResponseListener listener);

    void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener);

    @UiThread
    void startSetup(@NonNull SetupListener listener);

    /**
     * Collects the context and an optional purchase listener; build() returns a new
     * GoogleBillingService on each call and does not start setup.
     */
    final class BillingServiceBuilder {
        @NonNull
        private final Context context;
        @Nullable
        private PurchasesUpdatedListener listener;

        public BillingServiceBuilder(@NonNull Context context) {
            this.context = context;
        }

        public BillingServiceBuilder setListener(@Nullable PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingService build() {
            return new GoogleBillingService(context, listener);
        }
    }

    interface SetupListener {
        void onSetupFinished(@NonNull BillingResult result);
    }
}
