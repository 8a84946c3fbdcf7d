package com.cynovio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes {@link Logger}s and finds them again by name: a logger's name is its configuration's app
 * key.
 */
public final class LoggerManager {
    private static final LoggerManager instance = new LoggerManager();

    private final Map<String, Logger> loggers = new ConcurrentHashMap<>();

    private LoggerManager() {
    }

    @NonNull
    public static LoggerManager getInstance() {
        return instance;
    }

    /**
     * @param name the logger's name
     * @return the logger of that name, or null when none was made
     */
    @Nullable
    public Logger getLogger(@NonNull String name) {
        return loggers.get(name);
    }

    public boolean hasLogger(@NonNull String name) {
        return loggers.containsKey(name);
    }

    /**
     * Makes a logger and registers it under the configuration's app key, in place of any logger of
     * that name. Its settings are updated on the logger's worker thread before its first entry.
     *
     * @param context       the context
     * @param configuration the logger's configuration
     * @return the new logger
     */
    @NonNull
    public Logger newLogger(@NonNull Context context, @NonNull LoggerConfiguration configuration) {
        Logger logger = new Logger(configuration);
        logger.updateSettings(context);
        loggers.put(configuration.getAppKey(), logger);
        return logger;
    }
}
