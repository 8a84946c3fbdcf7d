package com.cynovio.android.iap.mobill;

import android.support.annotation.NonNull;

import org.json.JSONException;

/**
 * 구매예약 처리 결과
 *
 */
public class ReservationResponse extends MobillResponse {
    ReservationResponse(@NonNull String text) throws JSONException {
        super(text);
    }

    /**
     * 구매예약에 대한 응답정보
     *
     * @see ReservationInfo
     * @return 구매예약에 대한 응답정보
     */
    @NonNull
    ReservationInfo reservationInfo() throws JSONException {
        // Throws JSONException when the body has no "result" object. The header is not consulted
        // here, so success has to be checked separately.
        return new ReservationInfo(getJSONObject().getJSONObject("result"));
    }
}
