/*
 * Turns an IapProduct into the JSONObject sent to Unity. The price, currency and localizedPrice
 * keys are always present: placeholders are written first and are replaced only when the product
 * is an IapProductDetails.
 */
package com.pridalio.android.unity.iap;

import android.support.annotation.NonNull;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.unity.core.JsonUtils;

import org.json.JSONObject;

public class IapProductExtension {
    private IapProductExtension() {
    }

    /**
     * IapProduct 객체를 JSON 객체로 변환
     */
    @NonNull
    public static JSONObject toJsonObject(@NonNull IapProduct product) {
        JSONObject jsonObj = new JSONObject();

        JsonUtils.putStringSafe(jsonObj, "id", product.getProductId());
        JsonUtils.putStringSafe(jsonObj, "name", product.getProductTitle());
        JsonUtils.putStringSafe(jsonObj, "type", product.getProductType());
        JsonUtils.putBooleanSafe(jsonObj, "isActive", product.isActivated());
        // Defaults are written first so a plain IapProduct still yields price 0.0, currency "" and
        // localizedPrice "".
        JsonUtils.putFloatSafe(jsonObj, "price", 0.0f);
        JsonUtils.putStringSafe(jsonObj, "currency", "");
        JsonUtils.putStringSafe(jsonObj, "localizedPrice", "");

        if (product instanceof IapProductDetails) {
            IapProductDetails details = (IapProductDetails) product;
            // JSONObject.put replaces the earlier value stored under the same key, so these writes
            // overwrite the defaults.
            JsonUtils.putFloatSafe(jsonObj, "price", details.getPrice());
            JsonUtils.putStringSafe(jsonObj, "currency", details.getPriceCurrencyCode());
            JsonUtils.putStringSafe(jsonObj, "localizedPrice", details.getLocalizedPrice());
        }

        return jsonObj;
    }
}
