/*
 * Supplies a fixed set of logger settings and is the base that ConsoleSettings and UserSettings
 * extend. The values live in package-private fields that those subclasses write directly, and
 * every getter returns its field as it stands, with no copy or check.
 */
package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;

import java.util.List;

/**
 * The default settings: normal, session and crash logs on, every filter off (level WARN, no types,
 * an expire time of 2 seconds), network insights off. {@link #update} changes nothing.
 */
public class DefaultSettings implements LoggerSettings {
    /**
     * Reported by getName. The public constructor sets it to DefaultSettings, and subclasses pass
     * their own.
     */
    private final String name;
    String apiVersion = "0.0.0";
    boolean enabledNormalLog = true;
    boolean enabledSessionLog = true;
    boolean enabledCrashLog = true;
    boolean enabledLogLevelFilter = false;
    boolean enabledLogTypeFilter = false;
    boolean enabledDuplicateLogFilter = false;
    /**
     * Read only while the level filter is on. With WARN, entries of priority 3 or higher pass, so
     * DEBUG and INFO are stopped.
     */
    LogLevel filterLogLevel = LogLevel.WARN;
    /**
     * Null means the type filter stops no type, even when it is on.
     */
    List<String> filterLogTypes = null;
    /**
     * In seconds. The logger multiplies this by 1000, so 2 gives a 2000 ms window in which an
     * entry with the same level, type and message is stopped.
     */
    long duplicateLogExpireTime = 2L;
    boolean enabledNetworkInsights = false;
    List<String> networkInsightsUrls = null;

    public DefaultSettings() {
        this("DefaultSettings");
    }

    DefaultSettings(@NonNull String name) {
        this.name = name;
    }

    @Override
    public void update(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String appKey) {
    }

    @Override
    public String getApiVersion() {
        return apiVersion;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabledNormalLog() {
        return enabledNormalLog;
    }

    @Override
    public boolean isEnabledSessionLog() {
        return enabledSessionLog;
    }

    @Override
    public boolean isEnabledCrashLog() {
        return enabledCrashLog;
    }

    @Override
    public boolean isEnabledLogLevelFilter() {
        return enabledLogLevelFilter;
    }

    @Override
    public boolean isEnabledLogTypeFilter() {
        return enabledLogTypeFilter;
    }

    @Override
    public boolean isEnabledDuplicateLogFilter() {
        return enabledDuplicateLogFilter;
    }

    @Override
    public LogLevel getFilterLogLevel() {
        return filterLogLevel;
    }

    @Override
    public List<String> getFilterLogTypes() {
        return filterLogTypes;
    }

    @Override
    public long getDuplicateLogExpireTime() {
        return duplicateLogExpireTime;
    }

    @Override
    public boolean isEnabledNetworkInsights() {
        return enabledNetworkInsights;
    }

    @Override
    public List<String> getNetworkInsightsUrls() {
        return networkInsightsUrls;
    }
}
