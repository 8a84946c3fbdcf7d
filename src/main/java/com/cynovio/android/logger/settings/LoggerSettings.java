package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;

import java.util.List;

/**
 * The settings that a logger's filters and switches read.
 */
public interface LoggerSettings {
    /**
     * Updates the settings for the app key. It may block, so it is called off the UI thread.
     */
    void update(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String appKey);

    /**
     * @return the version of the settings
     */
    String getApiVersion();

    /**
     * @return the name of the settings
     */
    String getName();

    boolean isEnabledNormalLog();

    /**
     * Held and returned only; no feature is built on it.
     */
    boolean isEnabledSessionLog();

    boolean isEnabledCrashLog();

    boolean isEnabledLogLevelFilter();

    boolean isEnabledLogTypeFilter();

    boolean isEnabledDuplicateLogFilter();

    /**
     * @return the lowest level that the level filter lets through
     */
    LogLevel getFilterLogLevel();

    /**
     * @return the log types that the type filter stops, or null for none
     */
    List<String> getFilterLogTypes();

    /**
     * @return the seconds within which the duplicate filter stops an entry like one already sent
     */
    long getDuplicateLogExpireTime();

    /**
     * Held and returned only; no feature is built on it.
     */
    boolean isEnabledNetworkInsights();

    /**
     * Held and returned only; no feature is built on it.
     */
    List<String> getNetworkInsightsUrls();
}
