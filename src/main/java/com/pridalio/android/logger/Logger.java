package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.filter.LogFilter;

import java.util.Map;

/**
 * Toast Log & Crash 정보를 전송하는 기능을 정의하고 있다.
 *
 * @deprecated {@link com.cynovio.android.logger.LoggerManager}와 @{@link com.cynovio.android.logger.Logger} 를 대신 사용하세요.
 */
@Deprecated
public interface Logger {
    /**
     * Debug에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     */
    void debug(String logType, String logMessage);

    /**
     * Debug에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     * @param fields     로그와 함께 전송하고 싶은 추가 정보
     */
    void debug(String logType, String logMessage, Map<String, Object> fields);

    /**
     * Debug에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    void debug(String logType, String logMessage, Object... logArgs);

    /**
     * Error에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     */
    void error(String logType, String logMessage);

    /**
     * Error에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     * @param fields     로그와 함께 전송하고 싶은 추가 정보
     */
    void error(String logType, String logMessage, Map<String, Object> fields);

    /**
     * Error에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    void error(String logType, String logMessage, Object... logArgs);

    /**
     * Fatal에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     */
    void fatal(String logType, String logMessage);

    /**
     * Fatal에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     * @param fields     로그와 함께 전송하고 싶은 추가 정보
     */
    void fatal(String logType, String logMessage, Map<String, Object> fields);

    /**
     * Fatal에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    void fatal(String logType, String logMessage, Object... logArgs);

    /**
     * Info에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     */
    void info(String logType, String logMessage);

    /**
     * Info에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     * @param fields     로그와 함께 전송하고 싶은 추가 정보
     */
    void info(String logType, String logMessage, Map<String, Object> fields);

    /**
     * Info에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    void info(String logType, String logMessage, Object... logArgs);

    /**
     * 사용자가 생성한 로그를 전송한다.
     *
     * @param entry 전송할 로그 정보
     */
    void log(LogEntry entry);

    /**
     * 로그 전송 중 발생하는 이벤트를 받을 {@link LoggerListener} 등록한다.
     *
     * @param loggerListener 로그 전송 중 발생하는 이벤트를 받을 {@link LoggerListener}
     */
    void setListener(LoggerListener loggerListener);

    /**
     * 전송할 로그에 기록할 사용자 정보를 등록한다.
     *
     * @param key   사용자 데이터의 key
     * @param value 사용자 데이터의 데이터
     */
    void setUserField(String key, Object value);

    /**
     * Warning에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     */
    void warn(String logType, String logMessage);

    /**
     * Warning에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지
     * @param fields     로그와 함께 전송하고 싶은 추가 정보
     */
    void warn(String logType, String logMessage, Map<String, Object> fields);

    /**
     * Warning에 필요한 정보 중 사람이 이해할 수 있는 형태의 로그를 생성한다.
     *
     * @param logType    로그 타입
     * @param logMessage 로그 메시지 포멧 문자열
     * @param logArgs    로그 메시지 포멧 문자열에 대입할 변수
     */
    void warn(String logType, String logMessage, Object... logArgs);

    /**
     * A type nested in an interface is implicitly public and static. Each callback receives the
     * Logger that handled the entry together with the LogEntry, so one listener can serve several
     * loggers. onError carries the exception raised while sending, and onFilter carries the
     * LogFilter that stopped the entry. onSave fires before the entry is stored locally, and
     * onSuccess fires after a send succeeds.
     */
    interface LoggerListener {
        /**
         * 로그 전송 중 발생한 에러를 저장하거나 전송 중지에 대한 이벤트를 받아 후속조치를 취할수 있도록 구성한다.
         *
         * @param logger 로그 전송 Logger
         * @param log    전송 요청한 {@link LogEntry}
         * @param e      로그 전송 중 발생한 예외
         */
        void onError(@NonNull Logger logger, @NonNull LogEntry log, @NonNull Exception e);

        /**
         * 로그 전송 정책에 따라 전송 하지 않는 경우의 이벤트를 받아 후속조치를 취할수 있도록 구성한다.
         *
         * @param logger 로그 전송 Logger
         * @param log    전송 요청한 {@link LogEntry}
         * @param filter 로그 전송 중지 사유
         */
        void onFilter(@NonNull Logger logger, @NonNull LogEntry log, @NonNull LogFilter filter);

        /**
         * 로그 전송 정책에 따라 로컬 저장소에 저장하기 이전에 받는 이벤트 처리.
         *
         * @param logger 로그 전송 Logger
         * @param log    전송 요청한 {@link LogEntry}
         */
        void onSave(@NonNull Logger logger, @NonNull LogEntry log);

        /**
         * 로그 전송에 성공한후 성공 결과를 받는 listener
         *
         * @param logger 로그 전송 Logger
         * @param log    전송 요청한 {@link LogEntry}
         */
        void onSuccess(@NonNull Logger logger, @NonNull LogEntry log);
    }
}
