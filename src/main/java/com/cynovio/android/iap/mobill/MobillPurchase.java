package com.cynovio.android.iap.mobill;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구매 결과.
 *
 */
public class MobillPurchase {
    private final String jsonString;
    private final JSONObject json;
    
    MobillPurchase(@NonNull JSONObject json) {
        // The string snapshot taken here drives equals, hashCode and toString, matching how
        // MobillProductDetails works.
        this.jsonString = json.toString();
        this.json = json;
    }

    MobillPurchase(@NonNull String jsonText) throws JSONException {
        this(new JSONObject(jsonText));
    }

    /**
     * 앱 패키지명
     *
     * @return 패키지명
     */
    public String getPackageName() {
        return json.optString("appId");
    }

    /**
     * 토스트 로그인 ID
     *
     * @return 토스트 로그인 ID
     */
    public String getUserId() {
        return json.optString("userId");
    }

    /**
     * 구매 시퀀스 번호
     *
     * @return 시퀀스 번호
     */
    public String getPaymentSequence() {
        return json.optString("paymentSeq");
    }

    /**
     * 등록한 상품 ID
     *
     * @return 등록한 상품 ID
     */
    public String getProductId() {
        return json.optString("productId");
    }

    /**
     * 상품 타입
     *
     * @return 상품 타입
     */
    public String getProductType() {
        return json.optString("productType");
    }

    /**
     * 구매 시 발급되는 주문 ID
     *
     * @return 구매 시 발급되는 주문 ID
     */
    public String getPaymentId() {
        return json.optString("paymentId");
    }

    /**
     * 원 주문 ID
     *
     * @return 원 주문 ID
     */
    public String getOriginalPaymentId() {
        return json.optString("originalPaymentId");
    }

    /**
     * 토스트 로그인 액세스 토큰
     *
     * @return 토스트 로그인 액세스 토큰
     */
    public String getAccessToken() {
        return json.optString("accessToken");
    }

    /**
     * 결제 금액
     *
     * @return 결제 금액
     */
    public float getPrice() {
        // optDouble gives NaN when "price" is missing or not numeric, and NaN survives the cast to
        // float. The value is narrowed to float, so amounts needing more than about seven
        // significant digits lose precision.
        return (float)json.optDouble("price");
    }

    /**
     * 결제 통화 ISO 4217 국제 표준 코드
     *
     * @return 결제 통화 ISO 4217 국제 표준 코드
     */
    public String getPriceCurrencyCode() {
        return json.optString("currency");
    }

    /**
     * 특별 구매 타입
     *
     * @return 특별 구매 타입
     */
    public String getPurchaseType() {
        return json.optString("specialPurchaseType");
    }

    /**
     * 구매 타임스탬프 (단위: 밀리세컨드)
     *
     * @return 구매 타임스탬프 (단위: 밀리세컨드)
     */
    public long getPurchaseTime() {
        // optLong returns 0 when the field is missing, so a purchase time of 0 means absent rather
        // than the epoch.
        return json.optLong("purchaseTimeMillis");
    }

    /**
     * 만료 타임스탬프 (단위: 밀리세컨드)
     *
     * @return 만료 타임스탬프 (단위: 밀리세컨드)
     */
    public long getExpiryTime() {
        // As with the purchase time, a missing expiry reads as 0.
        return json.optLong("expiryTimeMillis");
    }

    /**
     * 마켓ID
     *
     * @return 마켓ID
     */
    private String marketId() {
        return json.optString("marketId");
    }

    /**
     * 구매의 JSON 표현을 얻는다.
     *
     * @param indentSpaces 들여쓰기에 사용될 공백 개수
     * @return 구매의 JSON 표현
     */
    public String toJsonString(int indentSpaces) {
        try {
            // Returns null if serialization fails.
            return json.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    public int hashCode() {
        return jsonString.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MobillPurchase purchase = (MobillPurchase) obj;

        // Two purchases are equal only when their JSON text matches exactly. hashCode uses the
        // same string, so the two stay consistent.
        return TextUtils.equals(this.jsonString, purchase.jsonString);
    }
    
    @Override
    public String toString() {
        return "MobillPurchase: " + jsonString;
    }
}
