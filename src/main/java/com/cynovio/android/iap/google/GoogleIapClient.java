/*
 * Wraps two back ends behind blocking worker-thread calls: the Play store through a
 * BillingService, and the purchase server through a MobillHttpClient built from the zone's IAP URL
 * and the app key. Store calls turn a BillingException into an IapException with the normalized
 * store code. An interrupted wait becomes SERVICE_UNAVAILABLE with the interrupt flag restored.
 * Server calls convert a MobillException through toException. Two volatile fields are shared
 * across threads: the purchase update listener, and a product cache that each query of all
 * products replaces whole.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.google.billing.BillingService;
import com.cynovio.android.iap.google.transaction.GoogleTransaction;
import com.cynovio.android.iap.google.transaction.GoogleTransactionFactory;
import com.cynovio.android.iap.google.transaction.GoogleTransactionWithProductId;
import com.cynovio.android.iap.mobill.ChangeStatusParams;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillHttpClient;
import com.cynovio.android.iap.mobill.MobillProductDetails;
import com.cynovio.android.iap.mobill.MobillPurchase;
import com.cynovio.android.iap.mobill.MobillResult;
import com.cynovio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.cynovio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.cynovio.android.iap.mobill.QueryProductDetailsParams;
import com.cynovio.android.iap.mobill.QuerySubscriptionsStatusParams;
import com.cynovio.android.iap.mobill.ReservationInfo;
import com.cynovio.android.iap.mobill.ReservationParams;
import com.cynovio.android.iap.mobill.VerificationParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import billing.PurchaseUtil;
import billing.ResponseCodes;

/**
 * Joins the Play store (through a {@link BillingService}) with the purchase server of the service
 * zone. Store results become {@link IapResult}s with the normalized store code; server failures
 * keep the server's result code. Store purchase updates go on to the listener set with
 * {@link #setPurchasesUpdatedListener}, each purchase with the transaction read back from it.
 */
public class GoogleIapClient implements IapClient {
    /**
     * Exact, case-sensitive names of the server's product types; isSupportedProductType accepts
     * only these five.
     */
    private static final String[] SUPPORTED_PRODUCT_TYPES = {
            "CONSUMABLE", "NON_CONSUMABLE", "NON_RENEWABLE", "AUTO_RENEWABLE", "CONSUMABLE_AUTO_RENEWABLE"};

    @NonNull
    private final Context context;
    @NonNull
    private final String appKey;
    @NonNull
    private final ServiceZone serviceZone;
    @NonNull
    private final BillingService billingService;
    @NonNull
    private final MobillHttpClient mobill;
    /**
     * Volatile so that a listener set on another thread is seen by onPurchasesUpdated on the UI
     * thread.
     */
    @Nullable
    private volatile PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * The products of the last query of all products, by product ID.
     */
    @Nullable
    private volatile Map<String, IapProduct> cachedProducts;

    public GoogleIapClient(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone serviceZone) {
        // Only the application context is kept, so the client does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.serviceZone = serviceZone;
        // The server URL is read once here, so a cynovio.iap.url system property set after
        // construction has no effect on this client.
        this.mobill = new MobillHttpClient(serviceZone.getIapServerUrl(), appKey);
        // The update callback is registered before any listener exists; updates that arrive while
        // purchasesUpdatedListener is null are dropped.
        this.billingService = new BillingService.BillingServiceBuilder(context)
                .setListener(this::onPurchasesUpdated)
                .build();
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Sets the listener of store purchase updates, which feeds the restore task; null stops them.
     */
    public void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public boolean isSupportedProductType(@NonNull String productType) {
        return Arrays.asList(SUPPORTED_PRODUCT_TYPES).contains(productType);
    }

    @NonNull
    public String[] getSupportedProductTypes() {
        // Returns a copy, so callers cannot change the array that isSupportedProductType checks.
        return SUPPORTED_PRODUCT_TYPES.clone();
    }

    @UiThread
    public void startSetup(@NonNull IapClient.SetupFinishedListener listener) {
        // Setup runs on the UI thread; the store's BillingResult reaches the listener already
        // converted by toResult.
        billingService.startSetup(result -> listener.onSetupFinished(toResult(result)));
    }

    /**
     * @param productType the store's SKU type
     */
    @WorkerThread
    @NonNull
    public List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        // Blocks until the store answers; interrupted() explains how a wait that is cut short is
        // reported.
        try {
            return billingService.queryPurchases(productType);
        } catch (BillingException e) {
            throw new IapException(toResult(e.getBillingResult()));
        } catch (InterruptedException e) {
            throw interrupted();
        }
    }

    @WorkerThread
    @NonNull
    public List<SkuDetails> querySkuDetailsList(@NonNull String skuType, @NonNull List<String> skuList) throws IapException {
        // Asks the store for all the given SKUs of one type in a single call.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skuList).build();
        try {
            return billingService.querySkuDetails(params);
        } catch (BillingException e) {
            throw new IapException(toResult(e.getBillingResult()));
        } catch (InterruptedException e) {
            throw interrupted();
        }
    }

    /**
     * @throws IapException with the store's ITEM_UNAVAILABLE code when the store lacks the SKU
     */
    @WorkerThread
    @NonNull
    public SkuDetails querySkuDetails(@NonNull String skuType, @NonNull String productId) throws IapException {
        // This is a one-element request, so an empty answer means the store lacks this SKU, and
        // the first entry is the only one expected.
        List<SkuDetails> list = querySkuDetailsList(skuType, Collections.singletonList(productId));
        if (list.isEmpty()) {
            // Uses ITEM_UNAVAILABLE (4), the store's own code for a missing item, so callers see
            // one code for both kinds of failure.
            throw new IapException(new IapResult(IapResult.ITEM_UNAVAILABLE,
                    "The store has no such product(" + productId + ")."));
        }
        return list.get(0);
    }

    @WorkerThread
    public void consumePurchase(@NonNull Purchase purchase) throws IapException {
        try {
            // Consumes by purchase token only; a store failure keeps the store's normalized code
            // in the thrown IapException.
            billingService.consume(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build());
        } catch (BillingException e) {
            throw new IapException(toResult(e.getBillingResult()));
        } catch (InterruptedException e) {
            throw interrupted();
        }
    }

    @WorkerThread
    public void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        try {
            // Acknowledges by purchase token, the same way consumePurchase names the purchase.
            billingService.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build());
        } catch (BillingException e) {
            throw new IapException(toResult(e.getBillingResult()));
        } catch (InterruptedException e) {
            throw interrupted();
        }
    }

    /**
     * Opens the store's billing flow with the transaction written into it. Its end, paid or not,
     * comes as a purchase update.
     */
    public void launchPurchaseFlow(@NonNull Activity activity,
                                   @NonNull SkuDetails skuDetails,
                                   @NonNull GoogleTransactionWithProductId transaction) {
        // GoogleTransactionFactory writes the transaction into the billing flow params;
        // onPurchasesUpdated reads it back from each returned purchase with
        // GoogleTransactionFactory.read.
        billingService.launchBillingFlow(activity, GoogleTransactionFactory.newBillingFlowParams(skuDetails, transaction));
    }

    /**
     * Queries the server's products; a query of all products also fills the cache.
     */
    @WorkerThread
    @NonNull
    public List<IapProduct> queryProducts(@NonNull QueryProductDetailsParams params) throws IapException {
        // The list keeps every product in server order, duplicates included, while the map keeps
        // only the last product for each ID.
        List<IapProduct> products = new ArrayList<>();
        Map<String, IapProduct> byId = new LinkedHashMap<>();
        try {
            // A server failure throws before the cache is touched, so a failed query leaves the
            // previous cache in place.
            for (MobillProductDetails details : mobill.queryProducts(params)) {
                IapProduct product = new IapProduct(details.getId(), details.getType(), details.isActivated());
                products.add(product);
                byId.put(product.getProductId(), product);
            }
        } catch (MobillException e) {
            throw toException(e);
        }
        // Only a query whose isActivated() is false, a query of all products, replaces the cache.
        // It swaps in the whole map at once, so readers see either the old map or the new one.
        if (!params.isActivated()) {
            cachedProducts = byId;
        }
        return products;
    }

    /**
     * The product from the cache, or from a new query when the cache lacks it.
     *
     * @throws IapException with the store's ITEM_UNAVAILABLE code when the server lacks the product
     */
    @WorkerThread
    @NonNull
    public IapProduct queryCachedProduct(@NonNull QueryProductDetailsParams params, @NonNull String productId) throws IapException {
        // Reads the volatile field once, so the lookup works on one map even if a query replaces
        // the cache meanwhile.
        Map<String, IapProduct> cache = cachedProducts;
        IapProduct product = cache != null ? cache.get(productId) : null;
        // On a cache miss it queries with the given params; if those are not a query of all
        // products, the cache stays as it was and the next miss queries again.
        if (product == null) {
            // There is no break, so with duplicate IDs in the answer the last match wins, as it
            // does in the cache map.
            for (IapProduct queried : queryProducts(params)) {
                if (queried.getProductId().equals(productId)) {
                    product = queried;
                }
            }
        }
        // Reached when neither the cache nor a fresh query has the ID.
        if (product == null) {
            throw new IapException(new IapResult(IapResult.ITEM_UNAVAILABLE,
                    "The product is not registered(" + productId + ")."));
        }
        return product;
    }

    @WorkerThread
    @NonNull
    public IapReservation reservePurchase(@NonNull ReservationParams params) throws IapException {
        try {
            ReservationInfo info = mobill.reservePurchase(params);
            // The ID and payment sequence come from the server's answer, but the product type is
            // the one from the request params.
            return new IapReservation(info.getProductId(), params.getProductType(), info.getPaymentSequence());
        } catch (MobillException e) {
            throw toException(e);
        }
    }

    /**
     * Verifies a store purchase against the reservation of its payment sequence.
     */
    @WorkerThread
    @NonNull
    public IapPurchase verifyPurchase(@NonNull Purchase purchase,
                                      @NonNull String paymentSeq,
                                      @Nullable Map<String, String> extras) throws IapException {
        try {
            // Sends the store's original JSON and signature with the reserved payment sequence and
            // the extras; the server's answer becomes an IapPurchase through toPurchase.
            return toPurchase(mobill.verifyPurchase(paymentSeq, purchase.getOriginalJson(), purchase.getSignature(), extras));
        } catch (MobillException e) {
            throw toException(e);
        }
    }

    /**
     * Verifies a store purchase of an older version, bought at the given price by the user that
     * its extras name (userId); the country is the default locale's.
     */
    @WorkerThread
    @NonNull
    public IapPurchase verifyLegacyPurchase(@NonNull Purchase purchase,
                                            @NonNull String transactionId,
                                            float price,
                                            @NonNull String currencyCode,
                                            @Nullable Map<String, String> extras) throws IapException {
        VerificationParams params;
        try {
            // Any IllegalArgumentException while building the params becomes DEVELOPER_ERROR (5)
            // with its message. userId is null when extras is null or lacks that key. The country
            // code is the default locale's, e.g. US for en_US.
            params = VerificationParams.newBuilder()
                    .setProductId(PurchaseUtil.getSingleProductId(purchase))
                    .setPaymentSequence(transactionId)
                    .setPurchaseData(purchase.getOriginalJson())
                    .setPurchaseSignature(purchase.getSignature())
                    .setPrice(price)
                    .setPriceCurrencyCode(currencyCode)
                    .setUserId(extras != null ? extras.get("userId") : null)
                    .setCountryCode(Locale.getDefault().getCountry())
                    .build();
        } catch (IllegalArgumentException e) {
            throw IapExceptions.newDeveloperError(e.getMessage());
        }
        try {
            // The extras map goes to the server whole, besides the userId already taken from it
            // into the params.
            return toPurchase(mobill.verifyLegacyPurchase(params, extras));
        } catch (MobillException e) {
            throw toException(e);
        }
    }

    @WorkerThread
    public void changePurchaseStatus(@NonNull ChangeStatusParams params) throws IapException {
        try {
            // Returns nothing on success; any server failure surfaces as an IapException.
            mobill.changePurchaseStatus(params);
        } catch (MobillException e) {
            throw toException(e);
        }
    }

    @WorkerThread
    @NonNull
    public List<IapPurchase> queryActivatedPurchases(@NonNull QueryActivatedPurchasesParams params) throws IapException {
        try {
            // The server's purchases are mapped one by one, in the server's order, through
            // toPurchases.
            return toPurchases(mobill.queryActivatedPurchases(params));
        } catch (MobillException e) {
            throw toException(e);
        }
    }

    @WorkerThread
    @NonNull
    public List<IapPurchase> queryConsumablePurchases(@NonNull QueryConsumablePurchasesParams params) throws IapException {
        try {
            return toPurchases(mobill.queryConsumablePurchases(params));
        } catch (MobillException e) {
            throw toException(e);
        }
    }

    @WorkerThread
    @NonNull
    public List<IapSubscriptionStatus> querySubscriptionsStatus(@NonNull QuerySubscriptionsStatusParams params) throws IapException {
        try {
            // Returned as the server client builds them, with no conversion.
            return mobill.querySubscriptionsStatus(params);
        } catch (MobillException e) {
            throw toException(e);
        }
    }

    @UiThread
    private void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A null purchase list, as on a failed update, becomes an empty list, so the listener
        // never gets null.
        List<GoogleRestoredPurchase> restored = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Each purchase is paired with the transaction that GoogleTransactionFactory.read
                // finds in it, which may be null.
                restored.add(new GoogleRestoredPurchase(purchase, GoogleTransactionFactory.read(purchase)));
            }
        }
        // Reads the volatile listener once, so clearing it between the check and the call cannot
        // cause a NullPointerException.
        PurchasesUpdatedListener listener = purchasesUpdatedListener;
        if (listener != null) {
            listener.onPurchasesUpdated(toResult(billingResult), restored);
        }
    }

    @NonNull
    private static IapResult toResult(@NonNull BillingResult billingResult) {
        // The code is normalized, but the message is built from the raw code and the store's debug
        // message.
        return new IapResult(ResponseCodes.normalizeResponseCode(billingResult.getResponseCode()),
                ResponseCodes.getMessage(billingResult.getResponseCode(), billingResult.getDebugMessage()));
    }

    /**
     * Keeps the server's code, except the client's own network failure.
     */
    @NonNull
    private static IapException toException(@NonNull MobillException e) {
        // Only MobillResult.NETWORK_ERROR is remapped, to IapResult.NETWORK_ERROR (8005); every
        // other server code passes through unchanged into the IapResult code space.
        int code = e.getResult().getCode();
        return new IapException(new IapResult(code == MobillResult.NETWORK_ERROR ? IapResult.NETWORK_ERROR : code,
                e.getResult().getMessage()));
    }

    @NonNull
    private static IapException interrupted() {
        // Restores the interrupt flag that catching InterruptedException cleared, so callers up
        // the stack can still see it; the wait is reported as SERVICE_UNAVAILABLE (2).
        Thread.currentThread().interrupt();
        return new IapException(new IapResult(IapResult.SERVICE_UNAVAILABLE, "Interrupted while waiting for the store."));
    }

    @NonNull
    private static IapPurchase toPurchase(@NonNull MobillPurchase purchase) {
        // paymentSeq is taken from the server's payment sequence; the purchase type may be null.
        return new IapPurchase(purchase.getProductId(), purchase.getProductType(), purchase.getPaymentSequence(),
                purchase.getAccessToken(), purchase.getPurchaseType());
    }

    @NonNull
    private static List<IapPurchase> toPurchases(@NonNull List<MobillPurchase> purchases) {
        List<IapPurchase> list = new ArrayList<>();
        for (MobillPurchase purchase : purchases) {
            list.add(toPurchase(purchase));
        }
        return list;
    }

    /**
     * Receives store purchase updates on the UI thread: the result, and the purchases (empty when
     * the update failed).
     */
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(@NonNull IapResult result, @NonNull List<GoogleRestoredPurchase> purchases);
    }

    /**
     * A store purchase with the transaction read back from it (null when it carries none).
     */
    public static class GoogleRestoredPurchase {
        @NonNull
        private final Purchase purchase;
        @Nullable
        private final GoogleTransaction transaction;

        public GoogleRestoredPurchase(@NonNull Purchase purchase, @Nullable GoogleTransaction transaction) {
            this.purchase = purchase;
            this.transaction = transaction;
        }

        @NonNull
        public Purchase getPurchase() {
            return purchase;
        }

        @Nullable
        public GoogleTransaction getTransaction() {
            return transaction;
        }
    }
}
