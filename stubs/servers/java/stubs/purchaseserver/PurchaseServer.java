/*
 * Stand-in for the purchase server, on 127.0.0.1 and a free port. It answers POST
 * /v1/apps/{appKey}/{call} with {"header": {"resultCode", "resultMessage", "isSuccessful"},
 * "result": {...}} over an in-memory catalog (the products its caller registers) and ledger of
 * payments: reservations, verification of a store purchase against its reservation (or, for an
 * older version's purchase, on its own), activated and consumable purchases per user, purchase
 * status change and subscriptions status.
 */
package stubs.purchaseserver;

import com.cynovio.android.iap.mobill.MobillResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PurchaseServer implements AutoCloseable {
    /**
     * The answer to a status change to the status that the purchase already has.
     */
    public static final int STATUS_ALREADY_CHANGED = 104;
    private static final long SUBSCRIPTION_PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private static final List<String> SUBSCRIPTION_TYPES = Arrays.asList("AUTO_RENEWABLE", "CONSUMABLE_AUTO_RENEWABLE");

    private final HttpServer server;
    private final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    /**
     * Payments by payment sequence, in the MobillPurchase JSON, plus "status" and "verified".
     */
    private final Map<String, JSONObject> ledger = new LinkedHashMap<>();
    private int sequence;

    private PurchaseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port.
     */
    public static PurchaseServer start() throws IOException {
        return new PurchaseServer();
    }

    /**
     * @return the base URL, for the {@code cynovio.iap.url} system property
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Registers a product, as the server's console does.
     */
    public synchronized void registerProduct(String productId, String productType, boolean activated) {
        try {
            catalog.put(productId, new JSONObject().put("productId", productId)
                    .put("productSeq", String.valueOf(catalog.size() + 1))
                    .put("productType", productType)
                    .put("productName", productId)
                    .put("usingStatus", activated ? "USE" : "NOT_USE"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject response = new JSONObject();
        try {
            String[] path = exchange.getRequestURI().getPath().split("/", 5);
            if (path.length < 5 || !"POST".equals(exchange.getRequestMethod())) {
                throw new Failure(MobillResult.HTTP_REQUEST_METHOD_NOT_SUPPORT, "Unknown call.");
            }
            JSONObject body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = new JSONObject(bytes.toString(StandardCharsets.UTF_8));
            }
            JSONObject result = answer(path[3], path[4], body);
            response.put("header", header(MobillResult.RESULT_OK, "SUCCESS")).put("result", result);
        } catch (Failure failure) {
            response = new JSONObject();
            putQuietly(response, "header", header(failure.code, failure.getMessage()));
        } catch (JSONException e) {
            response = new JSONObject();
            putQuietly(response, "header", header(MobillResult.COULD_NOT_PARSE_REQUEST, e.getMessage()));
        }
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String appKey, String call, JSONObject body) throws JSONException, Failure {
        switch (call) {
            case "products": {
                JSONArray products = new JSONArray();
                for (JSONObject product : catalog.values()) {
                    if (!body.optBoolean("activated") || "USE".equals(product.getString("usingStatus"))) {
                        products.put(product);
                    }
                }
                return new JSONObject().put("products", products);
            }
            case "reservations": {
                JSONObject product = product(required(body, "productId"));
                if (!"USE".equals(product.getString("usingStatus"))) {
                    throw new Failure(MobillResult.FAIL_PROCESS_RESERVE, "The product is not in use.");
                }
                JSONObject payment = newPayment(appKey, product, required(body, "userId"), "P" + (++sequence),
                        body.optDouble("price"), required(body, "currency"));
                return new JSONObject().put("appId", appKey)
                        .put("paymentSeq", payment.getString("paymentSeq"))
                        .put("productId", payment.getString("productId"))
                        .put("productSeq", product.getString("productSeq"))
                        .put("accessToken", payment.getString("accessToken"));
            }
            case "purchases/verify": {
                JSONObject payment = ledger.get(required(body, "paymentSeq"));
                if (payment == null) {
                    throw new Failure(MobillResult.FAIL_PROCESS_VERIFY, "No reservation has this payment sequence.");
                }
                return verify(payment, body);
            }
            case "purchases/verify-legacy": {
                String paymentSeq = required(body, "paymentSeq");
                if (ledger.containsKey(paymentSeq)) {
                    throw new Failure(MobillResult.ALREADY_CONSUMED_PAYMENT, "The payment is already verified.");
                }
                JSONObject payment = newPayment(appKey, product(required(body, "productId")), required(body, "userId"),
                        paymentSeq, body.optDouble("price"), required(body, "currency"));
                try {
                    return verify(payment, body);
                } catch (Failure failure) {
                    ledger.remove(paymentSeq);
                    throw failure;
                }
            }
            case "purchases/activated":
            case "purchases/consumable": {
                String userId = required(body, "userId");
                long now = System.currentTimeMillis();
                JSONArray purchases = new JSONArray();
                for (JSONObject payment : ledger.values()) {
                    boolean consumable = "CONSUMABLE".equals(payment.getString("productType"));
                    boolean active = payment.getLong("expiryTimeMillis") == 0 || payment.getLong("expiryTimeMillis") > now;
                    if (payment.getBoolean("verified") && userId.equals(payment.getString("userId"))
                            && (call.endsWith("consumable") ? consumable : !consumable && active)) {
                        purchases.put(purchase(payment));
                    }
                }
                return new JSONObject().put("purchases", purchases);
            }
            case "purchases/status": {
                String accessToken = required(body, "accessToken");
                String status = required(body, "purchaseStatus");
                for (JSONObject payment : ledger.values()) {
                    if (!accessToken.equals(payment.getString("accessToken"))) {
                        continue;
                    }
                    if (!payment.getBoolean("verified")) {
                        throw new Failure(MobillResult.INVALID_PAYMENT_STATUS, "The payment is not verified.");
                    }
                    if (status.equals(payment.getString("status"))) {
                        throw new Failure(STATUS_ALREADY_CHANGED, "The purchase status is already " + status + ".");
                    }
                    payment.put("status", status);
                    return new JSONObject().put("paymentSeq", payment.getString("paymentSeq")).put("status", status);
                }
                throw new Failure(MobillResult.INVALID_AUTHENTICATED, "Unknown access token.");
            }
            case "subscriptions/status": {
                String userId = required(body, "userId");
                long now = System.currentTimeMillis();
                JSONArray subscriptions = new JSONArray();
                for (JSONObject payment : ledger.values()) {
                    boolean expired = payment.getLong("expiryTimeMillis") <= now;
                    if (payment.getBoolean("verified") && userId.equals(payment.getString("userId"))
                            && SUBSCRIPTION_TYPES.contains(payment.getString("productType"))
                            && (!expired || body.optBoolean("includeExpiredSubscriptions"))) {
                        subscriptions.put(new JSONObject().put("productId", payment.getString("productId"))
                                .put("paymentSeq", payment.getString("paymentSeq"))
                                .put("expiryTimeMillis", payment.getLong("expiryTimeMillis"))
                                .put("status", expired ? "EXPIRED" : "ACTIVE"));
                    }
                }
                return new JSONObject().put("subscriptions", subscriptions);
            }
            default:
                throw new Failure(MobillResult.HTTP_REQUEST_METHOD_NOT_SUPPORT, "Unknown call: " + call);
        }
    }

    private JSONObject product(String productId) throws Failure {
        JSONObject product = catalog.get(productId);
        if (product == null) {
            throw new Failure(MobillResult.VALIDATION_FAILED_ITEMSEQ, "Unknown product: " + productId);
        }
        return product;
    }

    private JSONObject newPayment(String appKey, JSONObject product, String userId, String paymentSeq,
                                  double price, String currency) throws JSONException {
        JSONObject payment = new JSONObject().put("appId", appKey)
                .put("userId", userId)
                .put("paymentSeq", paymentSeq)
                .put("productId", product.getString("productId"))
                .put("productType", product.getString("productType"))
                .put("accessToken", UUID.randomUUID().toString())
                .put("price", Double.isNaN(price) ? 0 : price)
                .put("currency", currency)
                .put("purchaseTimeMillis", 0L)
                .put("expiryTimeMillis", 0L)
                .put("status", "RESERVED")
                .put("verified", false);
        ledger.put(paymentSeq, payment);
        return payment;
    }

    /**
     * Verifies the store purchase (the purchase data) against the payment, once.
     */
    private JSONObject verify(JSONObject payment, JSONObject body) throws JSONException, Failure {
        if (payment.getBoolean("verified")) {
            throw new Failure(MobillResult.ALREADY_CONSUMED_PAYMENT, "The payment is already verified.");
        }
        JSONObject storePurchase = new JSONObject(required(body, "purchaseData"));
        JSONArray productIds = storePurchase.optJSONArray("productIds");
        if (productIds == null || productIds.length() != 1
                || !payment.getString("productId").equals(productIds.getString(0))) {
            throw new Failure(MobillResult.FAIL_PROCESS_VERIFY, "The store purchase is of another product.");
        }
        if (storePurchase.optInt("purchaseState") != 1) {
            throw new Failure(MobillResult.FAIL_PROCESS_VERIFY, "The store purchase is not paid.");
        }
        long now = System.currentTimeMillis();
        payment.put("verified", true)
                .put("status", "VERIFIED")
                .put("paymentId", storePurchase.optString("orderId"))
                .put("purchaseTimeMillis", now)
                .put("expiryTimeMillis", SUBSCRIPTION_TYPES.contains(payment.getString("productType"))
                        ? now + SUBSCRIPTION_PERIOD_MILLIS : 0L);
        return purchase(payment);
    }

    /**
     * The payment as the client reads a purchase.
     */
    private static JSONObject purchase(JSONObject payment) throws JSONException {
        JSONObject purchase = new JSONObject(payment.toString());
        purchase.remove("verified");
        purchase.remove("status");
        return purchase;
    }

    private static String required(JSONObject body, String name) throws Failure {
        String value = body.optString(name);
        if (value.isEmpty()) {
            throw new Failure(MobillResult.INVALID_PARAMETERS, "Missing parameter: " + name);
        }
        return value;
    }

    private static JSONObject header(int code, String message) {
        JSONObject header = new JSONObject();
        putQuietly(header, "resultCode", code);
        putQuietly(header, "resultMessage", message);
        putQuietly(header, "isSuccessful", code == MobillResult.RESULT_OK);
        return header;
    }

    private static void putQuietly(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
