/*
 * Adapts the newer DefaultSettings to the legacy LoggerSettings interface by passing every call to
 * one wrapped instance. Only three values change type on the way: ApiVersion and ServiceZone are
 * converted through LegacyTypeConverter going into update, and the filter LogLevel is converted
 * coming back out. Every other getter returns the wrapped value as is, and no state is kept here
 * besides the wrapped object.
 */
package com.pridalio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogLevel;

import java.util.List;

import ttba.LegacyTypeConverter;

/**
 * CynoVioLogger 에서 사용하는 설정값을 관리하는 역할을 합니다.
 *
 * @deprecated {@link com.cynovio.android.logger.settings.DefaultSettings} 으로 대체되었습니다.
 * @see com.cynovio.android.logger.settings.DefaultSettings
 */
@Deprecated
public class DefaultSettings implements LoggerSettings {
    /**
     * The field is final and filled at construction, so each adapter owns exactly one wrapped
     * settings object for its whole life.
     */
    private final com.cynovio.android.logger.settings.DefaultSettings settings = new com.cynovio.android.logger.settings.DefaultSettings();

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
        // The two legacy types are converted before the call is passed on, while context and
        // appKey go through untouched.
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
        // The conversion runs on every call, mapping the wrapped object's LogLevel back to the
        // legacy LogLevel type, and nothing is cached here.
        return LegacyTypeConverter.convertLogLevel(settings.getFilterLogLevel());
    }

    @Override
    public List<String> getFilterLogTypes() {
        // The list comes straight from the wrapped settings, so whether it is null or shared
        // depends on that object.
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
}
