package com.pridalio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.CynoVioLogger;
import com.pridalio.android.crash.CrashDataAdapter;
import com.pridalio.android.crash.ExceptionLog;

import java.util.Map;

/**
 * Logger 로그 데이터 전송시 필요한 기능을 제공하는 클래스이다.
 *
 * @deprecated {@link CynoVioLogger} 를 대신 사용하세요.
 */
@Deprecated
public final class ToastLogger {
    /**
     * Static methods only, so this class is never instantiated.
     */
    private ToastLogger() {
    }

    /**
     * {@link LogLevel#DEBUG} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    public static void debug(@NonNull String logMessage, @Nullable Object... logArgs) {
        // String.format runs before anything is sent, so a bad pattern throws to the caller and
        // nothing is logged. A literal percent sign must be written as %% here, while the
        // single-argument overload sends the text unchanged. A Map as the second argument selects
        // the fields overload, because Java prefers overloads without varargs.
        record(LogLevel.DEBUG, String.format(logMessage, logArgs), null);
    }

    /**
     * {@link LogLevel#ERROR} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    public static void error(@NonNull String logMessage, @Nullable Object... logArgs) {
        record(LogLevel.ERROR, String.format(logMessage, logArgs), null);
    }

    /**
     * {@link LogLevel#FATAL} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    public static void fatal(@NonNull String logMessage, @Nullable Object... logArgs) {
        record(LogLevel.FATAL, String.format(logMessage, logArgs), null);
    }

    /**
     * {@link LogLevel#INFO} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    public static void info(@NonNull String logMessage, @Nullable Object... logArgs) {
        record(LogLevel.INFO, String.format(logMessage, logArgs), null);
    }

    /**
     * {@link CynoVioLogger}의 로깅 및 비정상 종료 리포팅 기능을 초기화한다.
     *
     * @param configuration 초기화 설정
     */
    public static synchronized void initialize(@NonNull ToastLoggerConfiguration configuration) {
        // initialize and isInitialized share the class lock. The logging methods are not
        // synchronized.
        CynoVioLogger.initialize(ModelConverter.convert(configuration));
    }

    /**
     * {@link CynoVioLogger}의가 초기화되었는지 반환한다.
     *
     * @return {@link CynoVioLogger}의가 초기화되었는지 여부
     */
    public static synchronized boolean isInitialized() {
        return CynoVioLogger.isInitialized();
    }

    /**
     * Logger 로그 인스턴스 정보를 이용해 로그를 전송한다.
     *
     * @param log 전송할 로그 정보
     */
    public static void log(@NonNull LogEntry log) {
        CynoVioLogger.log(ModelConverter.convert(log));
    }

    /**
     * 에러 정보를 분석하여 리포팅한다.
     *
     * @param message 예외와 함께 기록할 추가 메시지
     * @param e       예외 정보
     */
    public static void report(@NonNull String message, @NonNull Throwable e) {
        // Same as the three-argument overload with no extra data.
        report(message, e, null);
    }

    /**
     * {@link CrashDataAdapter CrashDataAdapter} 를 설정한다.
     *
     * @param adapter Crash 사용자 정의 필드를 반환하는 {@link CrashDataAdapter}
     */
    public static void setCrashDataAdapter(@Nullable CrashDataAdapter adapter) {
        // Null is passed through to clear the adapter. Otherwise the wrapper asks the given
        // adapter on every call, so later changes in its data are seen.
        CynoVioLogger.setCrashDataAdapter(adapter == null ? null
                : new com.cynovio.android.crash.CrashDataAdapter() {
            @Override
            public Map<String, Object> getUserFields() {
                return adapter.getUserFields();
            }
        });
    }

    /**
     * 로그 전송 중 발생하는 이벤트를 받을 {@link ToastLoggerListener}를 설정한다.
     *
     * @param listener 로그 전송 중 발생하는 이벤트를 받을 {@link ToastLoggerListener}
     */
    public static void setLoggerListener(@Nullable ToastLoggerListener listener) {
        // Null is passed through as null instead of being converted.
        CynoVioLogger.setLoggerListener(listener == null ? null : ModelConverter.convert(listener));
    }

    /**
     * 전달할 로그에 기록할 사용자 정보를 등록한다.
     *
     * @param key   사용자 데이터의 key
     * @param value key에 해당하는 사용자 데이터
     */
    public static void setUserField(@NonNull String key, @Nullable Object value) {
        CynoVioLogger.setUserField(key, value);
    }

    /**
     * {@link ExceptionLog} 정보를 {@link CynoVioLogger}를 통해 리포팅한다.
     *
     * @param log {@link ExceptionLog} 정보
     */
    public static void report(@NonNull ExceptionLog log) {
        // Passed to CynoVioLogger as is, without conversion.
        CynoVioLogger.report(log);
    }

    /**
     * {@link LogLevel#WARN} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    public static void warn(@NonNull String logMessage, @Nullable Object... logArgs) {
        record(LogLevel.WARN, String.format(logMessage, logArgs), null);
    }

    /**
     * {@link LogLevel#DEBUG} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     */
    public static void debug(@NonNull String logMessage) {
        record(LogLevel.DEBUG, logMessage, null);
    }

    /**
     * {@link LogLevel#ERROR} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     */
    public static void error(@NonNull String logMessage) {
        record(LogLevel.ERROR, logMessage, null);
    }

    /**
     * {@link LogLevel#FATAL} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     */
    public static void fatal(@NonNull String logMessage) {
        record(LogLevel.FATAL, logMessage, null);
    }

    /**
     * {@link LogLevel#INFO} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     */
    public static void info(@NonNull String logMessage) {
        record(LogLevel.INFO, logMessage, null);
    }

    /**
     * 에러 정보를 분석하여 리포팅한다.
     *
     * @param message   예외와 함께 기록할 추가 메시지
     * @param e         예외 정보
     * @param extraData 예외와 함께 기록할 추가 데이터
     */
    public static void report(@NonNull String message, @NonNull Throwable e, @Nullable Map<String, Object> extraData) {
        CynoVioLogger.report(message, e, extraData);
    }

    /**
     * {@link LogLevel#WARN} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     */
    public static void warn(@NonNull String logMessage) {
        record(LogLevel.WARN, logMessage, null);
    }

    /**
     * {@link LogLevel#DEBUG} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     * @param fields     로그와 함께 별도록 기록하고 싶은 데이터
     */
    public static void debug(@NonNull String logMessage, @Nullable Map<String, Object> fields) {
        record(LogLevel.DEBUG, logMessage, fields);
    }

    /**
     * {@link LogLevel#ERROR} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     * @param fields     로그와 함께 별도록 기록하고 싶은 데이터
     */
    public static void error(@NonNull String logMessage, @Nullable Map<String, Object> fields) {
        record(LogLevel.ERROR, logMessage, fields);
    }

    /**
     * {@link LogLevel#FATAL} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     * @param fields     로그와 함께 별도록 기록하고 싶은 데이터
     */
    public static void fatal(@NonNull String logMessage, @Nullable Map<String, Object> fields) {
        record(LogLevel.FATAL, logMessage, fields);
    }

    /**
     * {@link LogLevel#INFO} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     * @param fields     로그와 함께 별도록 기록하고 싶은 데이터
     */
    public static void info(@NonNull String logMessage, @Nullable Map<String, Object> fields) {
        record(LogLevel.INFO, logMessage, fields);
    }

    /**
     * {@link LogLevel#WARN} 우선순위의 로그 메시지를 전송한다.
     *
     * @param logMessage 전송할 로그 메시지
     * @param fields     로그와 함께 별도록 기록하고 싶은 데이터
     */
    public static void warn(@NonNull String logMessage, @Nullable Map<String, Object> fields) {
        record(LogLevel.WARN, logMessage, fields);
    }

    /**
     * 로그 메시지를 전송한다.
     *
     * @param logLevel   로그 메시지 우선 순위
     * @param logMessage 전송할 로그 메시지
     * @param fields     로그와 함께 별도록 기록하고 싶은 데이터
     */
    private static void record(@NonNull LogLevel logLevel, @NonNull String logMessage, @Nullable Map<String, Object> fields) {
        // Each call uses a new Builder, so each log gets its own random transaction id. A null
        // message is ignored by the Builder, so the entry is sent with an empty message. Null
        // fields add no user data.
        log(LogEntry.newBuilder()
                .setLogLevel(logLevel)
                .setLogType("NORMAL")
                .setLogMessage(logMessage)
                .setUserFields(fields)
                .build());
    }
}
