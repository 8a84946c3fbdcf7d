package com.pridalio.android.logger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.util.Validate;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.settings.DefaultSettings;
import com.pridalio.android.logger.settings.LoggerSettings;

import ttba.LegacyTypeConverter;

/**
 * {@link Logger} 를 생성할 때 필요한 설정을 저장하는 클래스이다.
 *
 * @deprecated {@link com.cynovio.android.logger.LoggerConfiguration} 을 대신 사용하세요.
 */
@Deprecated
public class LoggerConfiguration {
    /**
     * Holds every value. The getters convert the delegate's values back to the legacy types on
     * each call.
     */
    @NonNull
    private final com.cynovio.android.logger.LoggerConfiguration delegate;

    /**
     * {@link LoggerConfiguration}을 생성하기 위한 Builder 클래스이다.
     */
    public static class Builder {
        private String appKey;
        /**
         * With these defaults only the app key has to be set before build.
         */
        private LoggerSettings settings = new DefaultSettings();
        private ServiceZone serviceZone = ServiceZone.REAL;

        public LoggerConfiguration build() {
            // The setters ignore null and empty input, so the app key is the only value that can
            // still be missing here.
            Validate.notNullOrEmpty(appKey, "AppKey cannot be null or empty.");
            Validate.notNull(settings, "Logger settings cannot be null.");
            Validate.notNull(serviceZone, "Logger service zone cannot be null.");

            return new LoggerConfiguration(new com.cynovio.android.logger.LoggerConfiguration.Builder()
                    .setAppKey(appKey)
                    .setSettings(ModelConverter.convert(settings))
                    .setServiceZone(LegacyTypeConverter.convertServiceZone(serviceZone))
                    .build());
        }

        /**
         * Null or empty keeps the previous key. setAppKey and setProjectKey write the same field,
         * so the last call wins.
         */
        public Builder setAppKey(String appKey) {
            if (!TextUtils.isEmpty(appKey)) {
                this.appKey = appKey;
            }

            return this;
        }

        /**
         * Sets appKey. Deprecated. use {@link Builder#setAppKey(String)}.
         *
         * @param projectKey app Identifier key
         * @return Builder object
         */
        @Deprecated
        public Builder setProjectKey(String projectKey) {
            if (!TextUtils.isEmpty(projectKey)) {
                this.appKey = projectKey;
            }

            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            if (serviceZone != null) {
                this.serviceZone = serviceZone;
            }

            return this;
        }

        public Builder setSettings(LoggerSettings loggerSettings) {
            if (loggerSettings != null) {
                this.settings = loggerSettings;
            }

            return this;
        }
    }

    /**
     * Gets appKey.
     *
     * @return appKey
     */
    public String getAppKey() {
        return delegate.getAppKey();
    }

    /**
     * Gets projectKey. Deprecated. use {@link LoggerConfiguration#getAppKey()}.
     *
     * @return projectKey
     */
    @Deprecated
    public String getProjectKey() {
        return delegate.getProjectKey();
    }

    /**
     * Gets service zone. A service zone for server where logs have to send.
     *
     * @return service zone
     */
    public ServiceZone getServiceZone() {
        return LegacyTypeConverter.convertServiceZone(delegate.getServiceZone());
    }

    /**
     * Gets log settings.
     *
     * @return An instance of class {@link LoggerSettings} containing the settings information is returned.
     */
    public LoggerSettings getSettings() {
        return ModelConverter.convert(delegate.getSettings());
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private LoggerConfiguration(@NonNull com.cynovio.android.logger.LoggerConfiguration delegate) {
        this.delegate = delegate;
    }
}
