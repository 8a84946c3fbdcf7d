/*
 * Holds the outcome of one Mobill call as an int code and an optional message, and lists the known
 * code values. Success depends on the code alone: only RESULT_OK (0) counts, so every other
 * constant, and any unlisted number, reads as failure. The constructor is package-private, so
 * results are built only inside this package, for example by MobillException's int constructors or
 * from a MobillResponse's result code and message.
 */
package com.cynovio.android.iap.mobill;

import android.support.annotation.Nullable;

/**
 * Mobill 처리 결과.
 *
 */
public class MobillResult {
    /**
     * The codes are not in numeric order and are grouped only loosely by range (single digits,
     * 1xxx, 2xxx, 3xxx, 5xxx, 99xx). Look them up by value, not by position, and keep each value
     * distinct when adding one, since callers compare getCode() against these constants.
     */
    public static final int RESULT_OK                                 = 0;
    public static final int NETWORK_ERROR                             = 1;
    /**
     * MobillResponse.resultCode() returns this value when the response header has no resultCode,
     * so a partial header maps to a failing result here.
     */
    public static final int DEVELOPER_ERROR                           = 9;
    public static final int INACTIVATED_APP                           = 8;
    public static final int INVALID_PARAMETERS                        = 1100;
    public static final int BILLING_NEED_PARENT_AGREE                 = 1101;
    public static final int BILLING_NEED_PAYMENT_AGREE               = 1102;
    public static final int BILLING_EXCEED_LIMIT                      = 1103;
    public static final int BILLING_PROCESS_FAILED                    = 1104;
    public static final int FAIL_PROCESS_VERIFY                       = 1106;
    public static final int BILLING_INVALID_RESULT                    = 2102;
    public static final int MARKET_GOOGLE_INVALID_REQUEST             = 5013;
    public static final int MARKET_APPLE_IN_APP_NOT_MATCHED           = 5014;
    public static final int MARKET_FACEBOOK_PROCESS_ERROR             = 5015;
    public static final int CONSUMABLE_LIST                           = 5016;
    public static final int ALREADY_PURCHASED                         = 5017;
    public static final int ALREADY_CONSUMED                          = 5018;
    public static final int ALREADY_CONSUMED_PAYMENT                  = 5024;
    public static final int CONSUME_FAILED                            = 5000;
    public static final int UNKNOWN                                   = 9999;
    public static final int COULD_NOT_PARSE_REQUEST                   = 9980;
    public static final int VALIDATION_FAILED_APPKEY                  = 1201;
    public static final int VALIDATION_FAILED_APPSEQ                  = 1202;
    public static final int VALIDATION_FAILED_ITEMSEQ                 = 1203;
    public static final int KAKAOSHOP_HEALTHCHECK_INVALID_PARAM       = 3001;
    public static final int HTTP_ACCESS_ERROR                         = 2110;
    public static final int UNDER_AGE_NOT_PERMITTED                   = 1113;
    public static final int HTTP_CONTENT_TYPE_NOT_SUPPORT             = 2111;
    public static final int HTTP_REQUEST_METHOD_NOT_SUPPORT           = 2112;
    public static final int EXCHANGE_RATE_INVALID                     = 5001;
    public static final int FAIL_PROCESS_DATABASE                     = 5002;
    public static final int INVALID_AUTHENTICATED                     = 5003;
    public static final int INVALID_ALLOWED_IP                        = 5004;
    public static final int INVALID_PAYMENT_STATUS                    = 5005;
    public static final int MARKET_UNSUPPORTED_PROCESS                = 5006;
    public static final int FAIL_PROCESS_RESERVE                      = 5007;
    public static final int MILEAGE_ACCESS_FAILED                     = 5008;
    public static final int MILEAGE_FAIL_CODE                         = 5009;
    public static final int PURCHASE_TOKEN_INVALID                    = 5010;
    public static final int ERP_CURRENCY_ERROR                        = 5011;
    public static final int MARKET_TSTORE_INVALID_SIGNDATA            = 5012;
    public static final int REFUNDED_PAYMENT                          = 5025;
    public static final int REDBEAN_PURCHASE_CALLBACK_NOT_ARRIVED     = 5042;

    public static final int ONGATE_API_CANNOT_LOAD_APP_INFO           = 3300;
    public static final int ONGATE_API_FAIL                           = 3301;
    public static final int ONGATE_API_SIGNATURE_INVALID              = 3401;
    public static final int ONGATE_API_ONCASH_INSUFFICIENT            = 3402;
    public static final int ONGATE_API_TRANSACTION_ID_INVALID         = 3403;
    public static final int ONGATE_API_FAILED_GET_ITEM_PRICE          = 3404;


    /**
     * Any int is accepted, including values that match no constant above; isSuccess and isFailure
     * still classify it.
     */
    private final int code;
    /**
     * This may be null; getMessage returns it as is.
     */
    private final String message;

    MobillResult(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 호출 성공여부. 에러 코드가{@link #RESULT_OK}이면 성공이다.
     *
     * @return 호출 성공여부
     */
    public boolean isSuccess() {
        // This is stricter in one way and looser in another than MobillResponse.isSuccessful. That
        // method also needs the header's isSuccessful flag, while this one checks the code only.
        return code == RESULT_OK;
    }

    /**
     * 호출 실패여부. 에러 코드가 {@link #RESULT_OK}가 아니면 실패다.
     *
     * @return 호출 실패여부
     */
    public boolean isFailure() {
        // This is the exact complement of isSuccess, so any nonzero code counts as a failure.
        return !isSuccess();
    }

    /**
     * 응답 코드.
     *
     * @return 응답 코드
     */
    public int getCode() {
        return code;
    }

    /**
     * 응답 메시지
     *
     * @return 응답 메시지
     */
    public String getMessage() {
        return message;
    }

    /**
     * 결과 정보의 심볼 표현을 얻는다.
     *
     * @return 결과 정보의 심볼 표현
     */
    @Override
    public String toString() {
        // For example, code 5017 with a null message yields "code: 5017, message: null".
        return "code: " + code + ", message: " + message;
    }
}
