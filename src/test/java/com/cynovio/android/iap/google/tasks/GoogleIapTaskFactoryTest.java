/*
 * Checks the IAP tasks GoogleIapTaskFactory builds around a GoogleIapClient, run against a
 * PurchaseServer, a LogCollector and StoreConsole. Each test starts with gem_100, no_ads and
 * vip_month registered on both server and store, a client whose purchase updates are recorded in
 * updateResults and updatePurchases, and a finished setup task. pay() places paid purchases in the
 * store, and restore(n) runs the restore task on the n-th recorded update, where verification,
 * consume or acknowledge and the status change take place. Blocking tasks go through run() on the
 * worker while the test thread idles the main looper, and failure() returns the IapResult of the
 * IapException a task is expected to throw.
 */
package com.cynovio.android.iap.google.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.StoreConsole;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleIapRequest;
import com.cynovio.android.iap.google.GoogleUserInfo;
import com.cynovio.android.iap.google.transaction.GoogleTransaction;
import com.cynovio.android.iap.google.transaction.GoogleTransactionFactory;
import com.cynovio.android.iap.google.transaction.GoogleTransactionWithProductId;
import com.cynovio.android.iap.google.transaction.LegacyTransaction;
import com.cynovio.android.iap.mobill.ChangeStatusParams;
import com.cynovio.android.iap.mobill.MobillResult;
import com.cynovio.android.iap.mobill.ReservationParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import stubs.logcollector.LogCollector;
import stubs.purchaseserver.PurchaseServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleIapTaskFactoryTest {
    /**
     * The same key is given to the client, the user info and the transactions, and audit records
     * are looked up under it.
     */
    private static final String APP_KEY = "iap-test-app";
    private static final String USER_ID = "user-1";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * SKU details by product ID, kept so pay() and the transaction test can build billing flow
     * params for a registered product.
     */
    private final Map<String, SkuDetails> skus = new HashMap<>();
    /**
     * Filled together by the purchases-updated listener, so index n in both lists is the n-th
     * store update; restore(n) uses the pair.
     */
    private final List<IapResult> updateResults = new ArrayList<>();
    private final List<List<GoogleIapClient.GoogleRestoredPurchase>> updatePurchases = new ArrayList<>();
    private PurchaseServer server;
    private LogCollector collector;
    private GoogleIapClient client;
    private GoogleIapTaskFactory factory;
    private GoogleUserInfo user;
    /**
     * Set by the setup callback in setUp, and set again by the second setup in
     * setupReportsTheStoreConnection.
     */
    private IapResult setupResult;

    @Before
    public void setUp() throws Exception {
        StoreConsole.reset();
        server = PurchaseServer.start();
        collector = LogCollector.start();
        // Set before the client is built so it uses this test's server and collector; tearDown
        // clears them.
        System.setProperty("cynovio.iap.url", server.getUrl());
        System.setProperty("cynovio.logger.url", collector.getUrl());

        // Prices in micros: 990000 is $0.99, 1990000 is $1.99, 4990000 is $4.99.
        product("gem_100", "CONSUMABLE", BillingClient.SkuType.INAPP, 990000);
        product("no_ads", "NON_CONSUMABLE", BillingClient.SkuType.INAPP, 1990000);
        product("vip_month", "AUTO_RENEWABLE", BillingClient.SkuType.SUBS, 4990000);

        client = new GoogleIapClient(RuntimeEnvironment.getApplication(), APP_KEY, ServiceZone.REAL);
        client.setPurchasesUpdatedListener((result, purchases) -> {
            updateResults.add(result);
            updatePurchases.add(purchases);
        });
        factory = GoogleIapTaskFactory.of(client);
        user = new GoogleUserInfo(USER_ID, APP_KEY);
        // setupResult is only assigned when the looper runs the callback, hence the idle right
        // after.
        factory.createSetupTask(user, result -> setupResult = result).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts a worker call that is still running. The properties are cleared
        // last because they are JVM-wide.
        worker.shutdownNow();
        server.close();
        collector.close();
        System.clearProperty("cynovio.iap.url");
        System.clearProperty("cynovio.logger.url");
    }

    @Test
    public void setupReportsTheStoreConnection() throws Exception {
        assertTrue(setupResult.isSuccess());

        // This second client is built after billing is switched off, so its setup reports
        // BILLING_UNAVAILABLE. Setup accepts a null user here.
        StoreConsole.setBillingAvailable(false);
        GoogleIapClient unavailable = new GoogleIapClient(RuntimeEnvironment.getApplication(), APP_KEY, ServiceZone.REAL);
        GoogleIapTaskFactory.of(unavailable).createSetupTask(null, result -> setupResult = result).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, setupResult.getCode());
    }

    @Test
    public void productDetailsJoinServerProductsWithStoreDetails() throws Exception {
        // ghost has no store SKU, and points is of type POINT with no SKU, so both are expected in
        // the second list; the first holds only products the store also knows.
        server.registerProduct("ghost", "CONSUMABLE", true);
        server.registerProduct("points", "POINT", true);

        Pair<List<IapProductDetails>, List<IapProduct>> pair = run(factory.createProductDetailsTask(user));

        List<String> detailIds = new ArrayList<>();
        for (IapProductDetails details : pair.first) {
            detailIds.add(details.getProductId());
        }
        // Sorted before comparing so the check does not depend on the order the task returns.
        Collections.sort(detailIds);
        assertEquals(List.of("gem_100", "no_ads", "vip_month"), detailIds);
        assertEquals(990000, pair.first.get(0).getPriceAmountMicros());
        List<String> missingIds = new ArrayList<>();
        for (IapProduct product : pair.second) {
            missingIds.add(product.getProductId());
        }
        Collections.sort(missingIds);
        assertEquals(List.of("ghost", "points"), missingIds);
    }

    @Test
    public void purchaseFlowEndsCancelledAndRestoresAsOneFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The task returns normally. The cancellation arrives afterwards as one store update once
        // the looper runs.
        run(factory.createPurchaseFlowTask(activity, user, new IapPurchaseFlowParams("gem_100", "payload", null)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updateResults.size());
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, updateResults.get(0).getCode());
        // Restoring a cancelled update gives exactly one failed result that carries the store's
        // code and no purchase.
        List<IapPurchaseResult> results = run(factory.createRestoreTask(user, updateResults.get(0), updatePurchases.get(0)));
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, results.get(0).getCode());
        assertNull(results.get(0).getPurchase());
    }

    @Test
    public void restoreVerifiesConsumesOrAcknowledgesAndChangesStatus() throws Exception {
        // Each pay() adds one store update, so update 0 is gem_100 and update 1 is no_ads.
        pay("gem_100");
        pay("no_ads");

        // Restoring verifies each purchase with the server and changes its status. The store check
        // below shows the consumable was consumed and the non-consumable acknowledged.
        IapPurchaseResult gem = restore(0).get(0);
        IapPurchaseResult noAds = restore(1).get(0);
        assertTrue(gem.isSuccess());
        assertEquals("gem_100", gem.getPurchase().getProductId());
        assertTrue(noAds.isSuccess());

        // The consumable left the store; the other one stays, acknowledged.
        List<Purchase> inStore = run(() -> client.queryPurchases(BillingClient.SkuType.INAPP));
        assertEquals(1, inStore.size());
        assertEquals(List.of("no_ads"), inStore.get(0).getProducts());
        assertTrue(inStore.get(0).isAcknowledged());

        // The status is already changed, and a second verification is refused.
        ChangeStatusParams again = ChangeStatusParams.newBuilder()
                .setAccessToken(gem.getPurchase().getAccessToken())
                .setPurchaseStatus("VERIFY_COMPLETED")
                .build();
        // The restore already set the status to VERIFY_COMPLETED, so a direct client request for
        // the same change fails with the server's STATUS_ALREADY_CHANGED.
        assertEquals(PurchaseServer.STATUS_ALREADY_CHANGED, failure(() -> {
            client.changePurchaseStatus(again);
            return null;
        }).getCode());
        // Restoring the no_ads update again does not throw; the server's refusal comes back as the
        // result code ALREADY_CONSUMED_PAYMENT.
        IapPurchaseResult second = restore(1).get(0);
        assertEquals(MobillResult.ALREADY_CONSUMED_PAYMENT, second.getCode());
    }

    @Test
    public void activatedAndConsumablePurchasesAreTheUsersVerifiedOnes() throws Exception {
        pay("gem_100");
        pay("no_ads");
        // Both updates are restored first so the purchases are verified before the queries.
        restore(0);
        restore(1);

        // Activated lists only the non-consumable and consumable lists only gem_100. A different
        // user with no purchases gets an empty list.
        List<IapPurchase> activated = run(factory.createActivatedPurchasesTask(user));
        List<IapPurchase> consumable = run(factory.createConsumablePurchasesTask(user));

        assertEquals(1, activated.size());
        assertEquals("no_ads", activated.get(0).getProductId());
        assertEquals(1, consumable.size());
        assertEquals("gem_100", consumable.get(0).getProductId());
        assertTrue(run(factory.createActivatedPurchasesTask(new GoogleUserInfo("user-2", APP_KEY))).isEmpty());
    }

    @Test
    public void consumeTaskConsumesPurchasedInappPurchasesOnly() throws Exception {
        // gem_100 and vip_month are in state 1 and no_ads in state 2. Only the state-1 inapp
        // purchase is consumed; the subs purchase stays, as the SUBS query shows.
        StoreConsole.addPurchase(storePurchase("gem_100", 1, null));
        StoreConsole.addPurchase(storePurchase("no_ads", 2, null));
        StoreConsole.addPurchase(storePurchase("vip_month", 1, null));

        run(factory.createConsumeTask(user));

        List<Purchase> inapp = run(() -> client.queryPurchases(BillingClient.SkuType.INAPP));
        assertEquals(1, inapp.size());
        assertEquals(List.of("no_ads"), inapp.get(0).getProducts());
        assertEquals(1, run(() -> client.queryPurchases(BillingClient.SkuType.SUBS)).size());
    }

    @Test
    public void subscriptionsStatusListsTheUsersSubscriptions() throws Exception {
        // The subscription is paid and restored, after which its status is expected to be ACTIVE.
        pay("vip_month");
        restore(0);

        List<IapSubscriptionStatus> statuses = run(factory.createSubscriptionsStatusTask(user, false));

        assertEquals(1, statuses.size());
        assertEquals("vip_month", statuses.get(0).getProductId());
        assertEquals("ACTIVE", statuses.get(0).getStatus());
    }

    @Test
    public void legacyPurchasesAreReprocessedBeforeTheQuery() throws Exception {
        // A legacy record carries transactionId, price, currency and userId; storePurchase writes
        // it whole as the account ID.
        JSONObject legacy = new JSONObject().put("transactionId", "legacy-1").put("priceAmountMicros", 1990000)
                .put("currencyCode", "USD").put("userId", USER_ID);
        StoreConsole.addPurchase(storePurchase("no_ads", 1, legacy));

        // no_ads is found without any restore call, so the activated-purchases task must have
        // processed the legacy purchase itself.
        List<IapPurchase> activated = run(factory.createActivatedPurchasesTask(user));

        assertEquals(1, activated.size());
        assertEquals("no_ads", activated.get(0).getProductId());
        // Reprocessed again, the purchase is refused as verified, and the query still answers.
        assertEquals(1, run(factory.createActivatedPurchasesTask(user)).size());
    }

    @Test
    public void tasksNeedAUserId() {
        // A null user makes the task throw, and its result code is USER_ID_NOT_REGISTERED.
        assertEquals(IapResult.USER_ID_NOT_REGISTERED, failure(factory.createSubscriptionsStatusTask(null, true)).getCode());
    }

    @Test
    public void purchaseFlowRefusesProductsItCannotSell() throws Exception {
        // Four refusals are checked. old_pack is registered again with false
        // (PRODUCT_NOT_ACTIVATED), points has type POINT (PRODUCT_TYPE_NOT_SUPPORTED), free_gift
        // costs 0 micros (SERVICE_UNAVAILABLE), and unknown has neither SKU nor server product
        // (ITEM_UNAVAILABLE).
        product("old_pack", "CONSUMABLE", BillingClient.SkuType.INAPP, 990000);
        server.registerProduct("old_pack", "CONSUMABLE", false);
        product("points", "POINT", BillingClient.SkuType.INAPP, 990000);
        product("free_gift", "CONSUMABLE", BillingClient.SkuType.INAPP, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(IapResult.PRODUCT_NOT_ACTIVATED, failure(factory.createPurchaseFlowTask(activity, user,
                new IapPurchaseFlowParams("old_pack", null, null))).getCode());
        assertEquals(IapResult.PRODUCT_TYPE_NOT_SUPPORTED, failure(factory.createPurchaseFlowTask(activity, user,
                new IapPurchaseFlowParams("points", null, null))).getCode());
        assertEquals(IapResult.SERVICE_UNAVAILABLE, failure(factory.createPurchaseFlowTask(activity, user,
                new IapPurchaseFlowParams("free_gift", null, null))).getCode());
        assertEquals(IapResult.ITEM_UNAVAILABLE, failure(factory.createPurchaseFlowTask(activity, user,
                new IapPurchaseFlowParams("unknown", null, null))).getCode());
        // None of the refused flows reached the store, so no update is pushed even after the idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updateResults.isEmpty());

        // The server itself refuses to reserve an unknown product.
        assertEquals(MobillResult.VALIDATION_FAILED_ITEMSEQ, failure(() -> reserve("unknown")).getCode());
    }

    @Test
    public void changeStatusToleratesResultCode104Only() throws Exception {
        pay("no_ads");
        IapPurchase purchase = restore(0).get(0).getPurchase();
        // Built directly from the first update so that its changePurchaseStatus can be called
        // outside a restore run.
        RestorePurchasesTask task = new RestorePurchasesTask(client, user, updateResults.get(0), null);

        // This purchase's status was already changed by the restore, yet the call returns
        // normally, unlike the direct client call in the restore test. A token the server doesn't
        // know still throws INVALID_AUTHENTICATED.
        run(() -> {
            task.changePurchaseStatus(purchase);
            return null;
        });
        IapPurchase unknown = new IapPurchase("no_ads", "NON_CONSUMABLE", "P0", "unknown-token", null);
        assertEquals(MobillResult.INVALID_AUTHENTICATED, failure(() -> {
            task.changePurchaseStatus(unknown);
            return null;
        }).getCode());
    }

    @Test
    public void transactionIsWrittenIntoTheFlowAndReadBack() throws Exception {
        // The transaction holds product type, payment sequence P7, product ID and app key.
        // newBillingFlowParams writes it into the flow's account and profile IDs, which are copied
        // into a store purchase and read back.
        GoogleTransactionWithProductId written = GoogleTransactionFactory.create(GoogleIapRequest.builder()
                .setProductType("CONSUMABLE").setPaymentSeq("P7").build()).setProductId("gem_100").setAppKey(APP_KEY).build();
        BillingFlowParams flow = GoogleTransactionFactory.newBillingFlowParams(skus.get("gem_100"), written);
        JSONObject ids = new JSONObject().put("obfuscatedAccountId", flow.getObfuscatedAccountId())
                .put("obfuscatedProfileId", flow.getObfuscatedProfileId());

        // Read back as the same class, with P7 as the transaction ID and equal extras.
        GoogleTransaction read = GoogleTransactionFactory.read(storePurchase("gem_100", 1, ids));
        assertTrue(read instanceof GoogleTransactionWithProductId);
        assertEquals("P7", read.getTransactionId());
        assertEquals(written.getExtras(), read.getExtras());

        JSONObject legacyRecord = new JSONObject().put("transactionId", "T1").put("priceAmountMicros", 990000)
                .put("currencyCode", "USD").put("userId", USER_ID);
        // A legacy record that fills only the account ID is read as LegacyTransaction, with userId
        // as its only extra.
        LegacyTransaction legacy = (LegacyTransaction) GoogleTransactionFactory.read(storePurchase("gem_100", 1,
                new JSONObject().put("obfuscatedAccountId", legacyRecord.toString())));
        assertEquals("T1", legacy.getTransactionId());
        assertEquals(990000, legacy.getPriceAmountMicros());
        assertEquals(Map.of("userId", USER_ID), legacy.getExtras());

        // A purchase with neither ID yields no transaction, so read returns null.
        assertNull(GoogleTransactionFactory.read(storePurchase("gem_100", 1, null)));
    }

    @Test
    public void auditRecordsReachTheLogCollector() throws Exception {
        // old_pack is made unsellable so the first flow fails its product check and leaves an
        // ERROR CHECK_PRODUCT audit; the gem_100 flow then leaves an INFO RESERVE_PURCHASE audit.
        server.registerProduct("old_pack", "CONSUMABLE", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        failure(factory.createPurchaseFlowTask(activity, user, new IapPurchaseFlowParams("old_pack", null, null)));
        run(factory.createPurchaseFlowTask(activity, user, new IapPurchaseFlowParams("gem_100", null, null)));

        JSONObject checkProduct = awaitAudit("CHECK_PRODUCT");
        assertEquals("ERROR", checkProduct.getString("logLevel"));
        JSONObject fields = checkProduct.getJSONObject("userFields");
        assertEquals("PURCHASE_FLOW", fields.getString("taskName"));
        assertEquals(USER_ID, fields.getString("userId"));
        assertEquals(String.valueOf(IapResult.PRODUCT_NOT_ACTIVATED), fields.getString("resultCode"));
        assertTrue(fields.getString("product").contains("old_pack"));

        JSONObject reserve = awaitAudit("RESERVE_PURCHASE");
        assertEquals("INFO", reserve.getString("logLevel"));
        assertTrue(reserve.getJSONObject("userFields").getString("reservation").contains("gem_100"));
    }

    /**
     * Registers the product as sellable on the server and as a SKU in the store, and keeps the SKU
     * in skus. The price string is micros divided by 1e6, so 990000 gives $0.99 and 0 gives $0.0.
     */
    private void product(String productId, String productType, String skuType, long priceAmountMicros) throws Exception {
        server.registerProduct(productId, productType, true);
        SkuDetails details = new SkuDetails(new JSONObject().put("productId", productId).put("type", skuType)
                .put("title", productId).put("price", "$" + priceAmountMicros / 1e6)
                .put("priceAmountMicros", priceAmountMicros).put("priceCurrencyCode", "USD").toString());
        skus.put(productId, details);
        StoreConsole.registerSku(details);
    }

    /**
     * Reserves at a fixed 0.99 USD in country US for USER_ID, whatever price the product was
     * registered with.
     */
    private IapReservation reserve(String productId) throws IapException {
        return client.reservePurchase(ReservationParams.newBuilder().setProductId(productId).setPrice(0.99f)
                .setPriceCurrencyCode("USD").setUserId(USER_ID).setCountryCode("US").build());
    }

    /**
     * Reserves the product and puts a paid store purchase of the reservation in the store, as a
     * finished billing flow would; the store pushes it as a purchase update.
     */
    private void pay(String productId) throws Exception {
        // Runs on the worker like the other blocking calls.
        IapReservation reservation = run(() -> reserve(productId));
        // The reservation's payment sequence becomes the transaction ID that is read back from the
        // store purchase.
        GoogleTransactionWithProductId transaction = GoogleTransactionFactory.create(GoogleIapRequest.builder()
                .setProductType("CONSUMABLE").setPaymentSeq(reservation.getPaymentSeq()).build())
                .setProductId(productId).setAppKey(APP_KEY).build();
        BillingFlowParams flow = GoogleTransactionFactory.newBillingFlowParams(skus.get(productId), transaction);
        // Only the flow's two IDs are copied into a purchase in state 1; the looper idle then
        // delivers the store's update to the listener.
        StoreConsole.addPurchase(storePurchase(productId, 1, new JSONObject()
                .put("obfuscatedAccountId", flow.getObfuscatedAccountId())
                .put("obfuscatedProfileId", flow.getObfuscatedProfileId())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<IapPurchaseResult> restore(int update) throws Exception {
        // The index picks the matching pair from updateResults and updatePurchases; an index
        // beyond the updates so far throws IndexOutOfBoundsException.
        return run(factory.createRestoreTask(user, updateResults.get(update), updatePurchases.get(update)));
    }

    /**
     * A store purchase; a legacy record is the account ID, other IDs are put as they are.
     */
    private static Purchase storePurchase(String productId, int state, JSONObject ids) throws Exception {
        // Order ID and purchase token are derived from the product ID, for example token-gem_100,
        // so two purchases of one product share a token.
        JSONObject json = new JSONObject().put("orderId", "GPA." + productId).put("purchaseState", state)
                .put("productIds", new JSONArray().put(productId)).put("purchaseToken", "token-" + productId);
        // A transactionId key marks a legacy record, written whole as the account ID. Otherwise
        // the two IDs are copied, and a missing profile ID becomes null, which JSONObject.put
        // treats as removing the key.
        if (ids != null && ids.has("transactionId")) {
            json.put("obfuscatedAccountId", ids.toString());
        } else if (ids != null) {
            json.put("obfuscatedAccountId", ids.getString("obfuscatedAccountId"))
                    .put("obfuscatedProfileId", ids.optString("obfuscatedProfileId", null));
        }
        return new Purchase(json.toString(), "signature");
    }

    private JSONObject awaitAudit(String action) throws Exception {
        // Polls up to 500 times, 20 ms apart (about ten seconds), for an IAP_AUDIT log whose
        // userFields action matches.
        for (int i = 0; i < 500; i++) {
            for (JSONObject log : collector.getLogs(APP_KEY)) {
                if ("IAP_AUDIT".equals(log.getString("logType"))
                        && action.equals(log.getJSONObject("userFields").getString("action"))) {
                    return log;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("No audit record of " + action);
    }

    private <T> T run(IapTask<T> task) throws Exception {
        return run(task::run);
    }

    /**
     * Runs a blocking call on a worker thread while this thread runs the main looper.
     */
    private <T> T run(Callable<T> call) throws Exception {
        Future<T> future = worker.submit(call);
        // Waits at most 20 seconds while idling the looper; if the call is still running after
        // that, future.get() keeps blocking until it ends.
        long end = System.currentTimeMillis() + 20000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        try {
            return future.get();
        } catch (ExecutionException e) {
            // Unwraps the call's own exception so failure() can catch IapException; a cause that
            // is not an Exception leaves the ExecutionException as it is.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    private IapResult failure(IapTask<?> task) {
        return failure(task::run);
    }

    /**
     * Returns the result held by the IapException the call throws. Any other exception becomes an
     * AssertionError, and a normal return fails the test.
     */
    private IapResult failure(Callable<?> call) {
        try {
            run(call);
        } catch (IapException e) {
            return e.getResult();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("No IapException");
        // fail() throws first; the return is there only because the method must return a value.
        return null;
    }
}
