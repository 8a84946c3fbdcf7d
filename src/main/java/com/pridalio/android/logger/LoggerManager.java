package com.pridalio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * {@link Logger}를 생성하는 클래스
 *
 * @deprecated {@link com.cynovio.android.logger.LoggerManager} 를 대신 사용하세요.
 */
@Deprecated
public final class LoggerManager {
    /**
     * Obtained once when this wrapper is created, and every method forwards to it.
     */
    private final com.cynovio.android.logger.LoggerManager delegate = com.cynovio.android.logger.LoggerManager.getInstance();

    private LoggerManager() {
    }

    public static LoggerManager getInstance() {
        return LoggerManager.InstanceHolder.instance;
    }

    /**
     * name에 해당하는 등록되어 있는 Logger의 객체를 반환한다.
     *
     * @param name {@link Logger}를 구분하는 이름
     * @return name에 해당하는 {@link Logger}
     */
    @NonNull
    public synchronized Logger getLogger(@NonNull String name) {
        // These methods lock only this wrapper. Code that uses the delegate directly does not take
        // this lock.
        return ModelConverter.convert(delegate.getLogger(name));
    }

    /**
     * name에 해당하는 Logger가 이미 생성되었는지 확인한다.
     *
     * @param name {@link Logger}를 구분하는 이름
     * @return true = logger 생성 되어 있음, false = logger 생성 되지 않음
     */
    public synchronized boolean hasLogger(@NonNull String name) {
        return delegate.hasLogger(name);
    }

    /**
     * 전달받은 설정에 따른 {@link Logger}를 생성하고 반환한다.
     *
     * @param context Logger를 생성할 때 사용할 Context
     * @param config  Logger를 생성할 때 사용할 설정
     * @return 설정에 따라 생성된 {@link Logger}
     */
    public synchronized Logger newLogger(@NonNull Context context, @NonNull LoggerConfiguration config) {
        return ModelConverter.convert(delegate.newLogger(context, ModelConverter.convert(config)));
    }

    /**
     * on-request initialization holder 클래스.
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call. Class initialization makes this lazy creation
         * thread-safe without locking.
         */
        private static final LoggerManager instance = new LoggerManager();
    }
}
