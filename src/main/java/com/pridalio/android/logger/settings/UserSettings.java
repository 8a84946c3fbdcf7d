package com.pridalio.android.logger.settings;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogLevel;

import java.util.List;

import ttba.LegacyTypeConverter;

/**
 * CynoVioLogger 에서 사용하는 설정값을 관리하는 역할을 합니다.
 *
 * @deprecated {@link com.cynovio.android.logger.settings.UserSettings} 으로 대체되었습니다.
 * @see com.cynovio.android.logger.settings.UserSettings
 */
@Deprecated
public class UserSettings implements LoggerSettings {
    /**
     * This is set once by the constructor and never replaced. Every getter and update call
     * delegates to it.
     */
    private final com.cynovio.android.logger.settings.UserSettings settings;

    /**
     * 설정을 생성하기 위한 빌더를 생성합니다.
     * @return 설정 Builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The constructor is private, so instances come only from Builder.build, after the log level
     * and expire time have been normalized there.
     */
    private UserSettings(final com.cynovio.android.logger.settings.UserSettings settings) {
        this.settings = settings;
    }

    /**
     * 설정을 업데이트 합니다.
     *
     * @param context      Context
     * @param apiVersion   서버 API 버전
     * @param serviceZone  서비스 존
     * @param appKey       앱 식별 키
     */
    @Override
    public void update(@NonNull final Context context, @NonNull final ApiVersion apiVersion, @NonNull final ServiceZone serviceZone, @NonNull final String appKey) {
        settings.update(context, LegacyTypeConverter.convertApiVersion(apiVersion), LegacyTypeConverter.convertServiceZone(serviceZone), appKey);
    }

    @Override
    public String getApiVersion() {
        return settings.getApiVersion();
    }

    @Override
    public String getName() {
        return settings.getName();
    }

    @Override
    public boolean isEnabledNormalLog() {
        return settings.isEnabledNormalLog();
    }

    @Override
    public boolean isEnabledSessionLog() {
        return settings.isEnabledSessionLog();
    }

    @Override
    public boolean isEnabledCrashLog() {
        return settings.isEnabledCrashLog();
    }

    @Override
    public boolean isEnabledLogLevelFilter() {
        return settings.isEnabledLogLevelFilter();
    }

    @Override
    public boolean isEnabledLogTypeFilter() {
        return settings.isEnabledLogTypeFilter();
    }

    @Override
    public boolean isEnabledDuplicateLogFilter() {
        return settings.isEnabledDuplicateLogFilter();
    }

    @Override
    public LogLevel getFilterLogLevel() {
        return LegacyTypeConverter.convertLogLevel(settings.getFilterLogLevel());
    }

    @Override
    public List<String> getFilterLogTypes() {
        return settings.getFilterLogTypes();
    }

    @Override
    public long getDuplicateLogExpireTime() {
        return settings.getDuplicateLogExpireTime();
    }

    @Override
    public boolean isEnabledNetworkInsights() {
        return settings.isEnabledNetworkInsights();
    }

    @Override
    public List<String> getNetworkInsightsUrls() {
        return settings.getNetworkInsightsUrls();
    }

    /**
     * 로컬 설정 정보를 생성하기 위한 빌더 클래스입니다.
     */
    public static class Builder {
        /**
         * Each field starts from the LoggerSettings defaults, and an unset field keeps its
         * default. For example, the filter level stays WARN, the expire time stays 2, and both
         * lists stay null.
         */
        private boolean normalLogEnabled = LoggerSettings.DEFAULT_ENABLED_NORMAL_LOG;
        private boolean sessionLogEnabled = LoggerSettings.DEFAULT_ENABLED_SESSION_LOG;
        private boolean crashLogEnabled = LoggerSettings.DEFAULT_ENABLED_CRASH_LOG;
        private boolean logLevelFilterEnabled = LoggerSettings.DEFAULT_ENABLED_LOG_LEVEL_FILTER;
        private boolean logTypeFilterEnabled = LoggerSettings.DEFAULT_ENABLED_LOG_TYPE_FILTER;
        private boolean duplicateLogFilterEnabled = LoggerSettings.DEFAULT_ENABLED_DUPLICATE_LOG_FILTER;
        private LogLevel filterLogLevel = LoggerSettings.DEFAULT_FILTER_LOG_LEVEL;
        private List<String> filterLogTypes = LoggerSettings.DEFAULT_FILTER_LOG_TYPES;
        private long duplicateLogExpireTime = LoggerSettings.DEFAULT_DUPLICATE_LOG_EXPIRE_TIME;

        private boolean networkInsightsEnabled = LoggerSettings.DEFAULT_ENABLED_NETWORK_INSIGHTS;
        private List<String> networkInsightsUrls = LoggerSettings.DEFAULT_NETWORK_INSIGHTS_URLS;

        /**
         * 일반 로그 수집 사용 여부를 설정합니다.
         *
         * @param enabled 일반 로그 수집 사용 여부
         * @return Builder
         */
        public @NonNull
        Builder setEnabledNormalLog(final boolean enabled) {
            this.normalLogEnabled = enabled;
            return this;
        }

        /**
         * 세션 로그 사용 여부를 설정합니다.
         *
         * @param enabled 세션 로그 사용 여부
         * @return Builder
         */
        public @NonNull
        Builder setEnabledSessionLog(final boolean enabled) {
            this.sessionLogEnabled = enabled;
            return this;
        }

        /**
         * 크래시 로그 사용 여부를 설정합니다.
         *
         * @param enabled 크래시 로그 사용 여부
         * @return Builder
         */
        public @NonNull
        Builder setEnabledCrashLog(final boolean enabled) {
            this.crashLogEnabled = enabled;
            return this;
        }

        /**
         * 로그 레벨 필터 사용 여부를 설정합니다.
         *
         * @param enabled 로그 레벨 필터 사용 여부
         * @return Builder
         */
        public @NonNull
        Builder setEnabledLogLevelFilter(final boolean enabled) {
            this.logLevelFilterEnabled = enabled;
            return this;
        }

        /**
         * 로그 타입 필터 사용 여부를 설정합니다.
         *
         * @param enabled 로그 타입 필터 사용 여부
         * @return Builder
         */
        public @NonNull
        Builder setEnabledLogTypeFilter(final boolean enabled) {
            this.logTypeFilterEnabled = enabled;
            return this;
        }

        /**
         * 동일 로그 필터 사용 여부를 설정합니다.
         *
         * @param enabled 동일 로그 필터 사용 여부
         * @return Builder
         */
        public @NonNull
        Builder setEnabledDuplicateLogFilter(final boolean enabled) {
            this.duplicateLogFilterEnabled = enabled;
            return this;
        }

        /**
         * 로그 레벨 필터 값을 설정합니다.
         *
         * @param logLevel 로그 레벨 필터 값
         * @return Builder
         */
        public @NonNull
        Builder setFilterLogLevel(final LogLevel logLevel) {
            // Null is accepted here. build replaces it with the default WARN level before
            // converting.
            this.filterLogLevel = logLevel;
            return this;
        }

        /**
         * 로그 타입 필터 목록을 설정합니다.
         *
         * @param logTypes 로그 타입 필터 목록
         * @return Builder
         */
        public @NonNull
        Builder setFilterLogTypes(final List<String> logTypes) {
            // The builder stores the caller's list reference, not a copy, so changes to that list
            // before build are carried into the settings.
            this.filterLogTypes = logTypes;
            return this;
        }

        /**
         * 동일 로그 필터 만료 시간을 설정합니다.
         *
         * @param second 동일 로그 필터 만료 시간
         * @return Builder
         */
        public @NonNull
        Builder setDuplicateLogExpireTime(@IntRange(from = 2) final long second) {
            // IntRange is only a lint hint and nothing rejects smaller values here. build raises
            // anything below 2 to 2, so 0 becomes 2 while 5 stays 5.
            this.duplicateLogExpireTime = second;
            return this;
        }

        /**
         * 네트워크 인사이트 수집 사용 여부를 설정합니다.
         *
         * @param enabled 네트워크 인사이트 수집 사용 여부
         * @return Builder
         */
        public @NonNull
        Builder setEnabledNetworkInsights(final boolean enabled) {
            this.networkInsightsEnabled = enabled;
            return this;
        }

        /**
         * 네트워크 인사이트 URL 목록을 설정합니다.
         *
         * @param urls 네트워크 인사이트 URL 목록
         * @return Builder
         */
        public @NonNull
        Builder setNetworkInsightsUrls(@Nullable final List<String> urls) {
            this.networkInsightsUrls = urls;
            return this;
        }

        /**
         * 로컬 설정 정보를 생성합니다.
         *
         * @return 로컬 설정 정보
         */
        public @NonNull
        UserSettings build() {
            // Normalization writes back into the builder fields, so a builder reused after build
            // keeps the corrected values.
            if (filterLogLevel == null) {
                filterLogLevel = LoggerSettings.DEFAULT_FILTER_LOG_LEVEL;
            }
            // An expire time of 1, 0 or a negative value is replaced by 2. A value of 2 or more
            // passes unchanged.
            if (duplicateLogExpireTime < LoggerSettings.DEFAULT_DUPLICATE_LOG_EXPIRE_TIME) {
                duplicateLogExpireTime = LoggerSettings.DEFAULT_DUPLICATE_LOG_EXPIRE_TIME;
            }
            // Every builder field is forwarded to the wrapped builder. A new field must also be
            // passed here, or its value never reaches the settings the getters read.
            com.cynovio.android.logger.settings.UserSettings userSettings = com.cynovio.android.logger.settings.UserSettings.newBuilder()
                    .setEnabledNormalLog(normalLogEnabled)
                    .setEnabledSessionLog(sessionLogEnabled)
                    .setEnabledCrashLog(crashLogEnabled)
                    .setEnabledLogLevelFilter(logLevelFilterEnabled)
                    .setEnabledLogTypeFilter(logTypeFilterEnabled)
                    .setEnabledDuplicateLogFilter(duplicateLogFilterEnabled)
                    .setFilterLogLevel(LegacyTypeConverter.convertLogLevel(filterLogLevel))
                    .setFilterLogTypes(filterLogTypes)
                    .setDuplicateLogExpireTime(duplicateLogExpireTime)
                    .setEnabledNetworkInsights(networkInsightsEnabled)
                    .setNetworkInsightsUrls(networkInsightsUrls)
                    .build();
            return new UserSettings(userSettings);
        }
    }
}
