/*
 * Collects optional pieces of billing data into one mutable record. The record is filled through a
 * chained builder and read back through nullable getters. builder() creates a single empty
 * AuditEvent that the builder writes into directly, so each setter call changes that same instance
 * and a later call for the same field overwrites an earlier one. No field is required: anything
 * never set stays null, and the getters return the stored references as they are. Two pairs of
 * setters write the same field, so whichever setter of a pair runs last wins.
 */
package com.cynovio.android.iap.google.audit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapSubscriptionStatus;

import java.util.Collections;
import java.util.List;

public class AuditEvent {
    @Nullable
    private String accountId;
    @Nullable
    private List<IapProductDetails> productDetails;
    @Nullable
    private List<IapProduct> products;
    @Nullable
    private IapReservation reservation;
    @Nullable
    private IapPurchase purchase;
    @Nullable
    private Purchase googlePurchase;
    @Nullable
    private List<IapPurchase> purchases;
    @Nullable
    private IapProduct product;
    @Nullable
    private List<IapSubscriptionStatus> subscriptionStatuses;
    @Nullable
    private String productId;

    /**
     * Private, so instances come only from builder(), with every field starting at null.
     */
    private AuditEvent() {
    }

    public static AuditDataBuilder builder() {
        return new AuditDataBuilder(new AuditEvent());
    }

    @Nullable
    public List<IapProduct> getProducts() {
        return products;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public Purchase getGooglePurchase() {
        return googlePurchase;
    }

    @Nullable
    public List<IapSubscriptionStatus> getSubscriptionStatuses() {
        return subscriptionStatuses;
    }

    @Nullable
    public List<IapProductDetails> getProductDetails() {
        return productDetails;
    }

    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }

    @Nullable
    public List<IapPurchase> getPurchases() {
        return purchases;
    }

    @Nullable
    public IapReservation getReservation() {
        return reservation;
    }

    @Nullable
    public IapProduct getProduct() {
        return product;
    }

    @Nullable
    public String getProductId() {
        return productId;
    }

    /**
     * Holds the one AuditEvent it was created with and returns itself from each setter so calls
     * can be chained; nothing is checked or required before build().
     */
    public static class AuditDataBuilder {
        @NonNull
        private final AuditEvent data;

        public AuditDataBuilder setAccountId(@Nullable String accountId) {
            data.accountId = accountId;
            return this;
        }

        public AuditDataBuilder setSubscriptionStatuses(@Nullable List<IapSubscriptionStatus> subscriptionStatuses) {
            data.subscriptionStatuses = subscriptionStatuses;
            return this;
        }

        public AuditDataBuilder setProducts(@Nullable List<IapProduct> products) {
            data.products = products;
            return this;
        }

        /**
         * Overloaded with the single-item form below, so a bare null literal is ambiguous at
         * compile time; a typed null list clears the field.
         */
        public AuditDataBuilder setProductDetails(@Nullable List<IapProductDetails> productDetails) {
            data.productDetails = productDetails;
            return this;
        }

        private AuditDataBuilder(@NonNull AuditEvent data) {
            this.data = data;
        }

        public AuditDataBuilder setProduct(@Nullable IapProduct product) {
            data.product = product;
            return this;
        }

        public AuditDataBuilder setReservation(@Nullable IapReservation reservation) {
            data.reservation = reservation;
            return this;
        }

        /**
         * Writes the same field as setIapPurchase. Because setPurchase is overloaded for
         * IapPurchase and Purchase, a bare null argument does not compile; pass a typed null or
         * call setIapPurchase or setGooglePurchase instead.
         */
        public AuditDataBuilder setPurchase(@Nullable IapPurchase purchase) {
            data.purchase = purchase;
            return this;
        }

        public AuditDataBuilder setGooglePurchase(@Nullable Purchase purchase) {
            data.googlePurchase = purchase;
            return this;
        }

        public AuditDataBuilder setPurchases(@Nullable List<IapPurchase> purchases) {
            data.purchases = purchases;
            return this;
        }

        public AuditDataBuilder setProductId(@Nullable String productId) {
            data.productId = productId;
            return this;
        }

        /**
         * Sets the store purchase, the same field as setGooglePurchase.
         */
        public AuditDataBuilder setPurchase(@Nullable Purchase purchase) {
            return setGooglePurchase(purchase);
        }

        /**
         * Sets the purchase-server purchase, the same field as setPurchase(IapPurchase).
         */
        public AuditDataBuilder setIapPurchase(@Nullable IapPurchase purchase) {
            data.purchase = purchase;
            return this;
        }

        /**
         * Sets a single product's details as a list of one.
         */
        public AuditDataBuilder setProductDetails(@NonNull IapProductDetails productDetails) {
            // Collections.singletonList gives a fixed-size list of exactly one element, so callers
            // of getProductDetails cannot add to it or remove from it.
            data.productDetails = Collections.singletonList(productDetails);
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy. Setters called after build() still
         * change an AuditEvent that was already handed out.
         */
        @NonNull
        public AuditEvent build() {
            return data;
        }
    }
}
