package com.pridalio.android.crash;

import androidx.annotation.NonNull;

/**
 * A caught exception to report, with a message that goes with it.
 *
 * @deprecated Use {@link com.cynovio.android.logger.CynoVioLogger#report(String, Throwable, java.util.Map)}.
 */
@Deprecated
public class ExceptionLog {
    @NonNull
    private final String message;
    @NonNull
    private final Throwable throwable;

    public ExceptionLog(@NonNull String message, @NonNull Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public Throwable getThrowable() {
        return throwable;
    }
}
