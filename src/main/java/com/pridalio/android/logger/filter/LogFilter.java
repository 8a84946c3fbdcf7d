/*
 * Abstract base for a log filter that gives a LogData an int verdict, ACCEPT or DENY, and keeps a
 * fixed name and a changeable enabled flag. Nothing in this class reads enabled; it is only stored
 * and returned.
 */
package com.pridalio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public abstract class LogFilter {

    /**
     * log가 해당 필터를 통과되었음을 나타냅니다.
     */
    public static final int ACCEPT = 0;

    /**
     * log가 해당 필터에서 차단됨을 나타냅니다.
     */
    public static final int DENY = 1;

    private final String name;
    private boolean enabled;

    public LogFilter(@NonNull final String name, final boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public abstract int filter(@NonNull final LogData log);

    public @NonNull String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * SOURCE retention means the compiler discards this marker, so reflection cannot see it at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }
}
