package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The data of a log entry, all kept in one map: the create time, level, type, message, transaction
 * ID, the user fields (a map under {@link #USER_FIELDS}) and any data that {@link #setData} adds.
 * The map is what is sent to the log collector.
 */
public class LogData {
    static final String CREATE_TIME = "createTime";
    static final String LOG_LEVEL = "logLevel";
    static final String LOG_TYPE = "logType";
    static final String LOG_MESSAGE = "logMessage";
    static final String TRANSACTION_ID = "transactionId";
    static final String USER_FIELDS = "userFields";

    @NonNull
    private final Map<String, Object> data;

    /**
     * @param data the map that holds the entry's data; it is used, not copied
     */
    protected LogData(@NonNull Map<String, Object> data) {
        this.data = data;
    }

    public long getCreateTime() {
        return (Long) data.get(CREATE_TIME);
    }

    @NonNull
    public LogLevel getLogLevel() {
        return LogLevel.valueOf((String) data.get(LOG_LEVEL));
    }

    @Nullable
    public String getLogMessage() {
        return (String) data.get(LOG_MESSAGE);
    }

    @Nullable
    public String getLogType() {
        return (String) data.get(LOG_TYPE);
    }

    @Nullable
    public String getTransactionId() {
        return (String) data.get(TRANSACTION_ID);
    }

    @Nullable
    public Object getUserField(String key) {
        Map<String, Object> fields = getUserFields();
        return fields == null ? null : fields.get(key);
    }

    /**
     * @return the user fields, or null when none was set
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public Map<String, Object> getUserFields() {
        return (Map<String, Object>) data.get(USER_FIELDS);
    }

    public void setUserField(String key, Object value) {
        Map<String, Object> fields = getUserFields();
        if (fields == null) {
            fields = new HashMap<>();
            data.put(USER_FIELDS, fields);
        }
        fields.put(key, value);
    }

    /**
     * Adds the given fields to those already set. Null adds nothing.
     */
    public void setUserFields(@Nullable Map<String, Object> fields) {
        if (fields != null) {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                setUserField(field.getKey(), field.getValue());
            }
        }
    }

    public void setData(@NonNull String key, @Nullable Object value) {
        data.put(key, value);
    }

    @Nullable
    public Object getData(@NonNull String key) {
        return data.get(key);
    }

    /**
     * @return the map that holds all of the entry's data (not a copy)
     */
    @NonNull
    public Map<String, Object> getAllData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return data.toString();
    }
}
