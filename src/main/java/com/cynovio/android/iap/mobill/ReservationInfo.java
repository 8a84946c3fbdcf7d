package com.cynovio.android.iap.mobill;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구매예약에 대한 응답정보
 *
 */
public class ReservationInfo {
    @NonNull
    private final String packageName;
    @NonNull
    private final String paymentSequence;
    @NonNull
    private final String productId;
    @NonNull
    private final String productSequence;
    @NonNull
    private final String accessToken;

    /**
     * 구매예약에 대한 응답정보를 생성한다.
     *
     * @param json 응답정보 JSON
     * @throws JSONException JSON 파싱 도중 오류가 발생할 경우
     */
    ReservationInfo(@NonNull JSONObject json) throws JSONException {
        // Only the package name is optional: a missing "appId" becomes "". The four fields below
        // use getString and throw JSONException when they are missing.
        packageName = json.optString("appId");
        // getString also accepts non-string values and returns their text, so a numeric 123
        // becomes "123".
        paymentSequence = json.getString("paymentSeq");
        productId = json.getString("productId");
        productSequence = json.getString("productSeq");
        accessToken = json.getString("accessToken");
    }

    /**
     * 앱 패키지명
     *
     * @return 패키지명
     */
    @NonNull
    public String getPackageName() {
        return packageName;
    }

    /**
     * 구매 시퀀스 번호
     *
     * @see ChangeStatusParams#getPaymentSequence()
     * @see ChangeStatusParams.PurchaseStatus
     * @return 구매 시퀀스 번호
     */
    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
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
     * Mobill이 생성한 각 상품의 고유한 일련번호
     *
     * @return 일련번호
     */
    @NonNull
    public String getProductSequence() {
        return productSequence;
    }

    /**
     * 토스트 로그인 액세스 토큰
     *
     * @return 토스트 로그인 액세스 토큰
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }
}
