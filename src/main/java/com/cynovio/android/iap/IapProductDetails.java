/*
 * Combines a server product with the store's details of the same SKU into one immutable value. A
 * Builder is seeded from an IapProduct, which fixes the product type and activation. The store's
 * title, description, price fields and periods are then set one by one, and build() copies them
 * all through the private constructor. Only the price in micros and the currency code have getters
 * here; the other store fields show only in toString().
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A server product with the store's details of its SKU: title, description and price.
 */
public class IapProductDetails extends IapProduct {
    @Nullable
    private final String productTitle;
    @Nullable
    private final String productDescription;
    /**
     * A float price kept apart from priceAmountMicros; the builder does not derive one from the
     * other, so both must be set for them to agree.
     */
    private final float price;
    /**
     * The price in millionths of the currency unit, e.g. 1.99 is 1990000.
     */
    private final long priceAmountMicros;
    @Nullable
    private final String priceCurrencyCode;
    @Nullable
    private final String localizedPrice;
    @Nullable
    private final String subscriptionPeriod;
    @Nullable
    private final String freeTrialPeriod;

    private IapProductDetails(@NonNull Builder builder) {
        // The ID comes from the builder, which setProductId may have changed, while type and
        // activation always come from the seed product; e.g. seeding with P1 and setting P1_promo
        // yields P1_promo with P1's type and activation.
        super(builder.productId, builder.product.getProductType(), builder.product.isActivated());
        this.productTitle = builder.productTitle;
        this.productDescription = builder.productDescription;
        this.price = builder.price;
        this.priceAmountMicros = builder.priceAmountMicros;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.localizedPrice = builder.localizedPrice;
        this.subscriptionPeriod = builder.subscriptionPeriod;
        this.freeTrialPeriod = builder.freeTrialPeriod;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Nullable
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapProductDetails{" + getProductId() + ", " + getProductType() + ", activated=" + isActivated()
                + ", title=" + productTitle + ", description=" + productDescription + ", price=" + price
                + " " + priceCurrencyCode + " (" + localizedPrice + ", " + priceAmountMicros + " micros)"
                + ", subscriptionPeriod=" + subscriptionPeriod + ", freeTrialPeriod=" + freeTrialPeriod + "}";
    }

    /**
     * Starts from a product: its ID, type and activation, then the store's values.
     */
    public static class Builder {
        @NonNull
        private final IapProduct product;
        @NonNull
        private String productId;
        /**
         * Fields left unset stay null in the built details, and price and micros stay 0.
         */
        private String productTitle;
        private String productDescription;
        private float price;
        private long priceAmountMicros;
        private String priceCurrencyCode;
        private String localizedPrice;
        private String subscriptionPeriod;
        private String freeTrialPeriod;

        public Builder(@NonNull IapProduct product) {
            this.product = product;
            this.productId = product.getProductId();
        }

        /**
         * Overrides only the ID; the seed product's type and activation are kept.
         */
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductTitle(@Nullable String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        public Builder setProductDescription(@Nullable String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setPriceCurrencyCode(@Nullable String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setLocalizedPrice(@Nullable String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        public Builder setSubscriptionPeriod(@Nullable String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        public Builder setFreeTrialPeriod(@Nullable String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        @NonNull
        public IapProductDetails build() {
            // Each call makes a new details object, so one builder can build several.
            return new IapProductDetails(this);
        }
    }
}
