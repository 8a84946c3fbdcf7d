/*
 * Holds one server product as an immutable value: its ID, the server's product type string and
 * whether the server has it activated.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

/**
 * A product registered on the purchase server.
 */
public class IapProduct {
    @NonNull
    private final String productId;
    @NonNull
    private final String productType;
    /**
     * False for a product the server lists but has not activated;
     * IapExceptions.newProductNotActivated builds the matching failure, code 8002.
     */
    private final boolean activated;

    public IapProduct(@NonNull String productId, @NonNull String productType, boolean activated) {
        this.productId = productId;
        this.productType = productType;
        this.activated = activated;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * The server's product type, such as CONSUMABLE or AUTO_RENEWABLE.
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    public boolean isActivated() {
        return activated;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints ID, type and activation only, e.g. IapProduct{P1, CONSUMABLE, activated=true}.
        return "IapProduct{" + productId + ", " + productType + ", activated=" + activated + "}";
    }
}
