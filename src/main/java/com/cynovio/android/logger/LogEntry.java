package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A log entry to send with a {@link Logger}.
 */
public final class LogEntry extends LogData {
    /**
     * Makes an entry over an existing entry's data map ({@link #getAllData()}), which it shares.
     *
     * @param data the data map of an entry
     */
    public LogEntry(@NonNull Map<String, Object> data) {
        super(data);
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builds a {@link LogEntry}. The type and the level are required; the create time is the time
     * of build, and the transaction ID is random unless set.
     */
    public static final class Builder {
        private String logType;
        private LogLevel logLevel;
        private String logMessage;
        private String transactionId;
        private Map<String, Object> userFields;

        private Builder() {
        }

        @NonNull
        public Builder setLogType(@NonNull String logType) {
            this.logType = logType;
            return this;
        }

        @NonNull
        public Builder setLogLevel(@NonNull LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        @NonNull
        public Builder setLogMessage(@Nullable String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        @NonNull
        public Builder setTransactionId(@Nullable String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        @NonNull
        public Builder setUserFields(@Nullable Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        @NonNull
        public LogEntry build() {
            Validate.notNullOrEmpty(logType, "Log type cannot be null or empty.");
            Validate.notNull(logLevel, "Log level cannot be null.");

            Map<String, Object> data = new HashMap<>();
            data.put(CREATE_TIME, System.currentTimeMillis());
            data.put(LOG_LEVEL, logLevel.name());
            data.put(LOG_TYPE, logType);
            data.put(LOG_MESSAGE, TextUtil.emptyStringIfNull(logMessage));
            data.put(TRANSACTION_ID, TextUtil.isEmpty(transactionId) ? UUID.randomUUID().toString() : transactionId);
            LogEntry entry = new LogEntry(data);
            entry.setUserFields(userFields);
            return entry;
        }
    }
}
