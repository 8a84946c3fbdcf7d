/*
 * Turns BillingClient response codes into text and into a fixed set of integers for callers.
 * getMessage prefers the store's own debug message and falls back to a built-in sentence per code
 * only when there is none. normalizeResponseCode maps each known code to its own integer. The two
 * methods are independent and keep no state.
 */
package billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.cynovio.android.util.TextUtil;

public class ResponseCodes {
    @NonNull
    public static String getMessage(int responseCode, @Nullable String debugMessage) {
        // A debug message that TextUtil does not treat as empty wins over the code:
        // getMessage(ITEM_ALREADY_OWNED, "Owned already") returns "Owned already". The fixed text
        // below is used only without one.
        if (!TextUtil.isEmpty(debugMessage)) {
            return debugMessage;
        }

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                return "Success.";

            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "User canceled.";

            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Service is unavailable.";

            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "API version is not supported.";

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "Requested product is unavailable.";

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "Developer error.";

            case BillingClient.BillingResponseCode.ERROR:
                return "Fatal error during the API action.";

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "Failure to purchase since product is already owned.";

            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "Failure to consume since product is not owned.";

            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "Timeout communicating with service.";

            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "Requested feature is not supported.";

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "Store service is not connected.";

            // A code with no case here gets "Unknown error." rather than an exception, so this
            // method always returns some text.
            default:
                return "Unknown error.";
        }
    }

    public static int normalizeResponseCode(@BillingClient.BillingResponseCode int responseCode) {
        // Each of the twelve recognized codes maps to its own value: 0 to 8 for OK through
        // ITEM_NOT_OWNED, and -3, -2, -1 for SERVICE_TIMEOUT, FEATURE_NOT_SUPPORTED and
        // SERVICE_DISCONNECTED.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            return 0;
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            return 1;
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            return 2;
        } else if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            return 3;
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            return 4;
        } else if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            return 5;
        } else if (responseCode == BillingClient.BillingResponseCode.ERROR) {
            return 6;
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            return 7;
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            return 8;
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            return -3;
        } else if (responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            return -2;
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            return -1;
        } else {
            // Every other code collapses to 9999, so callers receive one of thirteen values and
            // must treat 9999 as unrecognized rather than as a store code.
            return 9999;
        }
    }
}
