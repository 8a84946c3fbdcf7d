/*
 * Lets the app fix logger settings in code. The builder writes each value straight into the one
 * UserSettings instance it made at creation, and build hands that same instance back.
 */
package com.cynovio.android.logger.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogLevel;

import java.util.List;

/**
 * Settings that the app sets through {@link Builder}; an unset value keeps its default (see
 * {@link DefaultSettings}). {@link #update} changes nothing.
 */
public class UserSettings extends DefaultSettings {
    /**
     * Private, so Builder is the only way to get one. The name passed here is what getName
     * reports.
     */
    private UserSettings() {
        super("UserSettings");
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Shared by every setter and by build, so build returns the very object the setters
         * changed. A setter called after build still changes it.
         */
        private final UserSettings settings = new UserSettings();

        private Builder() {
        }

        @NonNull
        public Builder setEnabledNormalLog(boolean enabled) {
            settings.enabledNormalLog = enabled;
            return this;
        }

        @NonNull
        public Builder setEnabledSessionLog(boolean enabled) {
            settings.enabledSessionLog = enabled;
            return this;
        }

        @NonNull
        public Builder setEnabledCrashLog(boolean enabled) {
            settings.enabledCrashLog = enabled;
            return this;
        }

        @NonNull
        public Builder setEnabledLogLevelFilter(boolean enabled) {
            settings.enabledLogLevelFilter = enabled;
            return this;
        }

        @NonNull
        public Builder setEnabledLogTypeFilter(boolean enabled) {
            settings.enabledLogTypeFilter = enabled;
            return this;
        }

        @NonNull
        public Builder setEnabledDuplicateLogFilter(boolean enabled) {
            settings.enabledDuplicateLogFilter = enabled;
            return this;
        }

        /**
         * With ERROR and the level filter on, only ERROR, FATAL and NONE pass, since each needs
         * priority 4 or higher.
         */
        @NonNull
        public Builder setFilterLogLevel(@NonNull LogLevel logLevel) {
            settings.filterLogLevel = logLevel;
            return this;
        }

        /**
         * Keeps the list itself, not a copy, so later changes to it reach the type filter. Null
         * lets every type through.
         */
        @NonNull
        public Builder setFilterLogTypes(@Nullable List<String> logTypes) {
            settings.filterLogTypes = logTypes;
            return this;
        }

        /**
         * In seconds: 5 makes the logger's duplicate window 5000 ms.
         */
        @NonNull
        public Builder setDuplicateLogExpireTime(long seconds) {
            settings.duplicateLogExpireTime = seconds;
            return this;
        }

        @NonNull
        public Builder setEnabledNetworkInsights(boolean enabled) {
            settings.enabledNetworkInsights = enabled;
            return this;
        }

        @NonNull
        public Builder setNetworkInsightsUrls(@Nullable List<String> urls) {
            settings.networkInsightsUrls = urls;
            return this;
        }

        /**
         * @return the settings; one builder builds one settings object
         */
        @NonNull
        public UserSettings build() {
            return settings;
        }
    }
}
