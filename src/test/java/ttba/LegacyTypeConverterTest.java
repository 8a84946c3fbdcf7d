/*
 * Checks that LegacyTypeConverter maps log levels, API versions and service zones to the legacy
 * types of the same name and back to the identical constants. It also checks how log levels are
 * ordered and looked up by name.
 */
package ttba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogLevel;

import org.junit.Test;

public class LegacyTypeConverterTest {
    @Test
    public void logLevelsRoundTripInPriorityOrder() {
        // Listed from lowest to highest priority, with NONE last, so each neighbouring pair checks
        // isLessPriorityThan.
        LogLevel[] ordered = {LogLevel.DEBUG, LogLevel.INFO, LogLevel.WARN, LogLevel.ERROR, LogLevel.FATAL, LogLevel.NONE};
        for (int i = 0; i < ordered.length; i++) {
            com.cynovio.android.logger.LogLevel level = LegacyTypeConverter.convertLogLevel(ordered[i]);
            assertEquals(ordered[i].name(), level.name());
            // assertSame requires the round trip to return the very same constant, not just an
            // equal one.
            assertSame(ordered[i], LegacyTypeConverter.convertLogLevel(level));
            if (i > 0) {
                assertTrue(ordered[i - 1].isLessPriorityThan(ordered[i]));
            }
        }
    }

    @Test
    public void apiVersionsAndZonesRoundTrip() {
        for (ApiVersion version : new ApiVersion[]{ApiVersion.V1, ApiVersion.V2, ApiVersion.V3}) {
            assertSame(version, LegacyTypeConverter.convertApiVersion(LegacyTypeConverter.convertApiVersion(version)));
        }
        // The legacy API version's name is lowercase, so a plain name lookup would not match it.
        assertEquals("v2", LegacyTypeConverter.convertApiVersion(ApiVersion.V2).name());
        assertSame(ServiceZone.REAL, LegacyTypeConverter.convertServiceZone(LegacyTypeConverter.convertServiceZone(ServiceZone.REAL)));
    }

    @Test
    public void levelNamesAreLookedUpInAnyCase() {
        assertSame(LogLevel.WARN, LogLevel.toLevel("warn", LogLevel.DEBUG));
        // toLevel falls back to the given default for an unknown name instead of throwing.
        assertSame(LogLevel.DEBUG, LogLevel.toLevel("loud", LogLevel.DEBUG));
        assertSame(LogLevel.ERROR, LogLevel.valueOf("Error"));
        // valueOf matches "Error" regardless of case but throws IllegalArgumentException for a
        // name that does not exist.
        assertThrows(IllegalArgumentException.class, () -> LogLevel.valueOf("loud"));
        assertSame(ApiVersion.V3, ApiVersion.valueOf("V3"));
    }
}
