/*
 * Wraps a MobillResult in a checked exception so a failed Mobill call carries its code and
 * message. Each constructor ends in the result-and-cause constructor; the int forms build the
 * MobillResult first.
 */
package com.cynovio.android.iap.mobill;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Mobill 서비스 정의 정의 에러.
 *
 */
public class MobillException extends Exception {
    private static final long serialVersionUID = 3909623645210498193L;

    @NonNull
    private final MobillResult mResult;

    MobillException(@NonNull MobillResult result, @Nullable Throwable cause) {
        // A code of 1100 with the message "bad" gives "1100:bad", and a null message reads as
        // "null".
        super(result.getCode() + ":" + result.getMessage(), cause);
        mResult = result;
    }

    public MobillException(@NonNull MobillResult result) {
        this(result, null);
    }

    MobillException(int code, @Nullable String message, @Nullable Throwable cause) {
        this(new MobillResult(code, message), cause);
    }

    MobillException(int code, @Nullable String message) {
        this(new MobillResult(code, message));
    }

    @NonNull
    public MobillResult getResult() {
        return mResult;
    }
}
