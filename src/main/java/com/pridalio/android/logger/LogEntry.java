package com.pridalio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ttba.LegacyTypeConverter;

/**
 * 전송할 로그 데이터의 단위를 의미하는 클래스입니다.
 *
 * @deprecated {@link com.cynovio.android.logger.LogEntry} 를 대신 사용하세요.
 */
@Deprecated
public final class LogEntry {
    /**
     * All state lives in the wrapped entry, and every getter and setter forwards to it, so this
     * class keeps no copy of its own.
     */
    @NonNull
    private final com.cynovio.android.logger.LogEntry wrappedEntry;

    /**
     * The class is final, so protected here means only code in this package can wrap an existing
     * entry.
     */
    protected LogEntry(@NonNull com.cynovio.android.logger.LogEntry entry) {
        wrappedEntry = entry;
    }

    /**
     * LogEntry 객체를 생성를 위한 Builder를 반환한다.
     *
     * @return LogEntry 객체를 생성 Builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 로그 데이터 생성 시각을 반환한다.
     *
     * @return 로그 데이터 생성 시각
     */
    public long getCreateTime() {
        return wrappedEntry.getCreateTime();
    }

    /**
     * 로그의 우선 순위를 반환한다.
     *
     * @return 로그의 우선 순위
     */
    @NonNull
    public LogLevel getLogLevel() {
        // Converted on every call so callers get the legacy LogLevel type, not the wrapped one.
        return LegacyTypeConverter.convertLogLevel(wrappedEntry.getLogLevel());
    }

    /**
     * 로그 메시지 문자열을 반환한다.
     *
     * @return 로그 메시지 문자열
     */
    @Nullable
    public String getLogMessage() {
        return wrappedEntry.getLogMessage();
    }

    /**
     * 로그 타입 문자열을 반환한다.
     *
     * @return 로그 타입 문자열
     */
    @Nullable
    public String getLogType() {
        return wrappedEntry.getLogType();
    }

    /**
     * 로그 데이터를 구분할 때 사용하는 Transaction Id를 반환환다.
     * Transaction Id를 지정하지 않는 경우에는 Data 생성 시 무작위의 값을 설정하여 생성한다.
     *
     * @return Transaction Id
     */
    @Nullable
    public String getTransactionId() {
        return wrappedEntry.getTransactionId();
    }

    /**
     * 사용자 데이터 중 key에 대응하는 데이터를 반환환다.
     *
     * @param key 사용자 데이터의 key
     * @return key에 대응하는 사용자 데이터
     */
    @Nullable
    public Object getUserField(String key) {
        return wrappedEntry.getUserField(key);
    }

    /**
     * 로그와 함께 별도록 기록하고 싶은 데이터를 반환환다.
     *
     * @return 로그에 추가로 기록하고 싶은 데이터
     */
    @Nullable
    public Map<String, Object> getUserFields() {
        return wrappedEntry.getUserFields();
    }

    /**
     * 사용자 데이터 중 key에 대응하는 데이터를 추가한다.
     *
     * @param key   사용자 데이터의 key
     * @param value key에 대응하는 사용자 데이터
     */
    public void setUserField(String key, Object value) {
        wrappedEntry.setUserField(key, value);
    }

    /**
     * 로그와 함께 별도록 기록하고 싶은 데이터를 추가한다.
     *
     * @param fields 로그에 추가로 기록하고 싶은 데이터
     */
    public void setUserFields(Map<String, Object> fields) {
        wrappedEntry.setUserFields(fields);
    }

    @NonNull
    @Override
    public String toString() {
        return wrappedEntry.toString();
    }

    /**
     * {@link LogEntry}를 구성하는 데이터를 추가한다.
     *
     * @param key   추가할 데이터의 key
     * @param value key에 대응하는 데이터
     */
    protected void setData(@NonNull String key, @Nullable Object value) {
        wrappedEntry.setData(key, value);
    }

    /**
     * key에 대응하는 {@link LogEntry}를 구성하는 데이터를 반환한다.
     *
     * @param key 데이터의 key
     * @return key에 대응하는 데이터
     */
    protected Object getData(@NonNull String key) {
        return wrappedEntry.getData(key);
    }

    /**
     * {@link LogEntry}를 구성하는 데이터를 반환한다.
     *
     * @return {@link LogEntry}를 구성하는 데이터
     */
    Map<String, Object> getAllData() {
        return wrappedEntry.getAllData();
    }

    /**
     * {@link LogEntry} 를 생성할 때 사용하는 Builder이다.
     */
    public static final class Builder {
        /**
         * These defaults let build() succeed with no setter called: type NORMAL, level NONE and an
         * empty message.
         */
        private String logType = "NORMAL";
        private LogLevel logLevel = LogLevel.NONE;
        private String logMessage = "";
        /**
         * Stays null until a field is added, so an entry built without fields passes null to the
         * wrapped builder.
         */
        private Map<String, Object> userFields = null;
        /**
         * Chosen once when the Builder is created, so every entry built from the same Builder
         * shares this id unless it is set.
         */
        private String transactionId = UUID.randomUUID().toString();

        private Builder() {
        }

        public LogEntry build() {
            // The setters ignore null and empty values, so these checks can only fail if the
            // defaults above are changed.
            Validate.notNullOrEmpty(logType, "Log type cannot be null or empty.");
            Validate.notNull(logLevel, "Log level cannot be null.");
            Validate.notNull(logMessage, "Log message cannot be null.");
            Validate.notNullOrEmpty(transactionId, "Log transaction id cannot be null or empty.");

            return new LogEntry(com.cynovio.android.logger.LogEntry.newBuilder()
                    .setLogType(logType)
                    .setLogLevel(LegacyTypeConverter.convertLogLevel(logLevel))
                    .setLogMessage(logMessage)
                    .setTransactionId(transactionId)
                    .setUserFields(userFields)
                    .build());
        }

        /**
         * 로그의 Level을 변경한다.
         *
         * @param logLevel 변경된 로그 Level
         * @return Builder 생성자
         */
        public Builder setLogLevel(LogLevel logLevel) {
            // Null keeps the previous level instead of clearing it.
            if (logLevel != null) {
                this.logLevel = logLevel;
            }

            return this;
        }

        /**
         * 로그 메시지를 변경한다.
         *
         * @param logMessage 변경된 로그 메시지
         * @return Builder 생성자
         */
        public Builder setLogMessage(String logMessage) {
            if (logMessage != null) {
                this.logMessage = logMessage;
            }

            return this;
        }

        /**
         * 로그의 타입을 변경한다.
         *
         * @param logType 변경된 로그 타입
         * @return Builder 생성자
         */
        public Builder setLogType(String logType) {
            // Null or empty keeps the current type, so the type can never be reset to empty.
            if (logType != null && !logType.isEmpty()) {
                this.logType = logType;
            }

            return this;
        }

        /**
         * 로그의 식별 값을 변경한다.
         *
         * @param transactionId 변경된 로그의 식별 값
         * @return Builder 생성자
         */
        public Builder setTransactionId(String transactionId) {
            if (transactionId != null && !transactionId.isEmpty()) {
                this.transactionId = transactionId;
            }

            return this;
        }

        /**
         * 로그와 함께 별도로 기록하고 싶은 데이터를 추가한다.
         *
         * @param key   추가할 데이터의 key
         * @param value key에 대응하는 데이터
         * @return Builder 생성자
         */
        public Builder setUserField(String key, Object value) {
            // A pair with a null key or a null value is dropped silently. A repeated key
            // overwrites the earlier value.
            if (key != null && value != null) {
                if (userFields == null) {
                    userFields = new HashMap<>();
                }

                userFields.put(key, value);
            }

            return this;
        }

        /**
         * Merges into the fields already added instead of replacing them. A null or empty map is
         * ignored, but null values inside a map are copied as they are.
         */
        public Builder setUserFields(Map<String, Object> fields) {
            if (fields != null && !fields.isEmpty()) {
                if (userFields == null) {
                    userFields = new HashMap<>();
                }

                // Copies the entries, so later changes to the caller's map do not reach this
                // Builder.
                userFields.putAll(fields);
            }

            return this;
        }
    }
}
