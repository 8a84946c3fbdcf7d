package com.cynovio.android.iap.mobill;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * 구매예약을 위한 파라미터
 *
 */
public class ReservationParams {
    @NonNull
    private final String productId;
    private final float price;
    @NonNull
    private final String priceCurrencyCode;
    @NonNull
    private final String userId;
    @NonNull
    private final String countryCode;
    @Nullable
    private final String productType;
    @Nullable
    private final String developerPayload;
    @Nullable
    private final Map<String, String> extras;

    /**
     * All fields are final and set only here, so a built instance cannot change.
     */
    private ReservationParams(@NonNull String productId, float price, @NonNull String priceCurrencyCode,
                              @NonNull String userId, @NonNull String countryCode, @Nullable String productType,
                              @Nullable String developerPayload, @Nullable Map<String, String> extras) {
        this.productId = productId;
        this.productType = productType;
        this.developerPayload = developerPayload;
        this.extras = extras;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
    }

    /**
     * 등록한 상품 ID
     *
     * @return 등록한 상품 ID
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * 결제 금액
     *
     * @return 결제 금액
     */
    public float getPrice() {
        return price;
    }

    /**
     * 결제 통화 ISO 4217 국제 표준 코드
     *
     * @return 결제 통화 ISO 4217 국제 표준 코드
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 회원 아이디
     *
     * @return 회원 아이디
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * 국가코드
     *
     * @return 국가코드
     */
    @NonNull
    public String getCountryCode() {
        return countryCode;
    }

    @Nullable
    public String getProductType() {
        return productType;
    }

    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * 구매예약 파라미터 빌더 얻기
     *
     * @return 구매예약 파라미터 빌더 객체
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 구매예약 파라미터 빌더
     *
     */
    public static class Builder {
        @Nullable
        private String productId;
        /**
         * price is a primitive, so when setPrice is never called it stays 0 and build() accepts
         * it.
         */
        private float price;
        @Nullable
        private String priceCurrencyCode;
        @Nullable
        private String userId;
        @Nullable
        private String countryCode;
        @Nullable
        private String productType;
        @Nullable
        private String developerPayload;
        @Nullable
        private Map<String, String> extras;

        /**
         * The constructor is private, so newBuilder() is the only way to get a builder.
         */
        private Builder() {
        }

        /**
         * 등록한 상품 ID 설정
         *
         * @param productId 등록한 상품 ID
         * @return 빌더 객체
         */
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 결제 금액 설정
         *
         * @param price 결제 금액
         * @return 빌더 객체
         */
        public Builder setPrice(float price) {
            // The price is stored as given. Zero, negative and NaN values pass build() unchecked.
            this.price = price;
            return this;
        }

        /**
         * 결제 통화 ISO 4217 국제 표준 코드 설정
         *
         * @param priceCurrencyCode 결제 통화 ISO 4217 국제 표준 코드
         * @return 빌더 객체
         */
        public Builder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * 회원 아이디
         *
         * @param userId 회원 아이디
         * @return 빌더 객체
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 국가코드
         *
         * @param countryCode 국가코드
         * @return 빌더 객체
         */
        public Builder setCountryCode(@NonNull String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setProductType(@Nullable String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * 빌더를 통해 구매예약 파라미터 객체를 생성한다.
         *
         * @return 구매예약 파라미터 객체
         */
        public ReservationParams build() {
            // Each string must be non-null and non-empty, and the first failing check is the one
            // reported. The price is never checked.
            Validate.notNullOrEmpty(productId, "ProductId cannot be null or empty.");
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(countryCode, "Country code cannot be null or empty.");
            // A new instance is created on each call, so the builder can be reused without
            // affecting objects already built.
            return new ReservationParams(productId, price, priceCurrencyCode, userId, countryCode,
                    productType, developerPayload, extras);
        }

    }

}
