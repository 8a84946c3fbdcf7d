/*
 * Exercises the logger end to end against a local log collector that each test starts fresh and
 * points the logger at through a system property. Some tests use the static ToastLogger wrappers
 * and others build named Logger instances through LoggerManager. Each test uses its own app key so
 * its entries can be read apart in the collector. Order and outcome are checked two ways: by the
 * JSON entries the collector receives, reduced to "level|type|message" strings, and by listener
 * events queued in the order they fire.
 */
package com.pridalio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.pridalio.android.crash.ExceptionLog;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.settings.ConsoleSettings;
import com.pridalio.android.logger.settings.LoggerSettings;
import com.pridalio.android.logger.settings.UserSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.logcollector.LogCollector;

/**
 * The logger's jobs through the legacy wrappers, against the log collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private LogCollector collector;
    private final Events events = new Events();

    /**
     * Runs before each test so every logger initialised in it posts to this fresh collector's URL.
     */
    @Before
    public void startCollector() throws Exception {
        collector = LogCollector.start();
        System.setProperty("cynovio.logger.url", collector.getUrl());
    }

    /**
     * Clearing the property after closing keeps the next test from posting to a collector that is
     * already gone.
     */
    @After
    public void stopCollector() {
        collector.close();
        System.clearProperty("cynovio.logger.url");
    }

    @Test
    public void levelledLogsWithFieldsReachTheCollector() throws Exception {
        // Wrapper calls take a printf-style message plus optional arguments or a field map, and
        // both are sent with log type NORMAL.
        initialize("toast", false);
        ToastLogger.info("started %d", 3);
        ToastLogger.error("failed", Collections.singletonMap("code", 7));

        List<JSONObject> logs = collector.awaitLogs("toast", 2);
        assertEquals("INFO|NORMAL|started 3", describe(logs.get(0)));
        assertEquals("ERROR|NORMAL|failed", describe(logs.get(1)));
        assertEquals(7, logs.get(1).getJSONObject("userFields").getInt("code"));
    }

    @Test
    public void userFieldSetOnTheLoggerRidesOnEveryEntry() throws Exception {
        initialize("fields", false);
        ToastLogger.setUserField("userId", "u1");
        ToastLogger.warn("one");
        ToastLogger.setUserField("userId", "u2");
        // The logger-wide value is now u2, but the per-call map supplies "own", which is what the
        // assertion expects.
        ToastLogger.debug("two", Collections.singletonMap("userId", "own"));

        List<JSONObject> logs = collector.awaitLogs("fields", 2);
        assertEquals("u1", logs.get(0).getJSONObject("userFields").getString("userId"));
        assertEquals("own", logs.get(1).getJSONObject("userFields").getString("userId"));
    }

    @Test
    public void reportSendsACrashEntry() throws Exception {
        initialize("crash", false);
        ToastLogger.setCrashDataAdapter(() -> Collections.singletonMap("screen", "main"));
        ToastLogger.report("boom", new IllegalStateException("bad"), Collections.singletonMap("extra", 1));
        ToastLogger.report(new ExceptionLog("logged", new RuntimeException("worse")));

        List<JSONObject> logs = collector.awaitLogs("crash", 2);
        JSONObject crash = logs.get(0);
        assertEquals("FATAL|CRASH|boom", describe(crash));
        assertTrue(crash.getString("stackTrace").contains("IllegalStateException: bad"));
        assertEquals("main", crash.getJSONObject("userFields").getString("screen"));
        assertEquals(1, crash.getJSONObject("userFields").getInt("extra"));
        assertTrue(logs.get(1).getString("stackTrace").contains("RuntimeException: worse"));
    }

    @Test
    public void uncaughtExceptionIsReportedBeforeThePreviousHandlerRuns() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // Starting at -1 makes the assertion fail if the previous handler is never called.
        AtomicInteger receivedBefore = new AtomicInteger(-1);
        // The handler records how many entries the collector already holds at the moment it runs,
        // so a value of 1 proves the crash was sent first.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> receivedBefore.set(collector.getLogs("uncaught").size()));
        try {
            initialize("uncaught", true);
            // The handler is invoked directly, because throwing on the test thread would end the
            // test.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("died"));
        } finally {
            // Restores the JVM-wide default handler so later tests do not inherit the wrapped one.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals(1, receivedBefore.get());
        assertEquals("FATAL|CRASH|java.lang.RuntimeException: died", describe(collector.getLogs("uncaught").get(0)));
    }

    @Test
    public void listenerHearsErrorWhenTheCollectorIsDownAndTheEntryGoesWithTheNextSend() throws Exception {
        initialize("down", false);
        ToastLogger.setLoggerListener(events);
        collector.close();
        ToastLogger.info("lost");
        assertEquals("error:lost", events.next());
        assertEquals("save:lost", events.next());

        // A new collector may listen on a different URL, so the property is set again before the
        // next send.
        collector = LogCollector.start();
        System.setProperty("cynovio.logger.url", collector.getUrl());
        ToastLogger.info("next");
        assertEquals("success:lost", events.next());
        assertEquals("success:next", events.next());
        assertEquals(2, collector.awaitLogs("down", 2).size());
    }

    @Test
    public void namedLoggerWithUserSettingsDropsDebugBelowItsLevelAndSendsWarn() throws Exception {
        newLogger("named", UserSettings.newBuilder()
                .setEnabledLogLevelFilter(true)
                .setFilterLogLevel(LogLevel.WARN)
                .build());
        Logger logger = LoggerManager.getInstance().getLogger("named");
        assertTrue(LoggerManager.getInstance().hasLogger("named"));
        logger.setListener(events);
        logger.debug("GAME", "dropped");
        logger.warn("GAME", "low on %s", "fuel");

        assertEquals("filter:LogLevelFilter:dropped", events.next());
        assertEquals("success:low on fuel", events.next());
        assertEquals("WARN|GAME|low on fuel", describe(collector.awaitLogs("named", 1).get(0)));
    }

    @Test
    public void consoleSettingsComeFromTheCollectorAndTheirTypeFilterDropsAType() throws Exception {
        // The collector serves these settings for the "console" app key, and ConsoleSettings loads
        // them when the logger is created.
        collector.setSettings("console", new JSONObject()
                .put("version", "1.2.0")
                .put("enabledLogTypeFilter", true)
                .put("filterLogTypes", new JSONArray().put("AUDIT")));
        ConsoleSettings settings = new ConsoleSettings();
        Logger logger = newLogger("console", settings);
        logger.info("AUDIT", "hidden");
        logger.info("GAME", "shown");

        // Waiting for one entry and then checking that the count is exactly 1 shows that the AUDIT
        // entry, logged first, was dropped rather than merely delayed.
        collector.awaitLogs("console", 1);
        assertEquals("INFO|GAME|shown", describe(collector.getLogs("console").get(0)));
        assertEquals(1, collector.getLogs("console").size());
        assertEquals("1.2.0", settings.getApiVersion());
        assertTrue(settings.isEnabledLogTypeFilter());
    }

    @Test
    public void duplicateFilterDropsTheSameEntryWithinItsExpireTime() throws Exception {
        Logger logger = newLogger("duplicate", UserSettings.newBuilder()
                .setEnabledDuplicateLogFilter(true)
                .setDuplicateLogExpireTime(60)
                .build());
        logger.setListener(events);
        logger.info("GAME", "same");
        logger.info("GAME", "same");
        logger.error("GAME", "same");

        assertEquals("success:same", events.next());
        assertEquals("filter:DuplicateLogFilter:same", events.next());
        assertEquals("success:same", events.next());
    }

    @Test
    public void normalLogSwitchOffDropsEveryEntry() throws Exception {
        Logger logger = newLogger("off", UserSettings.newBuilder().setEnabledNormalLog(false).build());
        logger.setListener(events);
        logger.fatal("GAME", "quiet");

        assertEquals("filter:LogSwitch:quiet", events.next());
    }

    private static void initialize(String appKey, boolean crashReporter) {
        ToastLogger.initialize(ToastLoggerConfiguration.newBuilder(appKey)
                .setEnabledCrashReporter(crashReporter)
                .build());
    }

    private static Logger newLogger(String appKey, LoggerSettings settings) {
        return LoggerManager.getInstance().newLogger(RuntimeEnvironment.getApplication(),
                new LoggerConfiguration.Builder().setAppKey(appKey).setSettings(settings).build());
    }

    /**
     * Reduces an entry to "level|type|message", for example "WARN|GAME|low on fuel", so one string
     * comparison checks all three fields.
     */
    private static String describe(JSONObject log) throws Exception {
        return log.getString("logLevel") + "|" + log.getString("logType") + "|" + log.getString("logMessage");
    }

    /**
     * Records what the listeners hear, as "event:message" (with the filter's name for a filter).
     */
    private static final class Events implements ToastLoggerListener, Logger.LoggerListener {
        private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

        /**
         * Waits up to ten seconds and returns null on timeout, so a missing event fails the
         * following assertEquals instead of hanging the test.
         */
        String next() throws InterruptedException {
            return heard.poll(10, TimeUnit.SECONDS);
        }

        @Override
        public void onError(@NonNull LogEntry entry, @NonNull Exception e) {
            heard.add("error:" + entry.getLogMessage());
        }

        @Override
        public void onFilter(@NonNull LogEntry entry, @NonNull LogFilter filter) {
            heard.add("filter:" + filter.getName() + ":" + entry.getLogMessage());
        }

        @Override
        public void onSave(@NonNull LogEntry entry) {
            heard.add("save:" + entry.getLogMessage());
        }

        @Override
        public void onSuccess(@NonNull LogEntry entry) {
            heard.add("success:" + entry.getLogMessage());
        }

        @Override
        public void onError(@NonNull Logger logger, @NonNull LogEntry log, @NonNull Exception e) {
            onError(log, e);
        }

        @Override
        public void onFilter(@NonNull Logger logger, @NonNull LogEntry log, @NonNull LogFilter filter) {
            onFilter(log, filter);
        }

        @Override
        public void onSave(@NonNull Logger logger, @NonNull LogEntry log) {
            onSave(log);
        }

        @Override
        public void onSuccess(@NonNull Logger logger, @NonNull LogEntry log) {
            onSuccess(log);
        }
    }
}
