package com.pridalio.android.unity.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Util.
 */
public class JsonUtils {
    /**
     * Static helpers only; never instantiated.
     */
    private JsonUtils() {
    }

    /**
     * JSONObject에 String 값을 추가.
     * JSONException이 발생하더라도 명시적으로 처리하지 않는다.
     * JSONException이 발생되면, 해당 값이 없는 상태로 JSONObject가 만들어 진다.
     *
     * @param jsonObj JSONObject.
     * @param key     name.
     * @param value   value.
     * @return JSONObject.
     */
    public static JSONObject putStringSafe(@NonNull JSONObject jsonObj, @NonNull String key, @Nullable String value) {
        // A null value is stored as an empty string, so the key is still present in the object.
        return putStringSafe(jsonObj, key, value, "");
    }

    /**
     * JSONObject에 String 값을 추가.
     * JSONException이 발생하더라도 명시적으로 처리하지 않는다.
     * JSONException이 발생되면, 해당 값이 없는 상태로 JSONObject가 만들어 진다.
     *
     * @param jsonObj     JSONObject.
     * @param key         name.
     * @param value       value.
     * @param valueIfNull json key값에 해당되는 value가 null일 때 대체 값.
     * @return JSONObject.
     */
    public static JSONObject putStringSafe(@NonNull JSONObject jsonObj,
                                           @NonNull String key,
                                           @Nullable String value,
                                           @NonNull String valueIfNull) {
        try {
            // A null value is replaced before put, because org.json's put with a null value
            // removes the key instead of storing it.
            return jsonObj.put(key, (value == null ? valueIfNull : value));
        } catch (JSONException e) {
            // The same instance is returned on success and failure, so callers may ignore the
            // return value. On failure the key is simply missing or keeps its previous value.
            return jsonObj;
        }
    }

    /**
     * JSONObject에 long 값을 추가.
     * JSONException이 발생하더라도 명시적으로 처리하지 않는다.
     * JSONException이 발생되면, 해당 값이 없는 상태로 JSONObject가 만들어 진다.
     *
     * @param jsonObj JSONObject.
     * @param key     name.
     * @param value   value.
     * @return JSONObject.
     */
    public static JSONObject putLongSafe(@NonNull JSONObject jsonObj, @NonNull String key, long value) {
        try {
            return jsonObj.put(key, value);
        } catch (JSONException e) {
            return jsonObj;
        }
    }

    /**
     * JSONObject에 float 값을 추가.
     * JSONException이 발생하더라도 명시적으로 처리하지 않는다.
     * JSONException이 발생되면, 해당 값이 없는 상태로 JSONObject가 만들어 진다.
     *
     * @param jsonObj JSONObject.
     * @param key     name.
     * @param value   value.
     * @return JSONObject.
     */
    public static JSONObject putFloatSafe(@NonNull JSONObject jsonObj, @NonNull String key, float value) {
        try {
            // JSONObject has no float overload, so the value is widened to double; e.g. 0.1f is
            // written as 0.10000000149011612. NaN or infinity makes put throw, so the key is left
            // out.
            return jsonObj.put(key, value);
        } catch (JSONException e) {
            return jsonObj;
        }
    }

    /**
     * JSONObject에 boolean 값을 추가.
     * JSONException이 발생하더라도 명시적으로 처리하지 않는다.
     * JSONException이 발생되면, 해당 값이 없는 상태로 JSONObject가 만들어 진다.
     *
     * @param jsonObj JSONObject.
     * @param key     name.
     * @param value   value.
     * @return JSONObject.
     */
    public static JSONObject putBooleanSafe(@NonNull JSONObject jsonObj, @NonNull String key, boolean value) {
        try {
            return jsonObj.put(key, value);
        } catch (JSONException e) {
            return jsonObj;
        }
    }

    /**
     * JSONObject에 JSONObject 값을 추가.
     * JSONException이 발생하더라도 명시적으로 처리하지 않는다.
     * JSONException이 발생되면, 해당 값이 없는 상태로 JSONObject가 만들어 진다.
     *
     * @param jsonObj JSONObject.
     * @param key     name.
     * @param value   value.
     * @return JSONObject.
     */
    public static JSONObject putJSONObjectSafe(@NonNull JSONObject jsonObj, @NonNull String key, @NonNull JSONObject value) {
        try {
            return jsonObj.put(key, value);
        } catch (JSONException e) {
            return jsonObj;
        }
    }
}
