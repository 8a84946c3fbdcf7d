/*
 * Base class for tasks that wrap GoogleIapClient calls. It pairs each client call with debug/error
 * logging through IapLog and with an audit entry tagged by an action name. On failure, each
 * wrapper logs, audits and rethrows the same IapException, so callers see the client's error
 * unchanged. All tasks share four final fields, set once in the constructor: the client, the task
 * name, the optional user info and the audit logger. Subclasses chain these helpers into a
 * purchase: look up the product, build priced details, reserve, launch the flow, then verify,
 * acknowledge or consume, and finally change the server-side status.
 */
package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleIapRequest;
import com.cynovio.android.iap.google.GoogleUserInfo;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.transaction.GoogleTransaction;
import com.cynovio.android.iap.google.transaction.GoogleTransactionFactory;
import com.cynovio.android.iap.google.transaction.GoogleTransactionWithProductId;
import com.cynovio.android.iap.google.transaction.LegacyTransaction;
import com.cynovio.android.iap.mobill.ChangeStatusParams;
import com.cynovio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.cynovio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.cynovio.android.iap.mobill.QueryProductDetailsParams;
import com.cynovio.android.iap.mobill.QuerySubscriptionsStatusParams;
import com.cynovio.android.iap.mobill.ReservationParams;
import com.cynovio.android.iap.util.IapHelper;
import com.cynovio.android.util.TextUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import billing.PurchaseUtil;

/**
 * Basic structure of Google IAP tasks.<br/>
 * Contains frequently used functions.
 *
 * @param <T> result type
 */
abstract class GoogleIapTask<T> extends IapTask<T> {
    /**
     * Log tag passed to every IapLog call in this class.
     */
    public static final String TAG = "GoogleIapTask";

    /**
     * Every billing and service call goes through this client; LegacyReprocessor also hands it to
     * the reprocess task it creates.
     */
    @NonNull
    private final GoogleIapClient client;
    /**
     * First argument of every audit entry, so entries written by one task share the same name.
     */
    @NonNull
    private final String taskName;
    /**
     * May be null; methods that need a user fail through requireUserId or requireUser, while every
     * audit call still receives this value even when it is null.
     */
    @Nullable
    private final GoogleUserInfo userInfo;
    /**
     * Receives every success and failure entry written by the log helpers at the end of this
     * class.
     */
    @NonNull
    private final AuditLogger auditLogger;

    /**
     * Production constructor: derives the audit logger from the client and delegates to the
     * four-argument constructor.
     */
    GoogleIapTask(@NonNull GoogleIapClient client, @NonNull String taskName, @Nullable GoogleUserInfo userInfo) {
        this(client, taskName, userInfo, AuditLogger.create(client));
    }

    @Nullable
    private String getUserId() {
        // Returns null when no user info is set; an empty ID can still come back here, and
        // requireUserId rejects it.
        return userInfo != null ? userInfo.getUserId() : null;
    }

    /**
     * Lets a test inject its own AuditLogger instead of one created from the client.
     */
    @VisibleForTesting
    GoogleIapTask(@NonNull GoogleIapClient client,
                  @NonNull String taskName,
                  @Nullable GoogleUserInfo userInfo,
                  @NonNull AuditLogger auditLogger) {
        this.client = client;
        this.taskName = taskName;
        this.userInfo = userInfo;
        this.auditLogger = auditLogger;
    }

    /**
     * checkProductType relies on this answer from the client to decide whether a product type is
     * allowed.
     */
    boolean isSupportedProductType(@NonNull String productType) {
        return client.isSupportedProductType(productType);
    }

    @NonNull
    String[] getSupportedProductTypes() {
        return client.getSupportedProductTypes();
    }

    @NonNull
    @WorkerThread
    List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        // Same shape as the other query wrappers: on IapException, log the error, audit it under a
        // fixed action name, and rethrow the original exception.
        try {
            return client.queryPurchases(productType);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query purchases: " + e);
            logFailure("QUERY_PURCHASES", e);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    List<IapPurchase> queryActivatedPurchases() throws IapException {
        // Service requires user information.
        String userId = requireUserId();

        //-----------------------------------------------------
        // Retrieves activated purchases.
        //-----------------------------------------------------
        QueryActivatedPurchasesParams params = new QueryActivatedPurchasesParams.Builder().setUserId(userId).build();
        // The user ID check above runs before this try, so a missing ID is audited as
        // CHECK_USER_ID rather than QUERY_ACTIVATED_PURCHASES.
        try {
            return client.queryActivatedPurchases(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query activated purchases: " + e);
            logFailure("QUERY_ACTIVATED_PURCHASES", e);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    List<IapPurchase> queryConsumablePurchases() throws IapException {
        // Service requires user information.
        String userId = requireUserId();

        //-----------------------------------------------------
        // Retrieves consumable purchases.
        //-----------------------------------------------------
        QueryConsumablePurchasesParams params = new QueryConsumablePurchasesParams.Builder().setUserId(userId).build();
        // As in queryActivatedPurchases, no service call is made unless a non-empty user ID is
        // registered.
        try {
            return client.queryConsumablePurchases(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query consumable purchases: " + e);
            logFailure("QUERY_CONSUMABLE_PURCHASES", e);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    List<IapProduct> queryProducts() throws IapException {
        // Built with setActivated(false), the same parameters queryCachedProduct uses.
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setActivated(false)
                .build();

        //-----------------------------------------------------
        // Retrieves a list of products.
        //-----------------------------------------------------
        try {
            return client.queryProducts(params);
        } catch (IapException e) {
            // The failure is audited without an event, because no single product is involved.
            IapLog.e(TAG, "Failed to query product list." + e);
            logFailure("QUERY_PRODUCTS", e);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    IapProduct queryCachedProduct(@NonNull String productId) throws IapException {
        // Built the same way as in queryProducts; the lookup by ID is done by the client's
        // queryCachedProduct.
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setActivated(false)
                .build();

        //-----------------------------------------------------
        // Retrieves product details.
        //-----------------------------------------------------
        try {
            return client.queryCachedProduct(params, productId);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product." + e);
            // Unlike queryProducts, the failure audit carries the requested product ID in its
            // event.
            logFailureWithEvent("QUERY_PRODUCT", e, AuditEvent.builder()
                    .setProductId(productId)
                    .build());
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    IapProductDetails queryProductDetails(@NonNull String productId) throws IapException {
        // Retrieve product information. Function `queryCachedProduct` has a cache function.
        IapProduct product = queryCachedProduct(productId);

        // Detail price should be confirmed using Google Billing API.
        SkuDetails skuDetails = querySkuDetails(product);

        // Combine product information and price information.
        return toProductDetails(product, skuDetails);
    }

    @NonNull
    IapProductDetails toProductDetails(@NonNull IapProduct product, @NonNull SkuDetails skuDetails) throws IapException {
        //-----------------------------------------------------
        // Check the price details.
        //-----------------------------------------------------
        if (skuDetails.getPriceAmountMicros() <= 0) {
            // Thrown without an audit entry, unlike the other checks in this class.
            throw IapExceptions.SERVICE_UNAVAILABLE;
        }

        // Reached only with a positive price, so reserveProduct never sends a zero price to
        // reservePurchase.
        return PurchaseUtil.toProductDetails(product, skuDetails);
    }

    private void checkActivated(@NonNull IapProduct product) throws IapException {
        // If it is not an activated product, throws an exception.
        if (!product.isActivated()) {
            // The exception carries the product ID, and the audit event records the whole product.
            IapException e = IapExceptions.newProductNotActivated(product.getProductId());
            logFailureWithEvent("CHECK_PRODUCT", e, AuditEvent.builder()
                    .setProduct(product)
                    .build());
            throw e;
        }
    }

    void checkProduct(@NonNull IapProduct product) throws IapException {
        // If it is not an activated product, throws an exception.
        checkActivated(product);

        // If the type of product is not supported, throws an exception.
        checkProductType(product.getProductType());
    }

    @NonNull
    String getAppKey() {
        // App key held by the client; launchPurchaseFlow instead takes its key from the user info.
        return client.getAppKey();
    }

    @NonNull
    String extractProductId(@NonNull Purchase purchase) throws IapException {
        try {
            // PurchaseUtil throws an IapException when it cannot produce a single product ID; the
            // purchase is then recorded in the audit event.
            return PurchaseUtil.getSingleProductId(purchase);
        } catch (IapException e) {
            logFailureWithEvent("CHECK_PRODUCT_ID_IN_PURCHASE", e, AuditEvent.builder()
                    .setPurchase(purchase)
                    .build());
            throw e;
        }
    }

    @WorkerThread
    void consumePurchase(@NonNull Purchase purchase) throws IapException {
        // The event is built once, before the call, so the success and failure entries describe
        // the same purchase.
        AuditEvent event = AuditEvent.builder()
                .setPurchase(purchase)
                .build();
        try {
            client.consumePurchase(purchase);

            // Uses the product list of the purchase, not a single ID, so purchases with several
            // products are logged in full.
            IapLog.d(TAG, "Purchase consumption was successful: " + purchase.getProducts());
            logAuditWithEvent("CONSUME_PURCHASE", "Purchase consumption was successful.", event);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to consume purchase: " + e);
            logFailureWithEvent("CONSUME_PURCHASE", e, event);
            throw e;
        }
    }

    LegacyReprocessor legacyReprocessor() {
        // Returns a new instance on each call; being an inner class, it uses this task's client
        // and userInfo.
        return new LegacyReprocessor();
    }

    void checkProductType(@NonNull String productType) throws IapException {
        // Products not accepted by the client are rejected with an exception naming the type,
        // audited under CHECK_PRODUCT.
        if (!isSupportedProductType(productType)) {
            IapException e = IapExceptions.newProductTypeNotSupported(productType);
            logFailure("CHECK_PRODUCT", e);
            throw e;
        }
    }

    @AnyThread
    @NonNull
    String requireUserId() throws IapException {
        String userId = getUserId();
        // Rejects both a missing user and a user whose ID is empty, so callers always get a usable
        // ID or an exception.
        if (TextUtil.isEmpty(userId)) {
            IapException e = IapExceptions.USER_ID_NOT_REGISTERED;
            logFailure("CHECK_USER_ID", e);
            throw e;
        } else {
            return userId;
        }
    }

    /**
     * Runs the same check as requireUserId for callers that need only the check, not the value.
     */
    void checkUserId() throws IapException {
        // Throws an exception if no user ID is registered.
        requireUserId();
    }

    @NonNull
    GoogleUserInfo requireUser() throws IapException {
        // Throws an exception if no user information is registered.
        if (userInfo == null) {
            IapException e = IapExceptions.USER_ID_NOT_REGISTERED;
            // Audited under the same action as requireUserId, so the two checks cannot be told
            // apart in the audit log.
            logFailure("CHECK_USER_ID", e);
            throw e;
        }

        return userInfo;
    }

    @UiThread
    void startSetup(@NonNull IapService.SetupFinishedListener listener) {
        // Wraps the caller's listener so the result is logged, and audited on failure, before the
        // caller sees it.
        client.startSetup(new IapClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(@NonNull IapResult result) {
                if (result.isSuccess()) {
                    IapLog.i(TAG, "Billing setup was successful.");
                } else {
                    IapLog.e(TAG, "Failed to billing setup: " + result);
                    // The result is wrapped in an exception only so the audit logger gets the
                    // failure in its usual form; it is never thrown.
                    IapException e = new IapException(result);
                    logFailure("SETUP", e);
                }

                // Called for both success and failure, with the client's result passed through
                // unchanged.
                listener.onSetupFinished(result);
            }
        });
    }

    @NonNull
    @WorkerThread
    SkuDetails querySkuDetails(@NonNull IapProduct product) throws IapException {
        try {
            // The product's own type is converted by PurchaseUtil into the type value the billing
            // query takes.
            return client.querySkuDetails(PurchaseUtil.toProductType(product.getProductType()),
                    product.getProductId());
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details list." + e);
            logFailure("QUERY_PRODUCT_DETAILS", e);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    List<SkuDetails> querySkuDetailsList(@NonNull String skuType, @NonNull List<String> skuList) throws IapException {
        try {
            // Takes billing type strings directly, so no conversion is done, unlike
            // querySkuDetails.
            return client.querySkuDetailsList(skuType, skuList);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details list." + e);
            logFailure("QUERY_PRODUCTS_DETAILS", e);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    IapReservation reserveProduct(@NonNull IapProduct product,
                                  @NonNull SkuDetails skuDetails,
                                  @NonNull String countryCode,
                                  @Nullable String developerPayload,
                                  @Nullable Map<String, String> extras) throws IapException {
        // Fails with SERVICE_UNAVAILABLE before any reservation if the price is not positive.
        IapProductDetails productDetails = toProductDetails(product, skuDetails);
        return reservePurchase(productDetails, countryCode, developerPayload, extras);
    }

    @NonNull
    @WorkerThread
    @VisibleForTesting
    IapReservation reservePurchase(@NonNull IapProductDetails productDetails,
                                   @NonNull String countryCode,
                                   @Nullable String developerPayload,
                                   @Nullable Map<String, String> extras) throws IapException {
        // Checked outside the try, so a missing user is audited as CHECK_USER_ID and not as
        // RESERVE_PURCHASE.
        String userId = requireUserId();

        try {
            // The price is sent as a float derived from the micros value; for example, Google Play
            // Billing reports 1,990,000 micros for a price of 1.99.
            ReservationParams params = ReservationParams.newBuilder()
                    .setProductId(productDetails.getProductId())
                    .setProductType(productDetails.getProductType())
                    .setPrice(IapHelper.priceFloatValueOfMicros(productDetails.getPriceAmountMicros()))
                    .setPriceCurrencyCode(productDetails.getPriceCurrencyCode())
                    .setUserId(userId)
                    .setDeveloperPayload(developerPayload)
                    .setCountryCode(countryCode)
                    .setExtras(extras)
                    .build();

            // The returned reservation supplies the product type, payment sequence and product ID
            // that launchPurchaseFlow later needs.
            IapReservation reservation = client.reservePurchase(params);

            IapLog.d(TAG, "Purchase reservation was successful: " + productDetails.getProductId());
            // Success is audited with the reservation; failure below is audited with the product
            // details instead, since no reservation exists then.
            logAuditWithEvent("RESERVE_PURCHASE", "Purchase reservation was successful.", AuditEvent.builder()
                    .setReservation(reservation)
                    .build());
            return reservation;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to reserve purchase." + e);
            logFailureWithEvent("RESERVE_PURCHASE", e, AuditEvent.builder()
                    .setProductDetails(productDetails)
                    .build());
            throw e;
        }
    }

    @Nullable
    String findProductId(@NonNull Purchase purchase) {
        try {
            // extractProductId still writes its failure audit entry before this method turns the
            // error into null.
            return extractProductId(purchase);
        } catch (IapException e) {
            return null;
        }
    }

    @WorkerThread
    void launchPurchaseFlow(@NonNull Activity activity,
                            @NonNull SkuDetails skuDetails,
                            @NonNull IapReservation reservation) throws IapException {
        // The launch is audited before any work is done, so the entry exists even if building the
        // request fails.
        AuditEvent startEvent = AuditEvent.builder()
                .setReservation(reservation)
                .build();
        logAuditWithEvent("LAUNCH_PURCHASE", "Launch purchase flow(" + skuDetails.getSku() + ").", startEvent);

        GoogleIapRequest request;
        try {
            request = GoogleIapRequest.builder()
                    .setProductType(reservation.getProductType())
                    .setPaymentSeq(reservation.getPaymentSeq())
                    .build();
        } catch (JSONException e) {
            // A JSONException from the request builder is converted to an IapException and audited
            // with the same start event.
            IapException exception = IapExceptions.newJsonParsingError(e);
            logFailureWithEvent("LAUNCH_PURCHASE", exception, startEvent);
            throw exception;
        }

        // The transaction ties the payment sequence to the product ID and app key; verifyPurchase
        // later dispatches on this transaction type.
        GoogleTransactionWithProductId transaction = GoogleTransactionFactory
                .create(request)
                .setProductId(reservation.getProductId())
                .setAppKey(requireUser().getAppKey())
                .build();

        // Exceptions from the client here are not caught, so this method writes no failure audit
        // entry for them.
        client.launchPurchaseFlow(activity, skuDetails, transaction);
    }

    @WorkerThread
    void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        // Built before the call so that success and failure are audited against the same purchase.
        AuditEvent event = AuditEvent.builder()
                .setPurchase(purchase)
                .build();
        try {
            client.acknowledgePurchase(purchase);

            IapLog.d(TAG, "Purchase acknowledgement was successful: " + purchase.getProducts());
            logAuditWithEvent("ACKNOWLEDGE_PURCHASE", "Purchase acknowledgement was successful.", event);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to acknowledge purchase: " + e);
            logFailureWithEvent("ACKNOWLEDGE_PURCHASE", e, event);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    IapPurchase verifyPurchase(@NonNull Purchase purchase, @NonNull GoogleTransaction transaction) throws IapException {
        // Dispatches on the transaction's runtime type and checks the product-ID transaction
        // first.
        if (transaction instanceof GoogleTransactionWithProductId) {
            //-----------------------------------------------------
            // Purchase verification
            //-----------------------------------------------------
            return verifyPurchaseWithTransaction(purchase, (GoogleTransactionWithProductId) transaction);
        } else if (transaction instanceof LegacyTransaction) {
            //-----------------------------------------------------
            // Purchase verification
            //-----------------------------------------------------
            return verifyPurchaseWithLegacyTransaction(purchase, (LegacyTransaction) transaction);
        } else {
            // Any other transaction type fails with an unchecked exception that is neither logged
            // nor audited.
            throw new IllegalStateException("Transaction could not be processed.");
        }
    }

    @NonNull
    @WorkerThread
    @VisibleForTesting
    IapPurchase verifyPurchaseWithTransaction(@NonNull Purchase purchase,
                                              @NonNull GoogleTransactionWithProductId transaction) throws IapException {
        AuditEvent event = AuditEvent.builder()
                .setPurchase(purchase)
                .build();
        try {
            // Only the transaction ID and extras are forwarded; price and product come from the
            // purchase and the client.
            IapPurchase iapPurchase = client.verifyPurchase(purchase, transaction.getTransactionId(), transaction.getExtras());

            IapLog.d(TAG, "Purchase verification was successful: " + purchase);
            logAuditWithEvent("VERIFY_PURCHASE", "Purchase verification was successful.", event);
            return iapPurchase;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to verify purchase: " + e);
            logFailureWithEvent("VERIFY_PURCHASE", e, event);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    @VisibleForTesting
    IapPurchase verifyPurchaseWithLegacyTransaction(@NonNull Purchase purchase,
                                                    @NonNull LegacyTransaction transaction) throws IapException {
        AuditEvent event = AuditEvent.builder()
                .setPurchase(purchase)
                .build();
        try {
            // The legacy path also sends the price, as a float from micros, and the currency code
            // stored in the transaction.
            IapPurchase iapPurchase = client.verifyLegacyPurchase(purchase,
                    transaction.getTransactionId(),
                    IapHelper.priceFloatValueOfMicros(transaction.getPriceAmountMicros()),
                    transaction.getCurrencyCode(),
                    transaction.getExtras()
            );

            IapLog.d(TAG, "Purchase verification was successful: " + purchase);
            logAuditWithEvent("VERIFY_PURCHASE", "Purchase verification was successful.", event);
            return iapPurchase;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to verify purchase: " + e);
            logFailureWithEvent("VERIFY_PURCHASE", e, event);
            throw e;
        }
    }

    @WorkerThread
    void changePurchaseStatus(@NonNull IapPurchase purchase) throws IapException {
        // The audit event uses the verified IapPurchase, not the billing Purchase used by the
        // other wrappers.
        AuditEvent event = AuditEvent.builder()
                .setIapPurchase(purchase)
                .build();
        // The status is keyed by the purchase's access token and is always set to
        // VERIFY_COMPLETED.
        ChangeStatusParams params = ChangeStatusParams.newBuilder()
                .setAccessToken(purchase.getAccessToken())
                .setPurchaseStatus("VERIFY_COMPLETED")
                .build();
        try {
            client.changePurchaseStatus(params);

            IapLog.d(TAG, "Purchase status changing was successful: " + purchase.getProductId());
            logAuditWithEvent("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", event);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to change purchase status: " + e);
            logFailureWithEvent("CHANGE_PURCHASE_STATUS", e, event);

            // Result code 104 is not rethrown.
            if (e.getResult().getCode() == 104) {
                // The failure has already been logged and audited above, so the audit log shows an
                // error while the caller carries on as if the call succeeded.
                return;
            }
            //-----------------------------------------------------
            // All other errors are thrown.
            //-----------------------------------------------------
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    List<IapSubscriptionStatus> querySubscriptionsStatus(boolean includeExpiredSubscriptions) throws IapException {
        // Service requires user information.
        String userId = requireUserId();

        // The flag passes straight through to the service; a missing user ID fails earlier,
        // without a service call.
        QuerySubscriptionsStatusParams params = QuerySubscriptionsStatusParams.newBuilder()
                .setUserId(userId)
                .setIncludeExpiredSubscriptions(includeExpiredSubscriptions)
                .build();

        //-----------------------------------------------------
        // Retrieves subscriptions status.
        //-----------------------------------------------------
        try {
            return client.querySubscriptionsStatus(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query subscriptions status: " + e);
            logFailure("QUERY_SUBSCRIPTIONS_STATUS", e);
            throw e;
        }
    }

    void logAudit(@NonNull String action, @NonNull String message) {
        // Plain audit entry without an event, tagged with this task's name and user.
        auditLogger.log(taskName, action, message, userInfo);
    }

    void logAuditWithEvent(@NonNull String action, @NonNull String message, @NonNull AuditEvent event) {
        auditLogger.logWithEvent(taskName, action, message, userInfo, event);
    }

    private void logFailure(@NonNull String action, @NonNull IapException exception) {
        // A null exception message becomes an empty string, so the logger never receives a null
        // message.
        auditLogger.logError(taskName, action, TextUtil.emptyStringIfNull(exception.getMessage()), userInfo, exception);
    }

    void logFailureWithMessage(@NonNull String action, @NonNull String message, @NonNull IapException exception) {
        // Lets the caller supply its own message instead of the exception's.
        auditLogger.logError(taskName, action, message, userInfo, exception);
    }

    void logFailureWithEvent(@NonNull String action, @NonNull IapException exception, @NonNull AuditEvent event) {
        // Same null-message handling as logFailure, with the event attached to the entry.
        auditLogger.logErrorWithEvent(taskName, action, TextUtil.emptyStringIfNull(exception.getMessage()), userInfo, exception, event);
    }

    /**
     * Creates a task that reprocesses legacy purchases.
     */
    class LegacyReprocessor {
        IapTask<List<IapPurchaseResult>> createReprocessTask() {
            // Uses a fixed task name and this task's client and user info; a new task is created
            // on each call.
            return new ReprocessLegacyPurchasesTask(client, "REPROCESS_LEGACY_PURCHASES", userInfo);
        }
    }
}
