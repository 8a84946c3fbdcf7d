package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Log Data를 송신하기 위한 호출할 API의 Version을 나타내는 클래스입니다.
 *
 * @deprecated {@link com.cynovio.android.logger.ApiVersion}을 대신 사용하세요.
 */
@Deprecated
public class ApiVersion {
    /**
     * Every constructor adds itself to this map under its version name, so valueOf can only find
     * the constants defined below.
     */
    private static final ConcurrentMap<String, ApiVersion> versionRegistry = new ConcurrentHashMap<>();

    // Logger API Version 1
    public static final ApiVersion V1 = new ApiVersion(com.cynovio.android.logger.ApiVersion.V1.name());
    // Logger API Version 2
    public static final ApiVersion V2 = new ApiVersion(com.cynovio.android.logger.ApiVersion.V2.name());
    // Logger API Version 3
    public static final ApiVersion V3 = new ApiVersion(com.cynovio.android.logger.ApiVersion.V3.name());

    private final String versionName;

    /**
     * A second version with a name that is already registered throws IllegalStateException during
     * class initialization, so each name maps to exactly one instance.
     */
    private ApiVersion(@NonNull String versionName) {
        this.versionName = versionName;
        if (versionRegistry.putIfAbsent(versionName, this) != null) {
            throw new IllegalStateException("API version " + versionName + " has already benn defined.");
        }
    }

    /**
     * 버전 이름에 대응하는 {@link ApiVersion} 객체를 반환한다.
     * 버전 이름은 소문자로 변환하여 조회한다.
     *
     * @param versionName 버전 이름
     * @return 버전에 대응하는 {@link ApiVersion} 객체
     */
    @NonNull
    public static ApiVersion valueOf(@NonNull String versionName) {
        ApiVersion version = versionRegistry.get(versionName.toLowerCase());

        // An unknown name throws instead of returning null, so callers never get a null version.
        if (version == null) {
            throw new IllegalArgumentException("Unknown version constant [" + versionName + "].");
        }

        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        if (this == o) {
            return true;
        }

        ApiVersion version = (ApiVersion) o;

        return versionName.equals(version.versionName);
    }

    @Override
    public int hashCode() {
        // Hashes only the name, which matches equals comparing only the name.
        return versionName.hashCode();
    }

    /**
     * API Version의 이름을 반환한다.
     *
     * @return API Version의 이름
     */
    public String name() {
        return versionName;
    }

    @Override
    public String toString() {
        return versionName;
    }
}
