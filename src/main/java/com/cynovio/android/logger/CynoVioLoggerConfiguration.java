/*
 * Holds the app key, service zone and crash-reporter switch that CynoVioLogger.initialize reads:
 * initialize builds its logger from the key and zone, and installs its crash handler only when the
 * switch is on. Instances come only from Builder.build, which checks the key and zone through
 * Validate before the private constructor takes them.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.Validate;

/**
 * The settings that {@link CynoVioLogger#initialize} takes.
 */
public class CynoVioLoggerConfiguration {
    @NonNull
    private final String appKey;
    @NonNull
    private final ServiceZone serviceZone;
    private final boolean enabledCrashReporter;

    private CynoVioLoggerConfiguration(@NonNull Builder builder) {
        appKey = builder.appKey;
        serviceZone = builder.serviceZone;
        // The builder's values are copied here, so setting them again on the same builder later
        // does not change a configuration already built.
        enabledCrashReporter = builder.enabledCrashReporter;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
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
        // Returns the same field as getAppKey.
        return appKey;
    }

    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * @return whether uncaught exceptions are reported
     */
    public boolean isEnabledCrashReporter() {
        return enabledCrashReporter;
    }

    /**
     * Builds a {@link CynoVioLoggerConfiguration}. The zone defaults to REAL, and the crash
     * reporter is on by default.
     */
    public static class Builder {
        private String appKey;
        /**
         * Starts at REAL; passing null to setServiceZone replaces this default, and build then
         * checks it before construction.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;
        private boolean enabledCrashReporter = true;

        private Builder() {
        }

        @NonNull
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        @NonNull
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        @NonNull
        public Builder setEnabledCrashReporter(boolean enabled) {
            this.enabledCrashReporter = enabled;
            return this;
        }

        @NonNull
        public CynoVioLoggerConfiguration build() {
            Validate.notNullOrEmpty(appKey, "AppKey cannot be null or empty.");
            Validate.notNull(serviceZone, "Logger service zone cannot be null.");
            return new CynoVioLoggerConfiguration(this);
        }
    }
}
