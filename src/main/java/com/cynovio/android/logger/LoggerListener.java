package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.filter.LogFilter;

/**
 * Hears what became of each entry that a {@link Logger} was given. Called on the logger's worker
 * thread.
 */
public interface LoggerListener {
    /**
     * The collector received the entry.
     */
    void onSuccess(@NonNull Logger logger, @NonNull LogEntry log);

    /**
     * A filter of the logger's settings stopped the entry; it is not sent.
     */
    void onFilter(@NonNull Logger logger, @NonNull LogEntry log, @NonNull LogFilter filter);

    /**
     * The entry could not be sent and is kept, to be sent again with the next send.
     */
    void onSave(@NonNull Logger logger, @NonNull LogEntry log);

    /**
     * Sending the entry failed.
     */
    void onError(@NonNull Logger logger, @NonNull LogEntry log, @NonNull Exception e);
}
