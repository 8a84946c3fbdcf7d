import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.Logger;
import com.pridalio.android.logger.LoggerConfiguration;
import com.pridalio.android.logger.LoggerManager;
import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.logger.ToastLoggerConfiguration;
import com.pridalio.android.logger.settings.UserSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.logcollector.LogCollector;

/**
 * The README's example: {@code mvn -q test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void logger() throws Exception {
        try (LogCollector collector = LogCollector.start()) {
            System.setProperty("cynovio.logger.url", collector.getUrl());

            ToastLogger.initialize(ToastLoggerConfiguration.newBuilder("example-app").build());
            ToastLogger.info("game started");
            ToastLogger.error("save failed", Collections.singletonMap("slot", 2));

            Logger named = LoggerManager.getInstance().newLogger(RuntimeEnvironment.getApplication(),
                    new LoggerConfiguration.Builder()
                            .setAppKey("example-named")
                            .setSettings(UserSettings.newBuilder()
                                    .setEnabledLogLevelFilter(true)
                                    .setFilterLogLevel(LogLevel.WARN)
                                    .build())
                            .build());
            named.debug("GAME", "dropped by the level filter");
            named.warn("GAME", "low on fuel");

            ToastLogger.report("crash report", new IllegalStateException("example"));

            System.out.println("The named logger's level filter dropped its DEBUG entry; it sent the WARN one.");
            for (String appKey : new String[]{"example-app", "example-named"}) {
                System.out.println("Log collector received for " + appKey + ":");
                for (JSONObject log : collector.awaitLogs(appKey, appKey.equals("example-app") ? 3 : 1)) {
                    if (log.has("stackTrace")) {
                        log.put("stackTrace", log.getString("stackTrace").split("\n")[0] + " ...");
                    }
                    System.out.println("  " + log);
                }
            }
        } finally {
            System.clearProperty("cynovio.logger.url");
        }
    }
}
