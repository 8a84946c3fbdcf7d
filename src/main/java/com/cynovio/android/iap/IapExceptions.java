/*
 * Builds the IapException for each failure the library raises itself, pairing a code with a
 * message: 8001 to 8004 for the library's own failures, and 2 or 5 from the store range. The two
 * fixed failures are single shared instances; the others are made on each call, with the detail
 * folded into the message.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * The library's own in-app purchase failures.
 */
public class IapExceptions {
    public static final IapException SERVICE_UNAVAILABLE =
            new IapException(new IapResult(IapResult.SERVICE_UNAVAILABLE, "Service is unavailable."));
    public static final IapException USER_ID_NOT_REGISTERED =
            new IapException(new IapResult(IapResult.USER_ID_NOT_REGISTERED, "User ID is not registered."));

    @NonNull
    public static IapException newDeveloperError(@NonNull String message) {
        return new IapException(new IapResult(IapResult.DEVELOPER_ERROR, message));
    }

    @NonNull
    public static IapException newProductNotActivated(@NonNull String productId) {
        return new IapException(new IapResult(IapResult.PRODUCT_NOT_ACTIVATED,
                "Product is not activated(" + productId + ")."));
    }

    @NonNull
    public static IapException newProductTypeNotSupported(@NonNull String productType) {
        return new IapException(new IapResult(IapResult.PRODUCT_TYPE_NOT_SUPPORTED,
                "Product type is not supported(" + productType + ")."));
    }

    @NonNull
    public static IapException newJsonParsingError(@NonNull JSONException e) {
        // Only the parser's message is kept, after the prefix; the JSONException itself is not
        // attached as the cause.
        return new IapException(new IapResult(IapResult.JSON_PARSING_ERROR, "JSON parsing error: " + e.getMessage()));
    }
}
