package com.cynovio.android.logger;

/**
 * The priority of a log entry, from DEBUG (lowest) to NONE (highest, no logs).
 */
public enum LogLevel {
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    FATAL(5),
    NONE(6);

    private final int priorityValue;

    LogLevel(int priorityValue) {
        this.priorityValue = priorityValue;
    }

    /**
     * @return the priority; a higher value is a higher priority
     */
    public int priority() {
        return priorityValue;
    }
}
