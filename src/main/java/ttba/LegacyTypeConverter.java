/*
 * Converts ServiceZone, ApiVersion and LogLevel values both ways between the imported enums and
 * their same-named counterparts in the other package, with one overload per direction. Each
 * conversion looks up the constant with the same name, so both enums must declare identical
 * constant names.
 */
package ttba;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogLevel;

@Deprecated
public class LegacyTypeConverter {
    @NonNull
    public static ServiceZone convertServiceZone(@NonNull com.pridalio.android.ServiceZone serviceZone) {
        // valueOf throws IllegalArgumentException when the target enum lacks a constant of that
        // name, rather than returning null.
        return ServiceZone.valueOf(serviceZone.name());
    }

    @NonNull
    public static com.pridalio.android.ServiceZone convertServiceZone(@NonNull ServiceZone serviceZone) {
        return com.pridalio.android.ServiceZone.valueOf(serviceZone.name());
    }

    @NonNull
    public static ApiVersion convertApiVersion(@NonNull com.cynovio.android.logger.ApiVersion apiVersion) {
        return ApiVersion.valueOf(apiVersion.name());
    }

    @NonNull
    public static com.cynovio.android.logger.ApiVersion convertApiVersion(@NonNull ApiVersion apiVersion) {
        return com.cynovio.android.logger.ApiVersion.valueOf(apiVersion.name());
    }

    @NonNull
    public static LogLevel convertLogLevel(@NonNull com.cynovio.android.logger.LogLevel logLevel) {
        return LogLevel.valueOf(logLevel.name());
    }

    @NonNull
    public static com.cynovio.android.logger.LogLevel convertLogLevel(@NonNull LogLevel logLevel) {
        return com.cynovio.android.logger.LogLevel.valueOf(logLevel.name());
    }
}
