package com.cynovio.android.iap.mobill;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobill 응답.
 *
 */
class MobillResponse {
    private final String rawResponse;
    private final JSONObject body;
    private final JSONObject header;

    MobillResponse(@NonNull String text) throws JSONException {
        rawResponse = text;
        // Throws JSONException when the text is not a JSON object or has no "header" object, so a
        // response object always has a header.
        body = new JSONObject(rawResponse);
        header = body.getJSONObject("header");
    }

    /**
     * 호출 결과 코드
     *
     * @return 호출 결과 코드
     */
    int resultCode() {
        // A missing result code falls back to DEVELOPER_ERROR, so an incomplete header never reads
        // as success.
        return header.optInt("resultCode", MobillResult.DEVELOPER_ERROR);
    }

    /**
     * 호출 결과 메시지
     *
     * @return 결과 메시지
     */
    String resultMessage() {
        return header.optString("resultMessage");
    }

    /**
     * 호출 성공 여부
     *
     * @return 호출 성공 여부
     */
    boolean isSuccessful() {
        // Success needs both a zero code and an explicit isSuccessful flag set to true. A missing
        // flag reads as false.
        return resultCode() == MobillResult.RESULT_OK
                && header.optBoolean("isSuccessful");
    }

    /**
     * 호출 실패 여부
     *
     * @return 호출 실패 여부
     */
    boolean isFailure() {
        return !isSuccessful();
    }

    /**
     * 원본 JSON 객체를 얻는다.
     *
     * @return 원본 JSON 객체
     */
    @NonNull
    public JSONObject getJSONObject() {
        return body;
    }

    /**
     * 모빌 처리 결과의 JSON 표현을 얻는다.
     *
     * @param indentSpaces 들여쓰기에 사용될 공백 개수
     * @return 처리 결과의 JSON 표현
     */
    public String toJsonString(int indentSpaces) {
        try {
            return body.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Returns the exact text received, not a re-serialized form.
        return rawResponse;
    }
}
