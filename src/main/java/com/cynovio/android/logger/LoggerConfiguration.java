/*
 * Holds the three values a logger needs: the app key that names it and goes into each request, the
 * settings its filters read, and the zone whose collector it calls. Instances come only from
 * Builder, whose build checks every value, so the getters never return null.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.settings.LoggerSettings;
import com.cynovio.android.util.Validate;

/**
 * The app key, settings and service zone of a {@link Logger}.
 */
public class LoggerConfiguration {
    @NonNull
    private final String appKey;
    @NonNull
    private final LoggerSettings settings;
    @NonNull
    private final ServiceZone serviceZone;

    /**
     * Copies the builder's values at build time, so setter calls made on the builder afterwards do
     * not reach this configuration.
     */
    private LoggerConfiguration(@NonNull Builder builder) {
        appKey = builder.appKey;
        settings = builder.settings;
        serviceZone = builder.serviceZone;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * @return the app key
     * @deprecated Use {@link #getAppKey()}.
     */
    @Deprecated
    @NonNull
    public String getProjectKey() {
        return appKey;
    }

    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    @NonNull
    public LoggerSettings getSettings() {
        return settings;
    }

    /**
     * Builds a {@link LoggerConfiguration}; all three values are required.
     */
    public static class Builder {
        private String appKey;
        private LoggerSettings settings;
        private ServiceZone serviceZone;

        @NonNull
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        @NonNull
        public Builder setSettings(@NonNull LoggerSettings settings) {
            this.settings = settings;
            return this;
        }

        @NonNull
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        @NonNull
        public LoggerConfiguration build() {
            // The checks run in this order, so when several values are missing the app key's
            // message is the one thrown. Each failure is an IllegalArgumentException and no
            // configuration is made. The builder can be reused, and each call makes a new
            // configuration from its current values.
            Validate.notNullOrEmpty(appKey, "AppKey cannot be null or empty.");
            Validate.notNull(settings, "Logger settings cannot be null.");
            Validate.notNull(serviceZone, "Logger service zone cannot be null.");
            return new LoggerConfiguration(this);
        }
    }
}
