package com.cynovio.android.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.crash.CrashDataAdapter;
import com.cynovio.android.logger.settings.DefaultSettings;
import com.pridalio.android.crash.ExceptionLog;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The default logger of the app, with crash reports. {@link #initialize} comes first; the other
 * methods throw {@link IllegalStateException} before it.
 */
public final class CynoVioLogger {
    /**
     * The data key of a crash report's stack trace.
     */
    private static final String STACK_TRACE = "stackTrace";
    private static final long CRASH_REPORT_WAIT_SECONDS = 10;

    @Nullable
    private static volatile Logger logger;
    @Nullable
    private static volatile CrashDataAdapter crashDataAdapter;

    private CynoVioLogger() {
    }

    /**
     * Sets up the default logger, with the default settings. With the crash reporter enabled, an
     * uncaught exception is reported before the handler that was set before runs.
     *
     * @param configuration the configuration
     */
    public static synchronized void initialize(@NonNull CynoVioLoggerConfiguration configuration) {
        logger = new Logger(new LoggerConfiguration.Builder()
                .setAppKey(configuration.getAppKey())
                .setSettings(new DefaultSettings())
                .setServiceZone(configuration.getServiceZone())
                .build());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (configuration.isEnabledCrashReporter() && !(previous instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous));
        }
    }

    public static synchronized boolean isInitialized() {
        return logger != null;
    }

    public static void log(@NonNull LogEntry entry) {
        logger().log(entry);
    }

    public static void setCrashDataAdapter(@Nullable CrashDataAdapter adapter) {
        crashDataAdapter = adapter;
    }

    public static void setLoggerListener(@Nullable LoggerListener listener) {
        logger().setListener(listener);
    }

    public static void setUserField(@NonNull String key, @Nullable Object value) {
        logger().setUserField(key, value);
    }

    public static void report(@NonNull ExceptionLog log) {
        report(log.getMessage(), log.getThrowable(), null);
    }

    /**
     * Sends a crash entry with the throwable's stack trace, the crash data adapter's fields and the
     * extra data as user fields, when the settings' crash logs are on.
     *
     * @param message   the message
     * @param e         the throwable
     * @param extraData more fields, or null
     */
    public static void report(@NonNull String message, @NonNull Throwable e, @Nullable Map<String, Object> extraData) {
        submitReport(message, e, extraData);
    }

    @NonNull
    private static Future<?> submitReport(@NonNull String message, @NonNull Throwable e, @Nullable Map<String, Object> extraData) {
        LogEntry entry = LogEntry.newBuilder()
                .setLogType(Logger.CRASH_LOG_TYPE)
                .setLogLevel(LogLevel.FATAL)
                .setLogMessage(message)
                .build();
        entry.setData(STACK_TRACE, Log.getStackTraceString(e));
        CrashDataAdapter adapter = crashDataAdapter;
        if (adapter != null) {
            entry.setUserFields(adapter.getUserFields());
        }
        entry.setUserFields(extraData);
        return logger().submit(entry);
    }

    @NonNull
    private static Logger logger() {
        Logger current = logger;
        if (current == null) {
            throw new IllegalStateException("CynoVioLogger is not initialized.");
        }
        return current;
    }

    /**
     * Reports an uncaught exception and waits a bounded time for the report to be sent, then hands
     * the exception to the previous handler.
     */
    private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        @Nullable
        private final Thread.UncaughtExceptionHandler previous;

        CrashHandler(@Nullable Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e) {
            try {
                submitReport(String.valueOf(e), e, null).get(CRASH_REPORT_WAIT_SECONDS, TimeUnit.SECONDS);
            } catch (Exception reportFailure) {
                // The previous handler runs whatever became of the report.
            } finally {
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        }
    }
}
