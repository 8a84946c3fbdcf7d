package com.cynovio.android.iap.mobill;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cynovio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 구매 상태 변경을 위한 파라미터 객체
 *
 */
public class ChangeStatusParams {
    private String paymentSequence;
    private String purchaseStatus;
    private String accessToken;

    /**
     * 상품 결제 후 얻게 되는 구매 시퀀스 값
     *
     * @return 구매 시퀀스, or null when none was set
     */
    @Nullable
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * 구매 상태 문자열
     *
     * @see PurchaseStatus
     * @return 구매 상태 문자열
     */
    @NonNull
    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    /**
     * 유저를 식별하는 토큰 값
     *
     * @return accessToken access token
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 변경 파라미터 빌더 얻기
     *
     * @return 변경 파라미터 빌더 객체
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 구매 상태 문자열 어노테이션:
     * <ul>
     *     <li>{@link PurchaseStatus#VERIFY_COMPLETED}</li>
     *     <li>{@link PurchaseStatus#USER_CLOSE}</li>
     *     <li>{@link PurchaseStatus#ITEM_FETCH_FAIL}</li>
     * </ul>
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseStatus {
        /**
         * PurchaseStatus has SOURCE retention and only holds string constants. Nothing checks at
         * runtime that a status is one of these values.
         */
        String VERIFY_COMPLETED  = "VERIFY_COMPLETED";
        String USER_CLOSE        = "USER_CLOSE";
        String ITEM_FETCH_FAIL   = "ITEM_FETCH_FAIL";
    }

    // /////////////////////////////////////////////////////////////////
    //  Builder
    // /////////////////////////////////////////////////////////////////
    public static class Builder {
        /**
         * build() returns this same instance, so setter calls made after build() change the object
         * already handed out.
         */
        private final ChangeStatusParams params = new ChangeStatusParams();

        /**
         * The constructor is private, so newBuilder() is the only way to get a builder.
         */
        private Builder() {}

        /**
         * 상품 결제 후 얻게 되는 구매 시퀀스 값을 설정한다.
         *
         * @param paymentSequence 구매 시퀀스 값
         * @return 빌더 객체
         */
        public Builder setPaymentSequence(@NonNull String paymentSequence) {
            params.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * 구매 상태를 설정한다.
         *
         * @see PurchaseStatus
         * @param purchaseStatus 구매 상태
         * @return 빌더 객체
         */
        public Builder setPurchaseStatus(@NonNull String purchaseStatus) {
            // Any non-empty string is accepted here. The PurchaseStatus values are not enforced,
            // so a misspelled status only fails on the server side.
            params.purchaseStatus = purchaseStatus;
            return this;
        }

        /**
         * 유저를 식별하는 토큰 값을 설정한다.
         *
         * @param accessToken accessToken
         * @return 빌더 객체
         */
        public Builder setAccessToken(@NonNull String accessToken) {
            params.accessToken = accessToken;
            return this;
        }

        /**
         * 빌더를 통해 변경 파라미터 객체를 생성한다.
         *
         * @return 변경 파라미터 객체
         */
        public ChangeStatusParams build() {
            // Empty strings are rejected as well as null, so an unset field and a "" value fail
            // the same way.
            Validate.notNullOrEmpty(params.purchaseStatus, "Purchase status cannot be null or empty.");
            Validate.notNullOrEmpty(params.accessToken, "Access token cannot be null or empty.");
            return params;
        }
    }
}
