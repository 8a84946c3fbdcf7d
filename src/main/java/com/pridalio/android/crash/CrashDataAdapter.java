package com.pridalio.android.crash;

import java.util.Map;

/**
 * Gives the user fields that ride on each crash report.
 *
 * @deprecated Use {@link com.cynovio.android.crash.CrashDataAdapter}.
 */
@Deprecated
public interface CrashDataAdapter {
    /**
     * @return the fields to send with the report
     */
    Map<String, Object> getUserFields();
}
