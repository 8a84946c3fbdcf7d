package com.pridalio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogLevel;

import java.util.List;

/**
 * CynoVioLogger 에서 사용하는 설정값을 관리하는 역할을 합니다.
 *
 * @deprecated {@link com.cynovio.android.logger.settings.LoggerSettings} 으로 대체되었습니다.
 * @see com.cynovio.android.logger.settings.LoggerSettings
 */
@Deprecated
public interface LoggerSettings {
    /**
     * 설정 정보의 기본 API 버전 입니다.
     */
    String DEFAULT_API_VERSION = "0.0.0";

    /**
     * 로컬 전용 설정의 기본 로그 수집 여부 값 입니다.
     */
    boolean DEFAULT_ENABLED_NORMAL_LOG = true;
    /**
     * 로컬 전용 설정의 기본 세션 로그 사용 여부 값입니다.
     */

    boolean DEFAULT_ENABLED_SESSION_LOG = true;
    /**
     * 로컬 전용 설정의 기본 크래시 로그 사용 여부 값입니다.
     */
    boolean DEFAULT_ENABLED_CRASH_LOG = true;
    /**
     * 로컬 전용 설정의 기본 로그 레벨 필터 사용 여부 값입니다.
     */
    boolean DEFAULT_ENABLED_LOG_LEVEL_FILTER = false;
    /**
     * 로컬 전용 설정의 기본 로그 타입 필터 사용 여부 값입니다.
     */
    boolean DEFAULT_ENABLED_LOG_TYPE_FILTER = false;
    /**
     * 로컬 전용 설정의 기본 동일 로그 필터 사용 여부 값입니다.
     */
    boolean DEFAULT_ENABLED_DUPLICATE_LOG_FILTER = false;
    /**
     * 로컬 전용 설정의 기본 로그 레벨 필터 값입니다.
     */
    LogLevel DEFAULT_FILTER_LOG_LEVEL = LogLevel.WARN;
    /**
     * 로컬 전용 설정의 기본 로그 타입 필터 값입니다.
     */
    List<String> DEFAULT_FILTER_LOG_TYPES = null;
    /**
     * 로컬 전용 설정의 기본 동일 로그 필터 만료 시간 값입니다.
     */
    long DEFAULT_DUPLICATE_LOG_EXPIRE_TIME = 2L;

    /**
     * 로컬 전용 설정의 기본 네트워크 인사이트 사용 여부 값입니다.
     */
    boolean DEFAULT_ENABLED_NETWORK_INSIGHTS = false;

    /**
     * 로컬 전용 설정의 기본 네트워크 인사이트 URL 목록입니다.
     */
    List<String> DEFAULT_NETWORK_INSIGHTS_URLS = null;

    /**
     * API 버전을 반환합니다.
     *
     * @return API 버전
     */
    String getApiVersion();

    /**
     * 식별 키를 반환합니다.
     *
     * @return 식별 키
     */
    String getName();

    /**
     * 일반 로그 수집 사용 여부를 반환합니다.
     *
     * @return 일반 로그 수집 사용 여부
     */
    boolean isEnabledNormalLog();

    /**
     * 세션 로그 사용 여부를 반환합니다.
     *
     * @return 세션 로그 사용 여부
     */
    boolean isEnabledSessionLog();

    /**
     * 크래시 로그 사용 여부를 반환합니다.
     *
     * @return 크래시 로그 사용 여부
     */
    boolean isEnabledCrashLog();

    /**
     * 로그 레벨 필터 사용 여부를 반환합니다.
     *
     * @return 로그 레벨 필터 사용 여부
     */
    boolean isEnabledLogLevelFilter();

    /**
     * 로그 타입 필터 사용 여부를 반환합니다.
     *
     * @return 로그 타입 필터 사용 여부
     */
    boolean isEnabledLogTypeFilter();

    /**
     * 동일 로그 필터 사용 여부를 반환합니다.
     *
     * @return 동일 로그 필터 사용 여부
     */
    boolean isEnabledDuplicateLogFilter();

    /**
     * 로그 레벨 필터 정보를 반환합니다.
     *
     * @return 로그 레벨 필터 정보
     */
    LogLevel getFilterLogLevel();

    /**
     * 로그 타입 필터 목록을 반환합니다.
     *
     * @return 로그 타입 필터 목록
     */
    List<String> getFilterLogTypes();

    /**
     * 동일 로그 필터 만료 시간을 반환합니다.
     *
     * @return 동일 로그 필터 만료 시간
     */
    long getDuplicateLogExpireTime();

    /**
     * 네트워크 인사이트 기능 사용 여부를 반환합니다.
     *
     * @return 네트워크 인사이트 기능 사용 여부
     */
    boolean isEnabledNetworkInsights();

    /**
     * 네트워크 인사이트 설정 목록을 반환합니다.
     *
     * @return 네트워크 인사이트 설정 목록
     */
    List<String> getNetworkInsightsUrls();

    /**
     * 설정을 업데이트 합니다.
     *
     * @param context      Context
     * @param apiVersion   서버 API 버전
     * @param serviceZone  서비스 존
     * @param appKey       앱 식별 키
     */
    void update(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String appKey);
}
