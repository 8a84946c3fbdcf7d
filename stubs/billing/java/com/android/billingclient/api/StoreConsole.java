/*
 * Stand-in for the Play store behind the Play Billing library: the console part where the host
 * registers its SKUs, and an in-memory record of purchases. It answers unpaid: a billing flow ends
 * with USER_CANCELED, and the store holds no purchase unless a caller's own addPurchase puts one
 * there. Answers arrive on the main looper, as the library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class StoreConsole {
    private static final Map<String, SkuDetails> skus = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<>());
    private static final Set<StoreBillingClient> connectedClients = new CopyOnWriteArraySet<>();
    private static volatile boolean billingAvailable = true;

    private StoreConsole() {
    }

    public static void registerSku(SkuDetails skuDetails) {
        skus.put(skuDetails.getSku(), skuDetails);
    }

    /**
     * Records a purchase and tells every connected client, as the store does for a purchase made
     * outside the app.
     */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
        for (StoreBillingClient client : connectedClients) {
            client.answer(() -> client.listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                    Collections.singletonList(purchase)));
        }
    }

    public static void setBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    public static void reset() {
        skus.clear();
        purchases.clear();
        connectedClients.clear();
        billingAvailable = true;
    }

    static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    static final class StoreBillingClient extends BillingClient {
        private final Handler handler = new Handler(Looper.getMainLooper());
        final PurchasesUpdatedListener listener;
        private volatile int state = ConnectionState.DISCONNECTED;

        StoreBillingClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        void answer(Runnable runnable) {
            handler.post(runnable);
        }

        private boolean connected() {
            return state == ConnectionState.CONNECTED;
        }

        @Override
        public int getConnectionState() {
            return state;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            // Unlike the library, which answers OK at once for a connected client and
            // DEVELOPER_ERROR for one that is connecting or closed, this stub restarts the
            // connection in every state, so a closed client can connect again.
            state = ConnectionState.CONNECTING;
            answer(() -> {
                if (state != ConnectionState.CONNECTING) {
                    return;
                }
                if (billingAvailable) {
                    state = ConnectionState.CONNECTED;
                    connectedClients.add(this);
                    stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
                } else {
                    state = ConnectionState.DISCONNECTED;
                    stateListener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE));
                }
            });
        }

        @Override
        public void endConnection() {
            state = ConnectionState.CLOSED;
            connectedClients.remove(this);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            int failed = !connected() ? BillingResponseCode.SERVICE_DISCONNECTED
                    : !skus.containsKey(params.getSkuDetails().getSku()) ? BillingResponseCode.ITEM_UNAVAILABLE
                    : BillingResponseCode.OK;
            if (failed != BillingResponseCode.OK) {
                // A failed launch is also reported to the purchases-updated listener.
                answer(() -> listener.onPurchasesUpdated(result(failed), null));
                return result(failed);
            }
            // Nobody pays here: the flow is cancelled.
            answer(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
            answer(() -> {
                if (!connected()) {
                    responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
                    return;
                }
                List<SkuDetails> found = new ArrayList<>();
                for (String sku : params.getSkusList()) {
                    SkuDetails details = skus.get(sku);
                    if (details != null && details.getType().equals(params.getSkuType())) {
                        found.add(details);
                    }
                }
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
            });
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
            answer(() -> {
                List<Purchase> found = new ArrayList<>();
                if (!connected()) {
                    responseListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), found);
                    return;
                }
                synchronized (purchases) {
                    for (Purchase purchase : purchases) {
                        // The type comes from the registered SKU of the first product id, so a
                        // purchase whose SKU was never registered is left out, unlike the library,
                        // which lists every owned purchase of the requested type.
                        SkuDetails details = skus.get(purchase.getProducts().get(0));
                        if (details != null && details.getType().equals(params.getProductType())) {
                            found.add(purchase);
                        }
                    }
                }
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found);
            });
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
            answer(() -> responseListener.onConsumeResponse(
                    result(connected() ? removeOwned(params.getPurchaseToken(), false) : BillingResponseCode.SERVICE_DISCONNECTED),
                    params.getPurchaseToken()));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                        AcknowledgePurchaseResponseListener responseListener) {
            answer(() -> responseListener.onAcknowledgePurchaseResponse(
                    result(connected() ? removeOwned(params.getPurchaseToken(), true) : BillingResponseCode.SERVICE_DISCONNECTED)));
        }

        /**
         * Consumes the purchase with the token, or, when acknowledging, keeps it marked acknowledged.
         */
        private int removeOwned(String purchaseToken, boolean acknowledge) {
            synchronized (purchases) {
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase purchase = purchases.get(i);
                    if (!purchase.getPurchaseToken().equals(purchaseToken)) {
                        continue;
                    }
                    purchases.remove(i);
                    if (acknowledge) {
                        try {
                            JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                            purchases.add(i, new Purchase(json.toString(), purchase.getSignature()));
                        } catch (JSONException e) {
                            return BillingResponseCode.ERROR;
                        }
                    }
                    return BillingResponseCode.OK;
                }
            }
            return BillingResponseCode.ITEM_NOT_OWNED;
        }
    }
}
