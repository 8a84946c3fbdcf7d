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
 * @deprecated {@link com.cynovio.android.logger.settings.ConsoleSettings} 으로 대체되었습니다.
 * @see com.cynovio.android.logger.settings.ConsoleSettings
 */
@Deprecated
public class ConsoleSettings implements LoggerSettings {
    /**
     * All state lives in the wrapped object. This class converts the ApiVersion, ServiceZone and
     * LogLevel types through LegacyTypeConverter and passes every other value through unchanged.
     */
    private final com.cynovio.android.logger.settings.ConsoleSettings settings = new com.cynovio.android.logger.settings.ConsoleSettings();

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
        // Both enum arguments are converted before delegating, so the wrapped settings only
        // receive their own types.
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
        // The level is converted back to this package's LogLevel on each call, because the wrapped
        // object keeps its own level type.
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
}
