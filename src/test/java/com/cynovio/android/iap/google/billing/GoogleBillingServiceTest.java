/*
 * Checks BillingService's store session against StoreConsole. It covers setup, SKU and purchase
 * queries in blocking and callback form, acknowledge and consume, the billing flow, and the errors
 * for a store that is disconnected, unavailable or answers with no list. Each test starts from a
 * reset StoreConsole holding one inapp SKU, gem, priced at 1000000 micros, and a fresh service
 * whose listener appends every pushed result to updates. Blocking service calls go through
 * blocking(), which runs them on the worker while the test thread idles the main looper.
 * failureCode() turns the BillingException such a call throws into its response code.
 */
package com.cynovio.android.iap.google.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.StoreConsole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingServiceTest {
    /**
     * One worker per test instance, shut down in tearDown; it has a single thread, so blocking
     * calls run one after another.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Every result the store pushes through the listener, in arrival order; the purchase lists
     * that come with them are not kept.
     */
    private final List<BillingResult> updates = new ArrayList<>();
    private BillingService service;

    @Before
    public void setUp() throws Exception {
        // Reset first so SKUs and purchases added by other tests don't remain in the store.
        StoreConsole.reset();
        StoreConsole.registerSku(new SkuDetails("{\"productId\":\"gem\",\"type\":\"inapp\",\"title\":\"Gem\","
                + "\"price\":\"$1.00\",\"priceAmountMicros\":1000000,\"priceCurrencyCode\":\"USD\"}"));
        service = new BillingService.BillingServiceBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> updates.add(result))
                .build();
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts a call still running on the worker so it does not outlive the
        // test.
        worker.shutdownNow();
    }

    /**
     * Idling the looper lets the setup callback run. get(0) expects that to happen during the
     * idle; if the callback has not run, it throws IndexOutOfBoundsException.
     */
    private BillingResult setup() {
        List<BillingResult> results = new ArrayList<>();
        service.startSetup(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(0);
    }

    /**
     * Runs a blocking call on a worker thread while this thread runs the main looper.
     */
    private <T> T blocking(Callable<T> call) throws Exception {
        Future<T> future = worker.submit(call);
        // Bounded at 5000 passes of a looper idle plus a 1 ms sleep, so it waits at least about
        // five seconds before moving on to future.get().
        for (int i = 0; i < 5000 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        try {
            return future.get();
        } catch (ExecutionException e) {
            // The call's own exception is unwrapped so callers such as failureCode() can catch
            // BillingException directly.
            throw (Exception) e.getCause();
        }
    }

    private static SkuDetailsParams gemParams() {
        return SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                .setSkusList(Collections.singletonList("gem")).build();
    }

    /**
     * A call that returns normally fails the test with AssertionError; exceptions other than
     * BillingException pass through unchanged.
     */
    private int failureCode(Callable<?> call) throws Exception {
        try {
            blocking(call);
        } catch (BillingException e) {
            return e.getBillingResult().getResponseCode();
        }
        throw new AssertionError("No BillingException");
    }

    @Test
    public void setupThenQuerySkuDetailsSyncAndAsync() throws Exception {
        // Setup must report OK before the queries can work; 1000000 micros is gem's $1.00 price.
        assertEquals(BillingResponseCode.OK, setup().getResponseCode());

        List<SkuDetails> details = blocking(() -> service.querySkuDetails(gemParams()));
        assertEquals(1, details.size());
        assertEquals(1000000L, details.get(0).getPriceAmountMicros());

        List<List<SkuDetails>> async = new ArrayList<>();
        // The async form delivers its list through the callback only when the looper runs, so
        // async stays empty until the idle below.
        service.querySkuDetailsAsync(gemParams(), (result, list) -> async.add(list));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gem", async.get(0).get(0).getSku());
    }

    @Test
    public void storeHoldsOnlyThePurchaseThatTheTestPutThere() throws Exception {
        setup();
        // After reset the store holds no purchases, so the first query is empty.
        assertTrue(blocking(() -> service.queryPurchases(BillingClient.SkuType.INAPP)).isEmpty());

        // Adding a purchase makes the store push an update to the listener during the idle below.
        // Token t1 is the one acknowledge and consume use later.
        StoreConsole.addPurchase(new Purchase("{\"orderId\":\"o1\",\"productIds\":[\"gem\"],"
                + "\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "sig"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingResponseCode.OK, updates.get(0).getResponseCode());
        assertEquals(1, blocking(() -> service.queryPurchases(BillingClient.SkuType.INAPP)).size());

        // acknowledgePurchase has no result, so the lambda returns null to fit Callable.
        blocking(() -> {
            service.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken("t1").build());
            return null;
        });
        assertTrue(blocking(() -> service.queryPurchases(BillingClient.SkuType.INAPP)).get(0).isAcknowledged());

        ConsumeParams consume = ConsumeParams.newBuilder().setPurchaseToken("t1").build();
        blocking(() -> {
            service.consume(consume);
            return null;
        });
        // Consuming removes the purchase from the store, so a second consume of t1 fails with
        // ITEM_NOT_OWNED.
        assertTrue(blocking(() -> service.queryPurchases(BillingClient.SkuType.INAPP)).isEmpty());
        assertEquals(BillingResponseCode.ITEM_NOT_OWNED, failureCode(() -> {
            service.consume(consume);
            return null;
        }));
    }

    @Test
    public void billingFlowEndsUnpaid() throws Exception {
        setup();
        SkuDetails gem = blocking(() -> service.querySkuDetails(gemParams())).get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The flow gives no return value to check; its only outcome is a single USER_CANCELED
        // update on the listener after the looper runs.
        service.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(gem).build());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        assertEquals(BillingResponseCode.USER_CANCELED, updates.get(0).getResponseCode());
    }

    @Test
    public void callsBeforeSetupAndAfterDisposeAreDisconnected() throws Exception {
        // Before setup there is no connection, so the query fails at once with
        // SERVICE_DISCONNECTED.
        assertEquals(BillingResponseCode.SERVICE_DISCONNECTED, failureCode(() -> service.querySkuDetails(gemParams())));

        setup();
        service.dispose();
        assertEquals(BillingResponseCode.SERVICE_DISCONNECTED,
                failureCode(() -> service.queryPurchases(BillingClient.SkuType.SUBS)));
        List<BillingResult> acknowledged = new ArrayList<>();
        // After dispose the async form reports the disconnect through its callback without any
        // looper idle, so acknowledged already holds the result.
        service.acknowledgePurchaseAsync(AcknowledgePurchaseParams.newBuilder().setPurchaseToken("t").build(), acknowledged::add);
        assertEquals(BillingResponseCode.SERVICE_DISCONNECTED, acknowledged.get(0).getResponseCode());
    }

    @Test
    public void blockingCallOnUiThreadIsRefused() throws Exception {
        setup();
        try {
            // Called directly on the test thread, which Robolectric runs as the main thread; the
            // service refuses to block there with IllegalStateException.
            service.querySkuDetails(gemParams());
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void failedConnectionReachesSetupAndQueries() throws Exception {
        // With billing unavailable, setup reports BILLING_UNAVAILABLE, and a later query fails
        // with the same code.
        StoreConsole.setBillingAvailable(false);

        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, setup().getResponseCode());
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, failureCode(() -> service.querySkuDetails(gemParams())));
    }

    @Test
    public void successWithoutListIsNoData() throws Exception {
        // The subclass wraps the client that createBillingClient would return, so the test
        // controls the answers the service receives.
        GoogleBillingService noData = new GoogleBillingService(RuntimeEnvironment.getApplication()) {
            @Override
            BillingClient createBillingClient() {
                BillingClient store = super.createBillingClient();
                return new BillingClient() {
                    // Delegates the connection to the store, but answers every SKU query with no list.
                    @Override
                    public int getConnectionState() {
                        return store.getConnectionState();
                    }

                    @Override
                    public void startConnection(com.android.billingclient.api.BillingClientStateListener listener) {
                        store.startConnection(listener);
                    }

                    @Override
                    public void endConnection() {
                    }

                    // The other store calls are empty stubs: launchBillingFlow returns null and
                    // the purchase, consume and acknowledge calls never call their listeners.
                    @Override
                    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
                        return null;
                    }

                    @Override
                    public void querySkuDetailsAsync(SkuDetailsParams params,
                                                     com.android.billingclient.api.SkuDetailsResponseListener listener) {
                        // OK with a null list is the case under test; the service turns it into a
                        // BillingException with NO_DATA instead of returning a list.
                        listener.onSkuDetailsResponse(BillingResults.createResult(BillingResponseCode.OK, ""), null);
                    }

                    @Override
                    public void queryPurchasesAsync(com.android.billingclient.api.QueryPurchasesParams params,
                                                    com.android.billingclient.api.PurchasesResponseListener listener) {
                    }

                    @Override
                    public void consumeAsync(ConsumeParams params, com.android.billingclient.api.ConsumeResponseListener listener) {
                    }

                    @Override
                    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                                    com.android.billingclient.api.AcknowledgePurchaseResponseListener listener) {
                    }
                };
            }
        };
        // Replaces the service built in setUp, so the updates listener is not attached to this
        // one; setup() then connects it.
        service = noData;
        setup();

        assertEquals(BillingResultCodes.NO_DATA.getResponseCode(), failureCode(() -> service.querySkuDetails(gemParams())));
    }
}
