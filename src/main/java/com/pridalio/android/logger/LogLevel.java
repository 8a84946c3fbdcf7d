package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 전송할 로그 데이터의 우선순위를 등급을 나타내는 클래스입니다.
 *
 * @deprecated {@link com.cynovio.android.logger.LogLevel} 를 대신 사용하세요.
 */
@Deprecated
public class LogLevel {
    /**
     * Keyed by the wrapped level's name. toLevel and valueOf look up the uppercased argument.
     */
    private static final ConcurrentMap<String, LogLevel> levelRegistry = new ConcurrentHashMap<>();

    // Debug 용도로 사용하는 log의 우선순위
    public static final LogLevel DEBUG = new LogLevel(com.cynovio.android.logger.LogLevel.DEBUG);
    // 시스템의 상태가 변경되었음을 알리기 위한 로그의 우선순위라는 의미
    public static final LogLevel INFO = new LogLevel(com.cynovio.android.logger.LogLevel.INFO);
    // 시스템에 오류는 아니지만 주목할만 점이 발생하였음을 알릴 때 사용하며 일반적인 정보를 기록하는용도로 사용
    public static final LogLevel WARN = new LogLevel(com.cynovio.android.logger.LogLevel.WARN);
    // 오류가 발생하였으나 시스템을 운영하는데 문제없는 상태를 표시하기 위한 우선순위
    public static final LogLevel ERROR = new LogLevel(com.cynovio.android.logger.LogLevel.ERROR);
    // 시스템 운영에 큰 위험이 있거나 장애 상활으로 별도의 조치가 필요한 경우에 대한 우선순위를 표현
    public static final LogLevel FATAL = new LogLevel(com.cynovio.android.logger.LogLevel.FATAL);
    // No logs.
    public static final LogLevel NONE = new LogLevel(com.cynovio.android.logger.LogLevel.NONE);

    private final String levelName;
    private final int priorityValue;

    /**
     * Name and priority are copied once from the wrapped level. A second level with the same name
     * throws IllegalStateException during class initialization.
     */
    private LogLevel(@NonNull com.cynovio.android.logger.LogLevel wrappedLevel) {
        levelName = wrappedLevel.name();
        priorityValue = wrappedLevel.priority();

        if (levelRegistry.putIfAbsent(wrappedLevel.name(), this) != null) {
            throw new IllegalStateException("Level " + wrappedLevel.name() + " has already benn defined.");
        }
    }

    /**
     * 대소문자를 구분없이 레벨 이름 문자열과 실제 객체인 {@link LogLevel} 을 연결한다.
     *
     * @param levelName    로그 레벨 이름 문자열
     * @param defaultLevel {@link LogLevel}
     * @return 로그 레벨 이름 문자열에 해당하는 {@link LogLevel}, 없는경우 defaultLevel을 반환
     */
    @NonNull
    public static LogLevel toLevel(@NonNull String levelName, @NonNull LogLevel defaultLevel) {
        // An unknown name falls back to defaultLevel instead of throwing, unlike valueOf.
        LogLevel level = levelRegistry.get(levelName.toUpperCase());

        if (level == null) {
            return defaultLevel;
        }

        return level;
    }

    /**
     * 대소문자를 구분 없이 문자열 값을 통해 {@link LogLevel}을 조회한다.
     *
     * @param levelName 로그 레벨 이름 문자열
     * @return 로그 레벨 이름 문자열에 해당하는 {@link LogLevel}, 없는경우 Exception
     */
    @NonNull
    public static LogLevel valueOf(@NonNull String levelName) {
        LogLevel level = levelRegistry.get(levelName.toUpperCase());

        if (level == null) {
            throw new IllegalArgumentException("Unknown level constant [" + levelName + "].");
        }

        return level;
    }

    /**
     * Registry에 등록된 모든 Level 값을 반환한다.
     *
     * @return LogLevel들이 설정된 배열
     */
    public static LogLevel[] values() {
        // Array order follows ConcurrentHashMap iteration, not priority, so callers must not rely
        // on it.
        Collection<LogLevel> logLevelCollection = levelRegistry.values();
        return logLevelCollection.toArray(new LogLevel[logLevelCollection.size()]);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        if (this == o) {
            return true;
        }

        LogLevel level = (LogLevel) o;

        // Compares priority as well as name, while hashCode uses only the name. Equal levels still
        // hash alike.
        return levelName.equals(level.levelName) && (priorityValue == level.priorityValue);
    }

    @Override
    public int hashCode() {
        return levelName.hashCode();
    }

    /**
     * 입력받은 로그 우선순위 보다 현재 우선순위가 낮은지 확인한다.
     *
     * @param logLevel 비교할 {@link LogLevel}
     * @return 낮으면 트루 같거나 높으면 false 반환
     */
    public boolean isLessPriorityThan(@NonNull LogLevel logLevel) {
        // Both comparisons are strict. A level compared with itself gives false from
        // isLessPriorityThan and from isMorePriorityThan.
        return priorityValue < logLevel.priorityValue;
    }

    /**
     * 입력받은 로그 우선순위 보다 현재 우선순위가 높은지 확인한다.
     *
     * @param logLevel 비교할 {@link LogLevel}
     * @return 높으면 트루 같거나 낮으면 false 반환
     */
    public boolean isMorePriorityThan(@NonNull LogLevel logLevel) {
        return priorityValue > logLevel.priorityValue;
    }

    /**
     * 설정한 로그 우선순위의 이름 문자열을 반환한다.
     *
     * @return 로그 우선순위 이름 문자열
     */
    public String name() {
        return levelName;
    }

    /**
     * 설정한 로그 우선순위 레벨값을 반환한다.
     *
     * @return 로그 우선순위 레벨값
     */
    public int priority() {
        return priorityValue;
    }

    @Override
    public String toString() {
        return levelName;
    }
}
