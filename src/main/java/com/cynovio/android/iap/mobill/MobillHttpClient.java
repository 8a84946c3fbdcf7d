/*
 * Each public method builds a JSON body with put, sends it through post, and turns the result
 * object into products, a reservation, purchases or subscription statuses. post alone opens the
 * connection, writes the body, reads either the normal or the error stream, and turns every
 * failure into a MobillException. It also refuses an answer without a result object, so the
 * readers call optJSONObject("result") without a null check. The client holds only its final base
 * URL, and each call opens its own connection.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapSubscriptionStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calls the purchase server over HTTP. Each call posts a JSON object to
 * {@code <server URL>/v1/apps/<app key>/<path>} and reads a {@link MobillResponse}: a failed
 * header is thrown as a {@link MobillException} with the server's code; a failed connection as
 * {@link MobillResult#NETWORK_ERROR}, an unreadable answer as {@link MobillResult#DEVELOPER_ERROR}.
 */
public class MobillHttpClient {
    /**
     * Applies both to opening the connection and to each read of the answer, so a stall of ten
     * seconds at either stage ends in an IOException that post reports as NETWORK_ERROR.
     */
    private static final int TIMEOUT_MILLIS = 10_000;

    /**
     * Ends in a slash, so post only appends a relative path such as "purchases/verify" to reach an
     * endpoint.
     */
    @NonNull
    private final String baseUrl;

    /**
     * @param serverUrl the purchase server's URL, such as the service zone's
     * @param appKey    the app key
     */
    public MobillHttpClient(@NonNull String serverUrl, @NonNull String appKey) {
        this.baseUrl = serverUrl + "/v1/apps/" + appKey + "/";
    }

    @WorkerThread
    @NonNull
    public List<MobillProductDetails> queryProducts(@NonNull QueryProductDetailsParams params) throws MobillException {
        // The boolean is never null, so "activated" is always sent; post has already refused an
        // answer without a result, and a missing "products" array gives an empty list through the
        // loop's null check.
        JSONArray array = post("products", put(new JSONObject(), "activated", params.isActivated()))
                .getJSONObject().optJSONObject("result").optJSONArray("products");
        List<MobillProductDetails> products = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            products.add(new MobillProductDetails(array.optJSONObject(i)));
        }
        return products;
    }

    @WorkerThread
    @NonNull
    public ReservationInfo reservePurchase(@NonNull ReservationParams params) throws MobillException {
        // A getter that returns null leaves its key out of the body through put, and toJson turns
        // null extras into null, so "extras" is then left out as well.
        JSONObject body = new JSONObject();
        put(body, "productId", params.getProductId());
        put(body, "productType", params.getProductType());
        put(body, "price", params.getPrice());
        put(body, "currency", params.getPriceCurrencyCode());
        put(body, "userId", params.getUserId());
        put(body, "countryCode", params.getCountryCode());
        put(body, "developerPayload", params.getDeveloperPayload());
        put(body, "extras", toJson(params.getExtras()));
        try {
            // The checked answer is parsed again as a ReservationResponse from its toString(); a
            // JSONException there is reported as DEVELOPER_ERROR with the parser's message.
            return new ReservationResponse(post("reservations", body).toString()).reservationInfo();
        } catch (JSONException e) {
            throw new MobillException(MobillResult.DEVELOPER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Verifies a store purchase against the reservation of its payment sequence.
     */
    @WorkerThread
    @NonNull
    public MobillPurchase verifyPurchase(@NonNull String paymentSeq,
                                         @NonNull String purchaseData,
                                         @Nullable String purchaseSignature,
                                         @Nullable Map<String, String> extras) throws MobillException {
        // A null signature or null extras leaves that key out of the body rather than sending a
        // JSON null.
        JSONObject body = new JSONObject();
        put(body, "paymentSeq", paymentSeq);
        put(body, "purchaseData", purchaseData);
        put(body, "purchaseSignature", purchaseSignature);
        put(body, "extras", toJson(extras));
        return readPurchase(post("purchases/verify", body));
    }

    /**
     * Verifies a store purchase made without a reservation, with its own price and user.
     */
    @WorkerThread
    @NonNull
    public MobillPurchase verifyLegacyPurchase(@NonNull VerificationParams params,
                                               @Nullable Map<String, String> extras) throws MobillException {
        // Unlike verifyPurchase, the body also carries the product, price, currency, user and
        // country from the params, as this purchase has no reservation behind it.
        JSONObject body = new JSONObject();
        put(body, "productId", params.getProductId());
        put(body, "paymentSeq", params.getPaymentSequence());
        put(body, "purchaseData", params.getPurchaseData());
        put(body, "purchaseSignature", params.getPurchaseSignature());
        put(body, "price", params.getPrice());
        put(body, "currency", params.getPriceCurrencyCode());
        put(body, "userId", params.getUserId());
        put(body, "countryCode", params.getCountryCode());
        put(body, "extras", toJson(extras));
        return readPurchase(post("purchases/verify-legacy", body));
    }

    @WorkerThread
    @NonNull
    public List<MobillPurchase> queryActivatedPurchases(@NonNull QueryActivatedPurchasesParams params) throws MobillException {
        // Both purchase queries send only the user ID and read the result's "purchases" array
        // through readPurchases.
        return readPurchases(post("purchases/activated", put(new JSONObject(), "userId", params.getUserId())));
    }

    @WorkerThread
    @NonNull
    public List<MobillPurchase> queryConsumablePurchases(@NonNull QueryConsumablePurchasesParams params) throws MobillException {
        return readPurchases(post("purchases/consumable", put(new JSONObject(), "userId", params.getUserId())));
    }

    @WorkerThread
    public void changePurchaseStatus(@NonNull ChangeStatusParams params) throws MobillException {
        JSONObject body = new JSONObject();
        put(body, "accessToken", params.getAccessToken());
        put(body, "purchaseStatus", params.getPurchaseStatus());
        // The answer is not read; a failure header or a missing result still throws from post,
        // which is how the caller learns that the change failed.
        post("purchases/status", body);
    }

    @WorkerThread
    @NonNull
    public List<IapSubscriptionStatus> querySubscriptionsStatus(@NonNull QuerySubscriptionsStatusParams params)
            throws MobillException {
        JSONObject body = new JSONObject();
        put(body, "userId", params.getUserId());
        put(body, "includeExpiredSubscriptions", params.isIncludeExpiredSubscriptions());
        // A missing "subscriptions" array yields an empty list; absent fields of an entry become
        // "" through optString and 0 through optLong.
        JSONArray array = post("subscriptions/status", body).getJSONObject().optJSONObject("result")
                .optJSONArray("subscriptions");
        List<IapSubscriptionStatus> statuses = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            statuses.add(new IapSubscriptionStatus(json.optString("productId"), json.optString("paymentSeq"),
                    json.optLong("expiryTimeMillis"), json.optString("status")));
        }
        return statuses;
    }

    @NonNull
    private static MobillPurchase readPurchase(@NonNull MobillResponse response) {
        return new MobillPurchase(response.getJSONObject().optJSONObject("result"));
    }

    @NonNull
    private static List<MobillPurchase> readPurchases(@NonNull MobillResponse response) {
        // post guarantees the result object, so only the "purchases" array can be missing, and
        // that gives an empty list.
        JSONArray array = response.getJSONObject().optJSONObject("result").optJSONArray("purchases");
        List<MobillPurchase> purchases = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            purchases.add(new MobillPurchase(array.optJSONObject(i)));
        }
        return purchases;
    }

    /**
     * Posts the body and returns the answer when its header tells of success; a successful answer
     * always holds a result object.
     */
    @NonNull
    private MobillResponse post(@NonNull String path, @NonNull JSONObject body) throws MobillException {
        String text;
        try {
            // A malformed URL, a refused connection, a timeout or a broken stream all surface as
            // IOException and become NETWORK_ERROR at the catch below.
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Codes of 400 and above are read from the error stream, because getInputStream
                // throws for them; this way the server's own failure header reaches MobillResponse
                // and is thrown with the server's code.
                InputStream in = connection.getResponseCode() < 400
                        ? connection.getInputStream() : connection.getErrorStream();
                text = read(in);
            } finally {
                // Runs whether writing or reading failed, so the connection is released on each
                // path out of the block.
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new MobillException(MobillResult.NETWORK_ERROR, "Network error: " + e.getMessage(), e);
        }

        MobillResponse response;
        try {
            response = new MobillResponse(text);
        } catch (JSONException e) {
            // The message includes the raw text, so whatever the server sent, possibly an empty
            // string, can be seen.
            throw new MobillException(MobillResult.DEVELOPER_ERROR, "Invalid response: " + text, e);
        }
        // Checked before the result object, so a failure answer is reported with the server's code
        // even when it carries no result.
        if (response.isFailure()) {
            throw new MobillException(response.resultCode(), response.resultMessage());
        }
        if (response.getJSONObject().optJSONObject("result") == null) {
            throw new MobillException(MobillResult.DEVELOPER_ERROR, "The response has no result.");
        }
        return response;
    }

    @NonNull
    private static String read(@Nullable InputStream in) throws IOException {
        // getErrorStream can return null when the server sent no body; an empty string is returned
        // instead of failing.
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after the whole stream is collected, so a UTF-8 character
            // split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }

    @Nullable
    private static JSONObject toJson(@Nullable Map<String, String> map) {
        // Returning null lets put drop the "extras" key instead of sending an empty object.
        return map == null ? null : new JSONObject(map);
    }

    /**
     * Puts a value; a null value leaves the key out. The names are never null, so nothing throws.
     */
    @NonNull
    private static JSONObject put(@NonNull JSONObject json, @NonNull String name, @Nullable Object value) {
        // Returns the same object so a body can be built and passed inline, as in queryProducts;
        // the JSONException is rethrown unchecked so the public methods need not declare it.
        try {
            return json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
