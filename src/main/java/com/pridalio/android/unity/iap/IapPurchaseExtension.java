/*
 * Flattens an IapPurchase into a JSONObject of eleven keys. Strings go through putStringSafe, so a
 * null getter result becomes "". Some keys differ from the getter names, such as paymentSeq and
 * currencyCode, so the Unity side must use these key names.
 */
package com.pridalio.android.unity.iap;

import android.support.annotation.NonNull;

import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.unity.core.JsonUtils;

import org.json.JSONObject;

public class IapPurchaseExtension {
    private IapPurchaseExtension() {
    }

    /**
     * IapPurchase 객체를 JSON 객체로 변환
     */
    @NonNull
    public static JSONObject toJsonObject(@NonNull IapPurchase purchase) {
        JSONObject json = new JSONObject();

        JsonUtils.putStringSafe(json, "paymentId", purchase.getPaymentId());
        JsonUtils.putStringSafe(json, "paymentSeq", purchase.getPaymentSequence());
        JsonUtils.putStringSafe(json, "originalPaymentId", purchase.getOriginalPaymentId());
        JsonUtils.putStringSafe(json, "productId", purchase.getProductId());
        JsonUtils.putStringSafe(json, "productType", purchase.getProductType());
        JsonUtils.putStringSafe(json, "userId", purchase.getUserId());
        JsonUtils.putFloatSafe(json, "price", purchase.getPrice());
        JsonUtils.putStringSafe(json, "currencyCode", purchase.getPriceCurrencyCode());
        JsonUtils.putStringSafe(json, "accessToken", purchase.getAccessToken());
        // Both times are written as long values, unconverted from whatever the getters return.
        JsonUtils.putLongSafe(json, "purchaseTime", purchase.getPurchaseTime());
        JsonUtils.putLongSafe(json, "expiryTime", purchase.getExpiryTime());

        return json;
    }
}
