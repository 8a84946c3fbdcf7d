package com.cynovio.android.crash;

import java.util.Map;

/**
 * Gives the user fields that ride on each crash report.
 */
public interface CrashDataAdapter {
    /**
     * Called for each crash report.
     *
     * @return the fields to send with the report
     */
    Map<String, Object> getUserFields();
}
