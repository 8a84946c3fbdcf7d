package com.cynovio.android.iap.mobill;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobill 상품의 세부정보.
 *
 */
public class MobillProductDetails {
    private final String jsonString;
    private final JSONObject json;

    MobillProductDetails(@NonNull JSONObject json) {
        // The serialized form is captured once here and backs equals, hashCode and toString. Later
        // changes to the JSONObject are not reflected in any of them.
        this.jsonString = json.toString();
        this.json = json;
    }

    MobillProductDetails(@NonNull String jsonText) throws JSONException {
        this(new JSONObject(jsonText));
    }

    /**
     * 등록한 상품 ID
     *
     * @return 등록한 상품 ID
     */
    public String getId() {
        // optString returns "" rather than null when the key is missing, so all getters here yield
        // "" for absent fields.
        return json.optString("productId");
    }

    /**
     * Mobill이 생성한 각 상품의 고유한 일련번호
     *
     * @return 일련번호
     */
    public String getSequence() {
        return json.optString("productSeq");
    }

    /**
     * 상품 타입
     *
     * @return 상품 타입
     */
    public String getType() {
        return json.optString("productType");
    }

    /**
     * 등록한 상품 이름
     *
     * @return 상품 이름
     */
    public String getTitle() {
        return json.optString("productName");
    }

    /**
     * 상품의 활성 상태 여부
     *
     * @return {@code true}: 사용중, {@code false}: 미사용
     */
    public boolean isActivated() {
        final String status = json.optString("usingStatus");
        // Matching ignores case, so "use" and "Use" count as active. A missing status gives "" and
        // therefore false.
        return status != null && status.equalsIgnoreCase("USE");
    }

    /**
     * 상품 정보의 JSON 표현을 얻는다.
     *
     * @param indentSpaces 들여쓰기에 사용될 공백 개수
     * @return 상품 정보의 JSON 표현
     */
    public String toJsonString(int indentSpaces) {
        try {
            // Returns null if serialization fails, so callers must handle a null result.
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

        MobillProductDetails productDetails = (MobillProductDetails) obj;

        // Equality compares the full JSON text, so the same data with a different key order or
        // number format compares unequal.
        return TextUtils.equals(this.jsonString, productDetails.jsonString);
    }
    
    @Override
    public String toString() {
        return "MobillProductDetails: " + jsonString;
    }
}
