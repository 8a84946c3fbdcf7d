/*
 * Bridges the deprecated com.pridalio logger API to the com.cynovio one. Static convert overloads
 * map each legacy type across: settings and loggers are wrapped in private adapters that forward
 * every call, configurations are rebuilt through the new builders, and entries are remade over the
 * same data map. Legacy logging thus runs through a cynovio Logger. Its listener callbacks come
 * back wrapped as legacy entries and name the adapter rather than the inner logger.
 */
package com.pridalio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.CynoVioLoggerConfiguration;
import com.cynovio.android.logger.LoggerListener;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.settings.LoggerSettings;

import java.util.List;
import java.util.Map;

import ttba.LegacyTypeConverter;

/**
 * Turns the legacy logger types into the {@link com.cynovio.android.logger} ones and back, by
 * wrapping or adapting: no value is copied into a second store.
 */
@Deprecated
final class ModelConverter {
    /**
     * No instances; all members are static.
     */
    private ModelConverter() {
    }

    /**
     * Adapts legacy settings to the new settings interface.
     */
    @NonNull
    static com.cynovio.android.logger.settings.LoggerSettings convert(@NonNull LoggerSettings settings) {
        // The adapter reads the legacy settings on every call instead of copying them, so a later
        // change to those settings shows in the next filter check.
        return new SettingsAdapter(settings);
    }

    /**
     * Returns the legacy settings that {@link #convert(LoggerSettings)} adapted. A legacy
     * {@link com.pridalio.android.logger.LoggerConfiguration} holds only such settings.
     */
    @NonNull
    static LoggerSettings convert(@NonNull com.cynovio.android.logger.settings.LoggerSettings settings) {
        // Only objects made by convert(LoggerSettings) may be passed; any other settings fail the
        // cast with ClassCastException. For such objects, convert(convert(s)) returns s itself.
        return ((SettingsAdapter) settings).settings;
    }

    /**
     * Adapts a logger to the legacy interface; null stays null.
     */
    @Nullable
    static Logger convert(@Nullable com.cynovio.android.logger.Logger logger) {
        return logger == null ? null : new LoggerAdapter(logger);
    }

    @NonNull
    static com.cynovio.android.logger.LoggerConfiguration convert(@NonNull LoggerConfiguration configuration) {
        // The settings are wrapped, not copied, and the zone is mapped through
        // LegacyTypeConverter. build throws IllegalArgumentException if the app key is null or
        // empty, or if either other value is null.
        return new com.cynovio.android.logger.LoggerConfiguration.Builder()
                .setAppKey(configuration.getAppKey())
                .setSettings(convert(configuration.getSettings()))
                .setServiceZone(LegacyTypeConverter.convertServiceZone(configuration.getServiceZone()))
                .build();
    }

    @NonNull
    static CynoVioLoggerConfiguration convert(@NonNull ToastLoggerConfiguration configuration) {
        // Only the app key, the zone and the crash reporter switch are carried over to the new
        // configuration.
        return CynoVioLoggerConfiguration.newBuilder()
                .setAppKey(configuration.getAppKey())
                .setServiceZone(LegacyTypeConverter.convertServiceZone(configuration.getServiceZone()))
                .setEnabledCrashReporter(configuration.isEnabledCrashReporter())
                .build();
    }

    /**
     * Makes a new entry over the legacy entry's data map, which both share.
     */
    @NonNull
    static com.cynovio.android.logger.LogEntry convert(@NonNull LogEntry entry) {
        // Nothing is validated here, unlike in LogEntry.Builder.build, so the new entry carries
        // whatever the legacy map holds.
        return new com.cynovio.android.logger.LogEntry(entry.getAllData());
    }

    @NonNull
    static LoggerListener convert(@NonNull ToastLoggerListener listener) {
        // Each callback drops the logger argument. It passes the legacy listener a legacy LogEntry
        // made from the new entry, along with the filter or exception. Calls arrive on the
        // logger's worker thread.
        return new LoggerListener() {
            @Override
            public void onSuccess(@NonNull com.cynovio.android.logger.Logger logger, @NonNull com.cynovio.android.logger.LogEntry log) {
                listener.onSuccess(new LogEntry(log));
            }

            @Override
            public void onFilter(@NonNull com.cynovio.android.logger.Logger logger, @NonNull com.cynovio.android.logger.LogEntry log, @NonNull LogFilter filter) {
                listener.onFilter(new LogEntry(log), filter);
            }

            @Override
            public void onSave(@NonNull com.cynovio.android.logger.Logger logger, @NonNull com.cynovio.android.logger.LogEntry log) {
                listener.onSave(new LogEntry(log));
            }

            @Override
            public void onError(@NonNull com.cynovio.android.logger.Logger logger, @NonNull com.cynovio.android.logger.LogEntry log, @NonNull Exception e) {
                listener.onError(new LogEntry(log), e);
            }
        };
    }

    /**
     * Forwards every method of the new settings interface to the held legacy settings. Only update
     * and getFilterLogLevel translate types; the rest return the legacy values as they are.
     */
    private static final class SettingsAdapter implements com.cynovio.android.logger.settings.LoggerSettings {
        @NonNull
        private final LoggerSettings settings;

        SettingsAdapter(@NonNull LoggerSettings settings) {
            this.settings = settings;
        }

        @Override
        public void update(@NonNull Context context, @NonNull com.cynovio.android.logger.ApiVersion apiVersion, @NonNull com.cynovio.android.ServiceZone serviceZone, @NonNull String appKey) {
            // When Logger.updateSettings runs this, it does so on the logger's worker thread. The
            // API version and zone are mapped back to the legacy types before the legacy update
            // runs.
            settings.update(context, LegacyTypeConverter.convertApiVersion(apiVersion), LegacyTypeConverter.convertServiceZone(serviceZone), appKey);
        }

        @Override
        public String getApiVersion() {
            return settings.getApiVersion();
        }

        @Override
        public String getName() {
            return settings.getName();
        }

        @Override
        public boolean isEnabledNormalLog() {
            return settings.isEnabledNormalLog();
        }

        @Override
        public boolean isEnabledSessionLog() {
            return settings.isEnabledSessionLog();
        }

        @Override
        public boolean isEnabledCrashLog() {
            return settings.isEnabledCrashLog();
        }

        @Override
        public boolean isEnabledLogLevelFilter() {
            return settings.isEnabledLogLevelFilter();
        }

        @Override
        public boolean isEnabledLogTypeFilter() {
            return settings.isEnabledLogTypeFilter();
        }

        @Override
        public boolean isEnabledDuplicateLogFilter() {
            return settings.isEnabledDuplicateLogFilter();
        }

        @Override
        public com.cynovio.android.logger.LogLevel getFilterLogLevel() {
            // The level filter compares this level's priority with each entry's, so the mapped
            // level decides what passes.
            return LegacyTypeConverter.convertLogLevel(settings.getFilterLogLevel());
        }

        @Override
        public List<String> getFilterLogTypes() {
            // Returned as is; the type filter treats null as no types stopped.
            return settings.getFilterLogTypes();
        }

        @Override
        public long getDuplicateLogExpireTime() {
            // Seconds, as in the new interface; the logger turns them into milliseconds.
            return settings.getDuplicateLogExpireTime();
        }

        @Override
        public boolean isEnabledNetworkInsights() {
            return settings.isEnabledNetworkInsights();
        }

        @Override
        public List<String> getNetworkInsightsUrls() {
            return settings.getNetworkInsightsUrls();
        }
    }

    /**
     * The legacy logger interface over a logger: each levelled call builds a legacy entry and logs
     * it.
     */
    private static final class LoggerAdapter implements Logger {
        /**
         * Receives every call; the adapter holds no state of its own.
         */
        @NonNull
        private final com.cynovio.android.logger.Logger logger;

        LoggerAdapter(@NonNull com.cynovio.android.logger.Logger logger) {
            this.logger = logger;
        }

        /**
         * Every levelled method ends here. It builds a legacy entry with the given level, type,
         * message and fields, and log converts it and passes it to the new logger. That logger
         * merges user fields at once, then filters and sends on its worker thread.
         */
        private void record(LogLevel logLevel, String logType, String logMessage, @Nullable Map<String, Object> fields) {
            log(LogEntry.newBuilder()
                    .setLogLevel(logLevel)
                    .setLogType(logType)
                    .setLogMessage(logMessage)
                    .setUserFields(fields)
                    .build());
        }

        @Override
        public void debug(String logType, String logMessage) {
            record(LogLevel.DEBUG, logType, logMessage, null);
        }

        @Override
        public void debug(String logType, String logMessage, Map<String, Object> fields) {
            record(LogLevel.DEBUG, logType, logMessage, fields);
        }

        @Override
        public void debug(String logType, String logMessage, Object... logArgs) {
            // Formatting happens on the caller's thread before the entry is built: a message of
            // "%d items" with argument 3 becomes "3 items", and a bad pattern throws
            // IllegalFormatException here. These overloads take no fields, so only the logger's
            // own user fields ride along.
            record(LogLevel.DEBUG, logType, String.format(logMessage, logArgs), null);
        }

        @Override
        public void error(String logType, String logMessage) {
            record(LogLevel.ERROR, logType, logMessage, null);
        }

        @Override
        public void error(String logType, String logMessage, Map<String, Object> fields) {
            record(LogLevel.ERROR, logType, logMessage, fields);
        }

        @Override
        public void error(String logType, String logMessage, Object... logArgs) {
            record(LogLevel.ERROR, logType, String.format(logMessage, logArgs), null);
        }

        @Override
        public void fatal(String logType, String logMessage) {
            record(LogLevel.FATAL, logType, logMessage, null);
        }

        @Override
        public void fatal(String logType, String logMessage, Map<String, Object> fields) {
            record(LogLevel.FATAL, logType, logMessage, fields);
        }

        @Override
        public void fatal(String logType, String logMessage, Object... logArgs) {
            record(LogLevel.FATAL, logType, String.format(logMessage, logArgs), null);
        }

        @Override
        public void info(String logType, String logMessage) {
            record(LogLevel.INFO, logType, logMessage, null);
        }

        @Override
        public void info(String logType, String logMessage, Map<String, Object> fields) {
            record(LogLevel.INFO, logType, logMessage, fields);
        }

        @Override
        public void info(String logType, String logMessage, Object... logArgs) {
            record(LogLevel.INFO, logType, String.format(logMessage, logArgs), null);
        }

        @Override
        public void warn(String logType, String logMessage) {
            record(LogLevel.WARN, logType, logMessage, null);
        }

        @Override
        public void warn(String logType, String logMessage, Map<String, Object> fields) {
            record(LogLevel.WARN, logType, logMessage, fields);
        }

        @Override
        public void warn(String logType, String logMessage, Object... logArgs) {
            // As in the other Object... overloads, String.format runs before the entry is built,
            // so formatting cost and errors fall on the caller.
            record(LogLevel.WARN, logType, String.format(logMessage, logArgs), null);
        }

        @Override
        public void log(LogEntry entry) {
            // The converted entry goes straight to Logger.log, which returns at once. Filtering
            // and sending happen later on the logger's worker thread.
            logger.log(convert(entry));
        }

        @Override
        public void setListener(LoggerListener loggerListener) {
            // Null clears the new logger's listener; otherwise each call installs a fresh wrapper
            // in place of any earlier one. The wrapper reports LoggerAdapter.this as the logger,
            // not the wrapped one, so a legacy listener sees the object it registered with. Each
            // entry arrives as a new legacy LogEntry made from the cynovio one.
            logger.setListener(loggerListener == null ? null : new com.cynovio.android.logger.LoggerListener() {
                @Override
                public void onSuccess(@NonNull com.cynovio.android.logger.Logger logger, @NonNull com.cynovio.android.logger.LogEntry log) {
                    loggerListener.onSuccess(LoggerAdapter.this, new LogEntry(log));
                }

                @Override
                public void onFilter(@NonNull com.cynovio.android.logger.Logger logger, @NonNull com.cynovio.android.logger.LogEntry log, @NonNull LogFilter filter) {
                    loggerListener.onFilter(LoggerAdapter.this, new LogEntry(log), filter);
                }

                @Override
                public void onSave(@NonNull com.cynovio.android.logger.Logger logger, @NonNull com.cynovio.android.logger.LogEntry log) {
                    loggerListener.onSave(LoggerAdapter.this, new LogEntry(log));
                }

                @Override
                public void onError(@NonNull com.cynovio.android.logger.Logger logger, @NonNull com.cynovio.android.logger.LogEntry log, @NonNull Exception e) {
                    loggerListener.onError(LoggerAdapter.this, new LogEntry(log), e);
                }
            });
        }

        @Override
        public void setUserField(String key, Object value) {
            // Forwards unchanged. A null value removes the field, and a set field rides on every
            // entry logged afterwards, including those from the levelled methods.
            logger.setUserField(key, value);
        }
    }
}
