package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The version of the log collector's API, named in lower case ("v1", "v2", "v3").
 */
public final class ApiVersion {
    private static final Map<String, ApiVersion> versions = new ConcurrentHashMap<>();

    public static final ApiVersion V1 = new ApiVersion("v1");
    public static final ApiVersion V2 = new ApiVersion("v2");
    public static final ApiVersion V3 = new ApiVersion("v3");

    private final String versionName;

    private ApiVersion(@NonNull String versionName) {
        this.versionName = versionName;
        versions.put(versionName, this);
    }

    /**
     * Returns the version of the given name, in any case.
     *
     * @param versionName the version name
     * @return the version
     * @throws IllegalArgumentException when no version has that name
     */
    @NonNull
    public static ApiVersion valueOf(@NonNull String versionName) {
        ApiVersion version = versions.get(versionName.toLowerCase());
        if (version == null) {
            throw new IllegalArgumentException("Unknown version constant [" + versionName + "].");
        }
        return version;
    }

    @NonNull
    public String name() {
        return versionName;
    }

    @NonNull
    @Override
    public String toString() {
        return versionName;
    }
}
