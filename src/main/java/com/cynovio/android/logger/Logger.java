package com.cynovio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.settings.LoggerSettings;
import com.pridalio.android.logger.filter.LogFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends log entries as JSON to the log collector of its configuration's zone. Each entry first
 * passes the filters that the settings hold; it is then sent with the logger's user fields and
 * its own. Filtering and sending run in order on one worker thread of the logger.
 */
public class Logger {
    /**
     * The log type of crash reports, which the crash log switch governs; the normal log switch
     * governs all other types.
     */
    static final String CRASH_LOG_TYPE = "CRASH";

    @NonNull
    private final LoggerConfiguration configuration;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Logger");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Object> userFields = new ConcurrentHashMap<>();
    /**
     * Entries that could not be sent, sent again with the next send. Used on the worker thread.
     */
    private final List<LogEntry> unsent = new ArrayList<>();
    /**
     * The create time of the last entry sent for each level, type and message. Used on the worker
     * thread.
     */
    private final Map<String, Long> lastSent = new HashMap<>();
    @Nullable
    private volatile LoggerListener listener;

    private final LogFilter[] filters = {
            new LogFilter("LogSwitch", true) {
                @Override
                public int filter(@NonNull LogData log) {
                    boolean enabled = CRASH_LOG_TYPE.equals(log.getLogType())
                            ? settings().isEnabledCrashLog() : settings().isEnabledNormalLog();
                    return enabled ? ACCEPT : DENY;
                }
            },
            new LogFilter("LogLevelFilter", true) {
                @Override
                public int filter(@NonNull LogData log) {
                    return !settings().isEnabledLogLevelFilter()
                            || log.getLogLevel().priority() >= settings().getFilterLogLevel().priority() ? ACCEPT : DENY;
                }
            },
            new LogFilter("LogTypeFilter", true) {
                @Override
                public int filter(@NonNull LogData log) {
                    List<String> types = settings().getFilterLogTypes();
                    return !settings().isEnabledLogTypeFilter()
                            || types == null || !types.contains(log.getLogType()) ? ACCEPT : DENY;
                }
            },
            new LogFilter("DuplicateLogFilter", true) {
                @Override
                public int filter(@NonNull LogData log) {
                    if (!settings().isEnabledDuplicateLogFilter()) {
                        return ACCEPT;
                    }
                    long time = log.getCreateTime();
                    long expireMillis = settings().getDuplicateLogExpireTime() * 1000;
                    lastSent.values().removeIf(sent -> time - sent >= expireMillis);
                    String key = log.getLogLevel() + "|" + log.getLogType() + "|" + log.getLogMessage();
                    if (lastSent.containsKey(key)) {
                        return DENY;
                    }
                    lastSent.put(key, time);
                    return ACCEPT;
                }
            }
    };

    Logger(@NonNull LoggerConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Filters the entry and sends it, on the logger's worker thread.
     *
     * @param entry the entry
     */
    public void log(@NonNull LogEntry entry) {
        submit(entry);
    }

    /**
     * Sets the listener, or clears it with null.
     */
    public void setListener(@Nullable LoggerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets a field that rides on every entry logged from now on; an entry's own field of the same
     * key wins. A null value removes the field.
     */
    public void setUserField(@NonNull String key, @Nullable Object value) {
        if (value == null) {
            userFields.remove(key);
        } else {
            userFields.put(key, value);
        }
    }

    @NonNull
    Future<?> submit(@NonNull LogEntry entry) {
        Map<String, Object> fields = new HashMap<>(userFields);
        if (entry.getUserFields() != null) {
            fields.putAll(entry.getUserFields());
        }
        entry.setData(LogData.USER_FIELDS, fields);
        return executor.submit(() -> process(entry));
    }

    /**
     * Updates the settings on the worker thread, before any entry logged after this call.
     */
    void updateSettings(@NonNull Context context) {
        executor.execute(() -> settings().update(context, ApiVersion.V2,
                configuration.getServiceZone(), configuration.getAppKey()));
    }

    @NonNull
    private LoggerSettings settings() {
        return configuration.getSettings();
    }

    private void process(@NonNull LogEntry entry) {
        LoggerListener listener = this.listener;
        for (LogFilter filter : filters) {
            if (filter.isEnabled() && filter.filter(entry) == LogFilter.DENY) {
                if (listener != null) {
                    listener.onFilter(this, entry, filter);
                }
                return;
            }
        }

        List<LogEntry> batch = new ArrayList<>(unsent);
        batch.add(entry);
        try {
            JSONArray logs = new JSONArray();
            for (LogEntry log : batch) {
                logs.put(new JSONObject(log.getAllData()));
            }
            JSONObject body = new JSONObject()
                    .put("appKey", configuration.getAppKey())
                    .put("logs", logs);
            LogCollectorClient.request(configuration.getServiceZone().getLogCollectorUrl() + "/"
                    + ApiVersion.V2.name() + "/log", body.toString());
        } catch (IOException | JSONException e) {
            if (listener != null) {
                listener.onError(this, entry, e);
                listener.onSave(this, entry);
            }
            unsent.add(entry);
            return;
        }
        unsent.clear();
        if (listener != null) {
            for (LogEntry log : batch) {
                listener.onSuccess(this, log);
            }
        }
    }
}
