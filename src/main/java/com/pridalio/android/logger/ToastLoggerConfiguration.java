package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.CynoVioLoggerConfiguration;
import com.cynovio.android.util.Validate;
import com.pridalio.android.ServiceZone;

import ttba.LegacyTypeConverter;

/**
 * {@link com.cynovio.android.logger.CynoVioLogger}를 초기화할 때 필요한 설정을 저장하는 클래스이다.
 *
 * @deprecated {@link CynoVioLoggerConfiguration} 을 대신 사용하세요.
 */
@Deprecated
public class ToastLoggerConfiguration {
    /**
     * Holds every value. Getters convert the zone back to the legacy type on each call.
     */
    @NonNull
    private final CynoVioLoggerConfiguration delegate;

    /**
     * {@link ToastLoggerConfiguration}을 구성하는 데이터를 생성하기 위한 Builder 생성자를 생성하고 반환한다.
     *
     * @param projectKey Toast Logger에서 발급한 Project Key
     * @return 설명자를 생성하기 위한 Builder
     */
    @NonNull
    public static Builder newBuilder(@NonNull String projectKey) {
        // Writes the same field as setAppKey, so a later setAppKey call replaces this key.
        return new Builder().setProjectKey(projectKey);
    }

    /**
     * 전송 설정 및 전송 필터링 설정 자동 구성을 위한 프로젝트 정보를 반환한다.
     *
     * @return 프로젝트 정보
     */
    @NonNull
    public String getAppKey() {
        return delegate.getAppKey();
    }

    /**
     * 전송 설정 및 전송 필터링 설정 자동 구성을 위한 프로젝트 정보를 반환한다.
     *
     * @return 프로젝트 정보
     * @deprecated {@link #getAppKey}
     */
    @Deprecated
    @NonNull
    public String getProjectKey() {
        return delegate.getProjectKey();
    }

    /**
     * 로그를 전송할 서버에 대한 Zone 정보를 반환한다.
     *
     * @return 서비스 Zone
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return LegacyTypeConverter.convertServiceZone(delegate.getServiceZone());
    }

    /**
     * Crash 정보의 자동 수집 기능 활성화 여부를 반환한다.
     *
     * @return 자동 수집 기능 활성화 여부
     */
    public boolean isEnabledCrashReporter() {
        return delegate.isEnabledCrashReporter();
    }

    private ToastLoggerConfiguration(@NonNull CynoVioLoggerConfiguration delegate) {
        this.delegate = delegate;
    }

    /**
     * {@link ToastLoggerConfiguration}을 구성하는 데이터를 생성하기 위한 Builder 생성자를 생성하고 반환한다.
     *
     * @return 설명자를 생성하기 위한 Builder
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link ToastLoggerConfiguration}을 구성하는 데이터를 생성하기 위한 Builder 클래스이다.
     */
    public static class Builder {
        private String appKey;
        /**
         * The zone defaults to REAL and crash reporting is on by default. The app key has no
         * default, so build fails until one is set.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;
        private boolean enableCrashReporter = true;

        /**
         * {@link ToastLoggerConfiguration}을 생성한다.
         *
         * @return 설정을 보유하고 있는 새로운 {@link ToastLoggerConfiguration}
         */
        @NonNull
        public ToastLoggerConfiguration build() {
            // Unlike the LoggerConfiguration builder, the setters here store null or empty values
            // as given. These checks are where such values are rejected.
            Validate.notNullOrEmpty(appKey, "AppKey cannot be null or empty.");
            Validate.notNull(serviceZone, "Logger service zone cannot be null.");

            return new ToastLoggerConfiguration(CynoVioLoggerConfiguration.newBuilder()
                    .setAppKey(appKey)
                    .setServiceZone(LegacyTypeConverter.convertServiceZone(serviceZone))
                    .setEnabledCrashReporter(enableCrashReporter)
                    .build());
        }

        /**
         * 프로젝트를 식별하기 위한 App Key을 설정한다.
         *
         * @param appKey Toast Logger에서 발급한 App Key
         * @return Builder 생성자
         */
        public Builder setAppKey(@NonNull String appKey) {
            // Overwrites without checks. The last call to setAppKey or setProjectKey wins.
            this.appKey = appKey;
            return this;
        }

        /**
         * Crash 정보의 자동 수집 기능 활성화 여부를 설정한다.
         *
         * @param enabled 자동 수집 기능 활성화 여부를 설정
         * @return Builder 생성자
         */
        @NonNull
        public Builder setEnabledCrashReporter(boolean enabled) {
            this.enableCrashReporter = enabled;
            return this;
        }

        /**
         * Sets Project Key.
         *
         * @param projectKey 설정한 Project Key
         * @return Builder
         * @deprecated {@link #setAppKey}
         */
        @Deprecated
        @NonNull
        public Builder setProjectKey(@NonNull String projectKey) {
            this.appKey = projectKey;
            return this;
        }

        /**
         * 로그를 전송할 서버에 대한 Zone 정보를 설정한다.
         *
         * @param serviceZone 서버의 Zone 정보
         * @return Builder 생성자
         */
        @NonNull
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Private, so builders come only from the two newBuilder methods.
         */
        private Builder() {
        }
    }
}
