package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reservation as the store's billing flow carries it: the product type and the payment sequence,
 * written as JSON.
 */
public class GoogleIapRequest {
    @NonNull
    private final JSONObject json;

    private GoogleIapRequest(@NonNull JSONObject json) {
        this.json = json;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads a request back from its JSON.
     *
     * @throws JSONException when the text is not a request's JSON
     */
    @NonNull
    public static GoogleIapRequest fromJson(@NonNull String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        return builder()
                .setProductType(json.getString("productType"))
                .setPaymentSeq(json.getString("paymentSeq"))
                .build();
    }

    @NonNull
    public String getProductType() {
        return json.optString("productType");
    }

    @NonNull
    public String getPaymentSeq() {
        return json.optString("paymentSeq");
    }

    @NonNull
    public String toJson() {
        return json.toString();
    }

    public static class Builder {
        private String productType;
        private String paymentSeq;

        private Builder() {
        }

        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setPaymentSeq(@NonNull String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        /**
         * @throws JSONException when the product type or the payment sequence is missing
         */
        @NonNull
        public GoogleIapRequest build() throws JSONException {
            if (productType == null || paymentSeq == null) {
                throw new JSONException("A request needs a product type and a payment sequence.");
            }
            return new GoogleIapRequest(new JSONObject()
                    .put("productType", productType)
                    .put("paymentSeq", paymentSeq));
        }
    }
}
