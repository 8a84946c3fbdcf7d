package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.filter.LogFilter;

/**
 * 로그 전송 중 발생하는 이벤트에 대한 처리를 위한 listener 정의
 *
 * @deprecated {@link com.cynovio.android.logger.CynoVioLogger}의 listener를 대신 사용하세요.
 */
@Deprecated
public interface ToastLoggerListener {
    /**
     * 로그 전송 중 발생한 에러를 저장하거나 전송 중지에 대한 이벤트를 받아 후속조치를 취할수 있도록 구성한다.
     *
     * @param entry 전송요청한 {@link LogEntry}
     * @param e     로그 전송 중 발생한 예외
     */
    void onError(@NonNull LogEntry entry, @NonNull Exception e);

    /**
     * 로그 전송 정책에 따라 전송 하지 않는 경우의 이벤트를 받아 후속조치를 취할수 있도록 구성한다.
     *
     * @param entry  전송요청한 {@link LogEntry}
     * @param filter 로그 전송 중지 사유
     */
    void onFilter(@NonNull LogEntry entry, @NonNull LogFilter filter);

    /**
     * 로그 전송 정책에 따라 로컬 저장소에 저장하기 이전에 받는 이벤트 처리.
     *
     * @param entry 전송요청한 {@link LogEntry}
     */
    void onSave(@NonNull LogEntry entry);

    /**
     * 로그 전송에 성공한후 성공 결과를 받는 listener
     *
     * @param entry 전송요청한 {@link LogEntry}
     */
    void onSuccess(@NonNull LogEntry entry);
}
