/*
 * Holds the inputs for verifying a completed purchase as a value object that can only be made
 * through its Builder. A caller gets a Builder from newBuilder, calls its setters in any order,
 * and each setter returns the same builder so calls can be chained. build then runs five Validate
 * checks on the required fields and passes all eight values to the private constructor. The
 * resulting fields are final and have only getters, so an instance keeps the values it was built
 * with; the builder stays mutable and can build again.
 */
package com.cynovio.android.iap.mobill;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cynovio.android.util.Validate;

/**
 * 결제 내역 검증을 위해 필요한 파라미터 설정
 */
public class VerificationParams {
    /**
     * Checked by notNullOrEmpty in build, so the constructor receives a value that has passed that
     * check.
     */
    @NonNull
    private final String productId;
    /**
     * Optional and never validated; it stays null when neither setPaymentSeq nor
     * setPaymentSequence was called.
     */
    @Nullable
    private final String paymentSequence;
    @NonNull
    private final String purchaseData;
    @Nullable
    private final String purchaseSignature;
    /**
     * Not validated and has no required marker; if setPrice is never called it holds the builder's
     * default of 0.0f.
     */
    private final float price;
    @NonNull
    private final String priceCurrencyCode;
    @NonNull
    private final String userId;
    @NonNull
    private final String countryCode;

    /**
     * Private, so Builder.build, after its checks, is the only way to create an instance.
     */
    private VerificationParams(@NonNull String productId, @Nullable String paymentSequence, @NonNull String purchaseData,
                               @Nullable String purchaseSignature, float price, @NonNull String priceCurrencyCode,
                               @NonNull String userId, @NonNull String countryCode) {
        this.paymentSequence = paymentSequence;
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
    }

    /**
     * Returns the same field as getPaymentSequence; both getters always give the same value.
     */
    @Nullable
    public String getPaymentSeq() {
        return paymentSequence;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @Nullable
    public String getPaymentSequence() {
        return paymentSequence;
    }

    @NonNull
    public String getPurchaseData() {
        return purchaseData;
    }

    @Nullable
    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    public float getPrice() {
        return price;
    }

    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Builder 객체 생성. 모든 파라미터 설정 완료 후 {@link Builder#build()}로 생성
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * VerificationParams 빌드
     */
    public static class Builder {
        /**
         * Every builder field starts as null (or 0.0f for price) and only becomes required when
         * build checks it.
         */
        @Nullable
        private String productId;
        @Nullable
        private String paymentSequence;
        @Nullable
        private String purchaseData;
        @Nullable
        private String purchaseSignature;
        private float price;
        @Nullable
        private String priceCurrencyCode;
        @Nullable
        private String userId;
        @Nullable
        private String countryCode;

        /**
         * Private, so a builder can only be obtained through VerificationParams.newBuilder.
         */
        private Builder() {
        }

        /**
         * 결제 SEQ 설정
         */
        public Builder setPaymentSeq(@NonNull String paymentSequence) {
            // Writes the same field as setPaymentSequence, so whichever of the two is called last
            // wins.
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * 상품 ID 설정
         */
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 결제 SEQ 설정
         */
        public Builder setPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * 결제 데이터 설정. 결제 완료 후 받은 결제 데이터
         */
        public Builder setPurchaseData(@NonNull String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * 결제 서명 설정. 결제 완료 후 받은 결제 서명
         */
        public Builder setPurchaseSignature(@NonNull String purchaseSignature) {
            this.purchaseSignature = purchaseSignature;
            return this;
        }

        /**
         * 상품 가격 설정
         */
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        /**
         * 상품 화폐코드 설정
         */
        public Builder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * 유저 아이디 설정
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 국가 코드 설정
         */
        public Builder setCountryCode(@NonNull String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * VerificationParams 생성. 파라미터 유효성 확인 후 생성
         */
        public VerificationParams build() {
            // Checks run in this order, so when several fields are missing the first failing check
            // supplies the message; purchaseData and priceCurrencyCode use notNull while the IDs
            // and country code use notNullOrEmpty.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null.");
            Validate.notNull(purchaseData, "Purchase data cannot be null.");
            Validate.notNull(priceCurrencyCode, "Price currency code cannot be null.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(countryCode, "Country code cannot be null or empty.");

            // paymentSequence, purchaseSignature and price pass through unchecked and may be null
            // or 0.0f.
            return new VerificationParams(productId, paymentSequence, purchaseData, purchaseSignature,
                    price, priceCurrencyCode, userId, countryCode);
        }
    }
}
