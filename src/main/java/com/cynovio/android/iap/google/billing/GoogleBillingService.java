/*
 * Implements BillingService on top of a Play BillingClient, adding on-demand reconnection and
 * thread handling. Every operation first passes through startConnection and ensureConnected, which
 * connect the client if needed and hand back a BillingResult. On a failure or a missing client,
 * the operation reports that result to its listener instead of calling the library. Blocking
 * methods wrap the async ones with a BlockingResult and wait on the caller's thread. The
 * billingClient field is the shared state: startSetup creates it, dispose clears it, and callbacks
 * read it into a local before use.
 */
package com.cynovio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.util.UiThreadHelper;
import com.cynovio.android.util.Validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the BillingClient's PurchasesUpdatedListener and forwards updates to the
 * listener supplied by the caller.
 */
class GoogleBillingService implements BillingService, PurchasesUpdatedListener {
    private static final String TAG = "GoogleBillingClientImpl";
    private static final int UNSET = -1;

    @NonNull
    private final Context context;
    /**
     * Null before startSetup and after dispose, in which case every operation reports
     * SERVICE_DISCONNECTED.
     */
    @Nullable
    BillingClient billingClient;
    /**
     * Read at the moment a notification runs on the UI thread, so replacing it with
     * setPurchasesUpdatedListener also affects updates already queued.
     */
    @Nullable
    private PurchasesUpdatedListener purchasesUpdatedListener;

    GoogleBillingService(@NonNull Context context) {
        this(context, null);
    }

    @NonNull
    @Override
    public String getVersion() {
        return "5.0.0";
    }

    @UiThread
    @Override
    public void dispose() {
        log("Disposing the billing client.");
        Validate.runningOnUiThread();

        // endConnection closes the library connection; clearing the field afterwards makes later
        // operations report SERVICE_DISCONNECTED instead of reaching a client whose CLOSED state
        // ensureConnected turns into an exception.
        if (billingClient != null) {
            billingClient.endConnection();
        }

        billingClient = null;
    }

    @UiThread
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        IapLog.i(TAG, "Purchase updated.");

        // A success with no purchases carries nothing to report, so it is dropped; any failure is
        // forwarded even when the list is null, e.g. a cancelled flow reaches the listener with
        // its code and a null list.
        boolean isEmptySuccess = BillingResults.isSuccess(billingResult) && (purchases == null || purchases.isEmpty());
        if (isEmptySuccess) {
            return;
        }

        notifyPurchasesUpdated(billingResult, purchases);
    }

    GoogleBillingService(@NonNull Context context, @Nullable PurchasesUpdatedListener purchasesUpdatedListener) {
        // The application context is kept instead of the given one so the service does not hold on
        // to an Activity for its lifetime.
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @NonNull
    @VisibleForTesting
    BillingClient createBillingClient() {
        Validate.runningOnUiThread();

        // enablePendingPurchases lets the library return purchases that are not yet completed, and
        // setListener(this) routes every purchase update through onPurchasesUpdated above.
        return BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    @UiThread
    @Override
    public void startSetup(@NonNull SetupListener listener) {
        log("Starting setup.");
        Validate.runningOnUiThread();

        // A fresh client is built on each call and then connected; the result is posted so the
        // setup listener always runs on the UI thread, whichever thread the connection result
        // arrived on.
        billingClient = createBillingClient();
        startConnection(new ConnectionCallback() {
            @Override
            @AnyThread
            public void onResult(@NonNull BillingResult billingResult) {
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSetupFinished(billingResult);
                    }
                });
            }
        });
    }

    @Override
    public void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @AnyThread
    @Override
    public void launchBillingFlow(@NonNull final Activity activity, @NonNull final BillingFlowParams params) {
        startConnection(new ConnectionCallback() {
            @AnyThread
            @Override
            public void onResult(@NonNull BillingResult billingResult) {
                if (BillingResults.isFailure(billingResult)) {
                    // If the connection is not established, call onPurchasesUpdated()
                    // to let the customer know a purchase failure event.

                    notifyPurchasesUpdated(billingResult, null);
                    return;
                }

                // A dispose between the connection result and this check leaves no client, which
                // is reported as SERVICE_DISCONNECTED through the same purchases channel.
                if (billingClient == null) {
                    notifyPurchasesUpdated(BillingResultCodes.SERVICE_DISCONNECTED, null);
                    return;
                }

                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again on the UI thread because dispose may have
                        // cleared it after the check above; the outcome of the flow arrives later
                        // through onPurchasesUpdated.
                        BillingClient client = billingClient;
                        if (client != null) {
                            client.launchBillingFlow(activity, params);
                        }
                    }
                });
            }
        });
    }

    @WorkerThread
    @NonNull
    @Override
    public List<SkuDetails> querySkuDetails(@NonNull final SkuDetailsParams params) throws BillingException, InterruptedException {
        // Checked first because the await below blocks this thread until the callback fires on
        // another thread.
        Validate.runningNotOnUiThread();

        // No timeout is given, so the wait lasts until the listener completes the lock.
        final BlockingResult<List<SkuDetails>> lock = new BlockingResult<>();
        querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @AnyThread
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                lock.complete(billingResult, skuDetailsList);
            }
        });

        List<SkuDetails> result = lock.await();
        // A successful response with a null list becomes BillingException(NO_DATA), so callers get
        // either a list or an exception.
        if (result == null) {
            throw new BillingException(BillingResultCodes.NO_DATA);
        }

        return result;
    }

    @AnyThread
    @Override
    public void querySkuDetailsAsync(@NonNull final SkuDetailsParams params,
                                     @NonNull final SkuDetailsResponseListener listener) {
        startConnection(new ConnectionCallback() {
            @Override
            @AnyThread
            public void onResult(@NonNull BillingResult billingResult) {
                // Connection failures and a missing client are reported through the caller's
                // listener with a null list, so the caller learns of them in the same way as a
                // library response.
                if (BillingResults.isFailure(billingResult)) {
                    listener.onSkuDetailsResponse(billingResult, null);
                    return;
                }

                BillingClient client = billingClient;
                if (client == null) {
                    listener.onSkuDetailsResponse(BillingResultCodes.SERVICE_DISCONNECTED, null);
                    return;
                }

                // The caller's listener is handed straight to the library, which then calls it
                // with the query result.
                client.querySkuDetailsAsync(params, listener);
            }
        });
    }

    @WorkerThread
    @NonNull
    @Override
    public List<Purchase> queryPurchases(@NonNull final String productType) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final BlockingResult<List<Purchase>> lock = new BlockingResult<>();
        queryPurchasesAsync(productType, new PurchasesResponseListener() {
            @AnyThread
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                lock.complete(billingResult, purchaseList);
            }
        });

        List<Purchase> result = lock.await();
        if (result == null) {
            throw new BillingException(BillingResultCodes.NO_DATA);
        }

        return result;
    }

    @AnyThread
    @Override
    public void queryPurchasesAsync(@NonNull final String productType,
                                    @NonNull final PurchasesResponseListener listener) {
        startConnection(new ConnectionCallback() {
            @Override
            @AnyThread
            public void onResult(@NonNull BillingResult billingResult) {
                if (BillingResults.isFailure(billingResult)) {
                    // A new empty list is passed because the listener's list parameter is
                    // @NonNull; the failure code tells the caller that nothing was queried.
                    listener.onQueryPurchasesResponse(billingResult, new ArrayList<Purchase>());
                    return;
                }

                BillingClient client = billingClient;
                if (client == null) {
                    listener.onQueryPurchasesResponse(BillingResultCodes.SERVICE_DISCONNECTED, new ArrayList<Purchase>());
                    return;
                }

                // productType is forwarded as given; the library expects one of its product type
                // constants, such as INAPP or SUBS.
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build();
                client.queryPurchasesAsync(queryPurchasesParams, listener);
            }
        });
    }

    @WorkerThread
    @Override
    public void consume(@NonNull final ConsumeParams params) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final BlockingResult<Object> lock = new BlockingResult<>();
        consumeAsync(params, new ConsumeResponseListener() {
            @AnyThread
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                // Only the result matters here, so null is stored as the value, and await() serves
                // only to throw on failure.
                lock.complete(billingResult, null);
            }
        });

        lock.await();
    }

    @AnyThread
    @Override
    public void consumeAsync(@NonNull final ConsumeParams params, @NonNull final ConsumeResponseListener listener) {
        startConnection(new ConnectionCallback() {
            @Override
            @AnyThread
            public void onResult(@NonNull BillingResult billingResult) {
                if (BillingResults.isFailure(billingResult)) {
                    // The token from params is sent back on failure so the listener can match the
                    // response to the purchase it asked to consume.
                    listener.onConsumeResponse(billingResult, params.getPurchaseToken());
                    return;
                }

                BillingClient client = billingClient;
                if (client == null) {
                    listener.onConsumeResponse(BillingResultCodes.SERVICE_DISCONNECTED, params.getPurchaseToken());
                    return;
                }

                client.consumeAsync(params, listener);
            }
        });
    }

    @WorkerThread
    @Override
    public void acknowledgePurchase(@NonNull final AcknowledgePurchaseParams params) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final BlockingResult<Object> lock = new BlockingResult<>();
        acknowledgePurchaseAsync(params, new AcknowledgePurchaseResponseListener() {
            @AnyThread
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                lock.complete(billingResult, null);
            }
        });

        lock.await();
    }

    @AnyThread
    @Override
    public void acknowledgePurchaseAsync(@NonNull final AcknowledgePurchaseParams params,
                                         @NonNull final AcknowledgePurchaseResponseListener listener) {
        startConnection(new ConnectionCallback() {
            @Override
            @AnyThread
            public void onResult(@NonNull BillingResult billingResult) {
                if (BillingResults.isFailure(billingResult)) {
                    // Same pattern as consumeAsync: failures and a missing client reach the
                    // listener directly, and success hands the request to the library.
                    listener.onAcknowledgePurchaseResponse(billingResult);
                    return;
                }

                BillingClient client = billingClient;
                if (client == null) {
                    listener.onAcknowledgePurchaseResponse(BillingResultCodes.SERVICE_DISCONNECTED);
                    return;
                }

                client.acknowledgePurchase(params, listener);
            }
        });
    }

    @AnyThread
    private void startConnection(@NonNull final ConnectionCallback callback) {
        log("Start service connection.");

        // Adapts ensureConnected's listener to a one-method callback; a disconnect that the
        // library reports later is not passed on, so only the setup result reaches the operation.
        ensureConnected(new BillingClientStateListener() {
            @AnyThread
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                callback.onResult(billingResult);
            }

            @AnyThread
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @AnyThread
    @VisibleForTesting
    void ensureConnected(@NonNull final BillingClientStateListener listener) {
        // Read once into a local so the null check and the calls below use the same client even if
        // dispose clears the field in the meantime.
        BillingClient client = billingClient;
        if (client == null) {
            listener.onBillingSetupFinished(BillingResultCodes.SERVICE_DISCONNECTED);
            return;
        }

        int connectionState = client.getConnectionState();
        // describeConnectionState throws on a state outside the four known ones, so such a state
        // fails here before the switch is reached.
        log("Current connection state: " + describeConnectionState(connectionState));

        switch (connectionState) {
            case BillingClient.ConnectionState.CONNECTED:
                log("Billing service is already connected.");
                // An existing connection is reported as ALREADY_CONNECTED rather than as the
                // original setup result, and the caller decides from that code whether to go on.
                listener.onBillingSetupFinished(BillingResultCodes.ALREADY_CONNECTED);
                break;

            case BillingClient.ConnectionState.CONNECTING:
                // If the billing service is still connecting, wait and ensure it is connected.
                log("Billing service is connecting.");
                // Re-enters ensureConnected on the UI thread every 10 ms, and keeps doing so for
                // as long as the state stays CONNECTING.
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ensureConnected(listener);
                    }
                }, 10L);
                break;

            case BillingClient.ConnectionState.DISCONNECTED:
                log("Try connecting to a billing service.");
                // Starts the library connection; its result is passed on whether or not it
                // succeeded, and the logging branches change nothing else.
                client.startConnection(new BillingClientStateListener() {
                    @Override
                    @AnyThread
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        log("Billing setup is finished. Response code: " + billingResult.getResponseCode());
                        if (BillingResults.isSuccess(billingResult)) {
                            log("Billing service connection succeeded.");
                        } else {
                            log("Billing service connection failed.");
                        }

                        listener.onBillingSetupFinished(billingResult);
                    }

                    @Override
                    @AnyThread
                    public void onBillingServiceDisconnected() {
                        log("Billing service has been disconnected.");
                        listener.onBillingServiceDisconnected();
                    }
                });
                break;

            case BillingClient.ConnectionState.CLOSED:
            default:
                // CLOSED means endConnection already ran on this client; the exception is thrown
                // on whichever thread called ensureConnected, which is the UI thread when a
                // CONNECTING client was retried through runDelayed.
                throw new IllegalStateException("Invalid connection state.");

        }
    }

    @NonNull
    private String describeConnectionState(int state) {
        switch (state) {
            case BillingClient.ConnectionState.DISCONNECTED:
                return "DISCONNECTED";

            case BillingClient.ConnectionState.CONNECTING:
                return "CONNECTING";

            case BillingClient.ConnectionState.CONNECTED:
                return "CONNECTED";

            case BillingClient.ConnectionState.CLOSED:
                return "CLOSED";

            default:
                throw new IllegalStateException("Invalid connection state.");
        }
    }

    @AnyThread
    private void notifyPurchasesUpdated(@NonNull final BillingResult billingResult,
                                        @Nullable final List<Purchase> purchases) {
        // Always posts to the UI thread, so the caller's listener runs there even when the update
        // came from a library callback on another thread; if no listener is set when the runnable
        // runs, the update is dropped.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
                }
            }
        });
    }

    @VisibleForTesting
    void runDelayed(@NonNull Runnable runnable, long delayMillis) {
        UiThreadHelper.runOnUiThreadDelayed(runnable, delayMillis);
    }

    private static void log(@NonNull String msg) {
    }

    /**
     * Receives the outcome of startConnection; each async method supplies one that either reports
     * the failure or runs the library call.
     */
    interface ConnectionCallback {
        void onResult(@NonNull BillingResult billingResult);
    }
}
