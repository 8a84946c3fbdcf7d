/*
 * Runs the main jobs the way an app would, printing results instead of asserting them. The jobs
 * are AES encryption, a direct store session through BillingService, logging through ToastLogger
 * and a named Logger, and the whole IAP path through GoogleIapClient and its task factory.
 * Blocking calls go through blocking(), which moves them to one worker thread while the test
 * thread keeps draining Robolectric's main looper, because the answers they wait for only arrive
 * when that looper runs. The logger and IAP tests point the libraries at a LogCollector and a
 * PurchaseServer through system properties, and clear them in finally blocks.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.StoreConsole;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;
import com.cynovio.android.iap.google.billing.BillingService;
import com.cynovio.android.iap.google.tasks.GoogleIapTaskFactory;
import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.Logger;
import com.pridalio.android.logger.LoggerConfiguration;
import com.pridalio.android.logger.LoggerManager;
import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.logger.ToastLoggerConfiguration;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.settings.UserSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lanvatia.AesCipher;
import lanvatia.AesKeyGenerator;
import stubs.logcollector.LogCollector;
import stubs.purchaseserver.PurchaseServer;

/**
 * The library's jobs as an app calls them, against the stand-ins: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Static and single-threaded, so blocking calls from every test in the class queue on the same
     * thread in the order they are submitted.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Runs a blocking call on a worker thread while this thread runs the main looper.
     */
    static <T> T blocking(Callable<T> call) throws Exception {
        // The current thread must not block on future.get() yet: the call waits for work posted to
        // the main looper, and only this thread runs that looper.
        Future<T> future = worker.submit(call);
        // Each pass idles the looper so posted callbacks run, then sleeps 1 ms to give the worker
        // time between passes.
        while (!future.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        // The future is already done, so get() returns at once; an exception thrown by the call
        // comes back wrapped in ExecutionException.
        return future.get();
    }

    @Test
    public void aes() {
        byte[] key = AesKeyGenerator.generateKey();
        byte[] iv = AesCipher.generateIv();
        byte[] plain = "Hello, AES".getBytes(StandardCharsets.UTF_8);
        // By the labels printed below, the two-argument overload is ECB and the three-argument one
        // is CBC. Decrypting needs the same key, plus the same IV for CBC.
        byte[] ecb = AesCipher.encrypt(plain, key);
        byte[] cbc = AesCipher.encrypt(plain, key, iv);
        System.out.println("AES key: " + Base64.getEncoder().encodeToString(key));
        // Each ciphertext is printed in Base64 with its decryption after the arrow, so a working
        // round trip shows the original text again.
        System.out.println("ECB: " + Base64.getEncoder().encodeToString(ecb) + " -> "
                + new String(AesCipher.decrypt(ecb, key), StandardCharsets.UTF_8));
        System.out.println("CBC: " + Base64.getEncoder().encodeToString(cbc) + " -> "
                + new String(AesCipher.decrypt(cbc, key, iv), StandardCharsets.UTF_8));
    }

    @Test
    public void store() throws Exception {
        // StoreConsole is used through static calls, so its SKUs and purchases outlive a single
        // test; resetting first keeps earlier entries out.
        StoreConsole.reset();
        // priceAmountMicros is the price times one million, so 990000 is $0.99 here and 4990000 is
        // $4.99 for vip_month.
        StoreConsole.registerSku(new SkuDetails("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"title\":\"100 gems\","
                + "\"price\":\"$0.99\",\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\"}"));
        StoreConsole.registerSku(new SkuDetails("{\"productId\":\"vip_month\",\"type\":\"subs\",\"title\":\"VIP\","
                + "\"price\":\"$4.99\",\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\",\"subscriptionPeriod\":\"P1M\"}"));

        // The listener gets the purchase updates the store pushes, including the outcome of the
        // billing flow launched below.
        BillingService service = new BillingService.BillingServiceBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> System.out.println("Purchases updated: " + result + ", " + purchases))
                .build();
        // The setup callback only runs once the main looper is idled on the next line. The queries
        // below need that connection, since calls made before setup fail as SERVICE_DISCONNECTED.
        service.startSetup(result -> System.out.println("Store setup: " + result));
        shadowOf(Looper.getMainLooper()).idle();

        // Both IDs are requested under each type, so the printout shows which of them the store
        // returns for inapp and which for subs.
        for (String type : Arrays.asList(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS)) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(type)
                    .setSkusList(Arrays.asList("gem_100", "vip_month")).build();
            // querySkuDetails blocks until the store answers, so it runs through blocking(). On
            // the looper thread the service refuses it with IllegalStateException, as
            // GoogleBillingServiceTest shows.
            List<SkuDetails> details = blocking(() -> service.querySkuDetails(params));
            System.out.println("SKU details (" + type + "): " + details);
            System.out.println("Store purchases (" + type + "): " + blocking(() -> service.queryPurchases(type)));
        }

        // get(0) expects the store to return gem_100 for an inapp query; an empty list would throw
        // IndexOutOfBoundsException.
        SkuDetails gem = blocking(() -> service.querySkuDetails(SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP).setSkusList(Arrays.asList("gem_100")).build())).get(0);
        // launchBillingFlow takes an Activity; Robolectric builds one and takes it through its
        // lifecycle with setup().
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flow's outcome is not returned here. It is pushed to the listener once the looper
        // runs, and GoogleBillingServiceTest expects USER_CANCELED for it.
        service.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(gem).build());
        shadowOf(Looper.getMainLooper()).idle();
        // dispose ends the store session; calls made after it report SERVICE_DISCONNECTED.
        service.dispose();
    }

    @Test
    public void logger() throws Exception {
        // try-with-resources closes the collector at the end of the test. Its URL goes into the
        // property before any logger is built.
        try (LogCollector collector = LogCollector.start()) {
            System.setProperty("cynovio.logger.url", collector.getUrl());

            // ToastLogger is used statically under app key example-app. Its three calls (info,
            // error and the report below) are the three logs counted for that key.
            ToastLogger.initialize(ToastLoggerConfiguration.newBuilder("example-app").build());
            ToastLogger.info("game started");
            ToastLogger.error("save failed", Collections.singletonMap("slot", 2));

            // This logger has its own app key, and its settings turn on a level filter at WARN.
            Logger named = LoggerManager.getInstance().newLogger(RuntimeEnvironment.getApplication(),
                    new LoggerConfiguration.Builder()
                            .setAppKey("example-named")
                            .setSettings(UserSettings.newBuilder()
                                    .setEnabledLogLevelFilter(true)
                                    .setFilterLogLevel(LogLevel.WARN)
                                    .build())
                            .build());
            // Only failures and filtered entries are printed; onSave and onSuccess are left empty.
            named.setListener(new Logger.LoggerListener() {
                @Override
                public void onError(Logger logger, LogEntry log, Exception e) {
                    System.out.println("Send failed: " + log.getLogMessage() + ": " + e);
                }

                @Override
                public void onFilter(Logger logger, LogEntry log, LogFilter filter) {
                    System.out.println("Filtered by " + filter.getName() + ": " + log.getLogLevel() + " " + log.getLogMessage());
                }

                @Override
                public void onSave(Logger logger, LogEntry log) {
                }

                @Override
                public void onSuccess(Logger logger, LogEntry log) {
                }
            });
            // Below WARN, so this entry goes to onFilter and not to the collector. The warn on the
            // next line is the single log counted for example-named.
            named.debug("GAME", "dropped by the level filter");
            named.warn("GAME", "low on fuel");

            // Sent under example-app as the third log counted there; its stackTrace field is
            // shortened below when it is printed.
            ToastLogger.report("crash report", new IllegalStateException("example"));

            for (String appKey : new String[]{"example-app", "example-named"}) {
                System.out.println("Log collector received for " + appKey + ":");
                // The count passed to awaitLogs is 3 for example-app (info, error, report) and 1
                // for example-named (only the warn passes the filter).
                for (JSONObject log : collector.awaitLogs(appKey, appKey.equals("example-app") ? 3 : 1)) {
                    if (log.has("stackTrace")) {
                        // A stack trace spans many lines; only the first is kept, followed by "
                        // ...", so each printed log stays on one line.
                        log.put("stackTrace", log.getString("stackTrace").split("\n")[0] + " ...");
                    }
                    System.out.println("  " + log);
                }
            }
        } finally {
            // Cleared in finally because system properties are JVM-wide, so later tests don't
            // inherit a URL for a closed collector.
            System.clearProperty("cynovio.logger.url");
        }
    }

    @Test
    public void iap() throws Exception {
        // Cleared before any client is built, so only the SKUs registered below are in the store.
        StoreConsole.reset();
        // Both servers close when the try ends. One property points the IAP client at the purchase
        // server, the other points logging, including audit records, at the collector.
        try (PurchaseServer server = PurchaseServer.start(); LogCollector collector = LogCollector.start()) {
            System.setProperty("cynovio.iap.url", server.getUrl());
            System.setProperty("cynovio.logger.url", collector.getUrl());
            // true registers a product as sellable; GoogleIapTaskFactoryTest shows false leading
            // to PRODUCT_NOT_ACTIVATED. Only gem_100 and vip_month also get store SKUs, so
            // gold_pass belongs among the products the store lacks.
            server.registerProduct("gem_100", "CONSUMABLE", true);
            server.registerProduct("vip_month", "AUTO_RENEWABLE", true);
            server.registerProduct("gold_pass", "NON_CONSUMABLE", true);
            StoreConsole.registerSku(new SkuDetails("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"title\":\"100 gems\","
                    + "\"price\":\"$0.99\",\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\"}"));
            StoreConsole.registerSku(new SkuDetails("{\"productId\":\"vip_month\",\"type\":\"subs\",\"title\":\"VIP\","
                    + "\"price\":\"$4.99\",\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\",\"subscriptionPeriod\":\"P1M\"}"));

            // The client's app key example-iap is also the key in the user info and the key the
            // audit logs are read under below.
            GoogleIapClient client = new GoogleIapClient(RuntimeEnvironment.getApplication(), "example-iap", ServiceZone.REAL);
            GoogleIapTaskFactory factory = GoogleIapTaskFactory.of(client);
            GoogleUserInfo user = new GoogleUserInfo("player-1", "example-iap");
            List<IapTask<List<IapPurchaseResult>>> restores = new ArrayList<>();
            // Every store update becomes a restore task, added in arrival order; the purchase flow
            // below produces the first one, run later as restores.get(0).
            client.setPurchasesUpdatedListener((result, purchases) -> {
                System.out.println("Purchases updated: " + result + ", " + purchases.size() + " purchase(s)");
                restores.add(factory.createRestoreTask(user, result, purchases));
            });

            // Setup answers through its callback once the looper is idled, and the tasks below
            // rely on the store connection it opens.
            factory.createSetupTask(user, result -> System.out.println("Setup: " + result)).run();
            shadowOf(Looper.getMainLooper()).idle();

            // The task blocks, so it runs on the worker. first holds details of products that both
            // server and store know, second the server products the store lacks.
            Pair<List<IapProductDetails>, List<IapProduct>> products = blocking(factory.createProductDetailsTask(user)::run);
            System.out.println("Product details: " + products.first);
            System.out.println("Products the store lacks: " + products.second);

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The purchase flow reserves gem_100 on the server before launching the store flow.
            // The store's answer arrives as a purchase update during the idle on the next line.
            blocking(factory.createPurchaseFlowTask(activity, user, new IapPurchaseFlowParams("gem_100", "example", null))::run);
            shadowOf(Looper.getMainLooper()).idle();
            // The flow ends cancelled here, so the restore gives one failed result with
            // USER_CANCELED and no purchase, as GoogleIapTaskFactoryTest asserts.
            System.out.println("Purchase flow restored: " + blocking(restores.get(0)::run));

            System.out.println("Activated purchases: " + blocking(factory.createActivatedPurchasesTask(user)::run));
            System.out.println("Subscriptions status: " + blocking(factory.createSubscriptionsStatusTask(user, true)::run));

            List<String> audit = new ArrayList<>();
            // Two audit records are awaited under example-iap. Each has a logLevel and userFields
            // with taskName and action, joined into entries such as INFO
            // PURCHASE_FLOW/RESERVE_PURCHASE.
            for (JSONObject log : collector.awaitLogs("example-iap", 2)) {
                JSONObject fields = log.getJSONObject("userFields");
                audit.add(log.getString("logLevel") + " " + fields.getString("taskName") + "/" + fields.getString("action"));
            }
            System.out.println("Audit records at the log collector: " + audit);
        } finally {
            // Both are cleared even when the test fails, since other tests read the same JVM-wide
            // properties.
            System.clearProperty("cynovio.iap.url");
            System.clearProperty("cynovio.logger.url");
        }
    }
}
