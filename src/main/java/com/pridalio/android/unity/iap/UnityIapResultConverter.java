/*
 * Maps an IapResult to the code and message pair used by the Unity plugin. Code 8 is checked
 * before the switch and becomes 50008. Listed codes map to fixed 50001–51003 or 10002 codes, and
 * any other code falls through to 59999. The shared toString helper builds detail text from the
 * result's message plus its cause, if there is one.
 */
package com.pridalio.android.unity.iap;

import android.support.annotation.NonNull;

import com.pridalio.android.iap.IapResult;

/**
 * 유니티 플러그인 결제 결과 변환
 */
public class UnityIapResultConverter {
    private UnityIapResultConverter() {
    }

    /**
     * For example, code 3 with message "X" and no cause returns 50002 with "Store is not available
     * : X", while code 5 returns 59999 with "X".
     */
    public static UnityIapResult convert(@NonNull IapResult iapResult) {
        // 스토어 에러인 경우
        if (isStoreError(iapResult)) {
            return new UnityIapResult(50008, toString(iapResult));
        }

        // Several source codes can share one target code: -1, 2 and 3 all become 50002.
        switch (iapResult.getCode()) {
            case 0:
                return new UnityIapResult(0, "Success");
            case -1:
            case 2:
            case 3:
                return new UnityIapResult(50002,
                        "Store is not available : " + toString(iapResult));
            case -2:
                return new UnityIapResult(50001,
                        "This feature is not supported");

            case 1:
                return new UnityIapResult(50007, "Purchase is cancelled");
            case 4:
                return new UnityIapResult(50003, "Product is not available");
            case 7:
                return new UnityIapResult(50004, toString(iapResult));
            case 9:
                return new UnityIapResult(50006, "Invalid user");
            case 102:
                return new UnityIapResult(10002, toString(iapResult));
            case 103:
                return new UnityIapResult(50009, toString(iapResult));

            case 301:
                return new UnityIapResult(51000, toString(iapResult));
            case 302:
                return new UnityIapResult(51001, toString(iapResult));
            case 303:
                return new UnityIapResult(51002, toString(iapResult));
            case 304:
                return new UnityIapResult(51003, toString(iapResult));
            default:
                break;
        }

        // Reached for any code that no case matches, including 0-like successes under unlisted
        // codes.
        return new UnityIapResult(59999, toString(iapResult));
    }

    private static boolean isStoreError(@NonNull IapResult iapResult) {
        return iapResult.getCode() == 8;
    }

    /**
     * Without a cause it returns just the message. With a cause it appends the cause's message in
     * parentheses, then a newline and the cause's toString.
     */
    private static String toString(@NonNull IapResult iapResult) {
        Throwable throwable = iapResult.getCause();
        if (throwable == null) {
            return iapResult.getMessage();
        } else {
            return iapResult.getMessage() + " (" +
                    throwable.getMessage() + ")" +
                    "\n" + throwable.toString();
        }
    }
}
