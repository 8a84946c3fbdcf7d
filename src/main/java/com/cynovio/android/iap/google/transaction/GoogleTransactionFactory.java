package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.google.GoogleIapRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a transaction into a billing flow and reads it back from the store's purchase.
 * <p>
 * A reserved purchase carries the request's JSON as the obfuscated account ID and
 * {@code {"productId", "appKey"}} as the obfuscated profile ID. A purchase of an older version
 * carries only an account ID: {@code {"transactionId", "priceAmountMicros", "currencyCode"}} and
 * its other values.
 */
public class GoogleTransactionFactory {
    private static final String PRODUCT_TYPE = "productType";
    private static final String PRODUCT_ID = "productId";
    private static final String APP_KEY = "appKey";

    @NonNull
    public static Builder create(@NonNull GoogleIapRequest request) {
        return new Builder(request);
    }

    /**
     * Billing flow parameters that buy the SKU with the transaction written into them.
     */
    @NonNull
    public static BillingFlowParams newBillingFlowParams(@NonNull SkuDetails skuDetails,
                                                         @NonNull GoogleTransactionWithProductId transaction) {
        Map<String, String> profile = new HashMap<>();
        profile.put(PRODUCT_ID, transaction.getExtras().get(PRODUCT_ID));
        profile.put(APP_KEY, transaction.getExtras().get(APP_KEY));
        return BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(transaction.getRequest().toJson())
                .setObfuscatedProfileId(new JSONObject(profile).toString())
                .build();
    }

    /**
     * Reads the transaction back from a store purchase.
     *
     * @return the transaction, or null when the purchase carries none that can be read
     */
    @Nullable
    public static GoogleTransaction read(@NonNull Purchase purchase) {
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        if (identifiers == null || identifiers.getObfuscatedAccountId() == null) {
            return null;
        }
        try {
            if (identifiers.getObfuscatedProfileId() != null) {
                JSONObject profile = new JSONObject(identifiers.getObfuscatedProfileId());
                return create(GoogleIapRequest.fromJson(identifiers.getObfuscatedAccountId()))
                        .setProductId(profile.getString(PRODUCT_ID))
                        .setAppKey(profile.getString(APP_KEY))
                        .build();
            }

            JSONObject json = new JSONObject(identifiers.getObfuscatedAccountId());
            String transactionId = json.getString("transactionId");
            long priceAmountMicros = json.getLong("priceAmountMicros");
            String currencyCode = json.getString("currencyCode");
            Map<String, String> extras = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("transactionId") && !key.equals("priceAmountMicros") && !key.equals("currencyCode")) {
                    extras.put(key, json.getString(key));
                }
            }
            return new LegacyTransaction(transactionId, priceAmountMicros, currencyCode, extras);
        } catch (JSONException e) {
            return null;
        }
    }

    public static class Builder {
        @NonNull
        private final GoogleIapRequest request;
        private String productId;
        private String appKey;

        private Builder(@NonNull GoogleIapRequest request) {
            this.request = request;
        }

        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        @NonNull
        public GoogleTransactionWithProductId build() {
            Map<String, String> extras = new HashMap<>();
            extras.put(PRODUCT_TYPE, request.getProductType());
            extras.put(PRODUCT_ID, productId);
            extras.put(APP_KEY, appKey);
            return new GoogleTransactionWithProductId(request, extras);
        }
    }
}
