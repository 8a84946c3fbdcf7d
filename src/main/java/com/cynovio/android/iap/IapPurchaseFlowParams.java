/*
 * Carries the caller's choices for one purchase flow as an immutable holder; only the product ID
 * is required.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * What a purchase flow buys: the product ID, an optional developer payload and optional extras.
 */
public class IapPurchaseFlowParams {
    @NonNull
    private final String productId;
    @Nullable
    private final String developerPayload;
    @Nullable
    private final Map<String, String> extras;

    public IapPurchaseFlowParams(@NonNull String productId, @Nullable String developerPayload,
                                 @Nullable Map<String, String> extras) {
        this.productId = productId;
        this.developerPayload = developerPayload;
        // The map is stored as given, not copied, so later changes the caller makes to it show
        // through getExtras().
        this.extras = extras;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @Nullable
    public String getDeveloperPayload() {
        // Null when the caller gave no payload.
        return developerPayload;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }
}
