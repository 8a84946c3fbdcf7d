/*
 * Static helpers that translate between the store's BillingClient objects and the library's own
 * Iap types. Product type strings become BillingClient SKU types. A Purchase is checked for its
 * state, its order ID and its single product ID. SkuDetails and an IapProduct are merged into
 * IapProductDetails. The methods keep no state and can be called in any order.
 */
package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.util.IapHelper;
import com.cynovio.android.util.TextUtil;

import java.util.List;

public class PurchaseUtil {
    @NonNull
    public static String toProductType(@NonNull String productType) {
        // Matching is case-sensitive: "CONSUMABLE" gives INAPP, while "consumable" or any unlisted
        // type falls to the default and throws. Both renewable types map to SUBS.
        switch (productType) {
            case "AUTO_RENEWABLE":
            case "CONSUMABLE_AUTO_RENEWABLE":
                return BillingClient.SkuType.SUBS;

            case "CONSUMABLE":
            case "NON_CONSUMABLE":
            case "NON_RENEWABLE":
                return BillingClient.SkuType.INAPP;

            default:
                throw new IllegalArgumentException("Unsupported product type("
                        + productType + ").");
        }
    }

    public static boolean isPurchased(@NonNull final Purchase purchase) {
        // Any state other than PURCHASED, such as a pending purchase, gives false.
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    @NonNull
    public static String getSingleProductId(@NonNull Purchase purchase) throws IapException {
        final List<String> products = purchase.getProducts();
        // A purchase must name exactly one product; an empty list and a list of two or more both
        // raise a developer-error IapException instead of picking one.
        if (products.isEmpty()) {
            throw IapExceptions.newDeveloperError("The list of product IDs in the purchase "
                    + "object is empty.");
        }

        if (products.size() > 1) {
            throw IapExceptions.newDeveloperError("The purchase object must have only one "
                    + "product ID.");
        }

        return products.get(0);
    }

    public static boolean hasNoOrderId(@NonNull Purchase purchase) {
        return TextUtil.isEmpty(purchase.getOrderId());
    }

    public static boolean isPromoPurchase(@NonNull IapPurchase purchase) {
        // The comparison ignores case, so "PROMO" also counts; a null purchase type gives false,
        // since equalsIgnoreCase returns false for null.
        return "Promo".equalsIgnoreCase(purchase.getPurchaseType());
    }

    @NonNull
    public static IapProductDetails toProductDetails(@NonNull IapProduct product,
                                                     @NonNull SkuDetails skuDetails) {
        return new IapProductDetails.Builder(product)
                .setProductId(skuDetails.getSku())
                .setProductTitle(skuDetails.getTitle())
                .setProductDescription(skuDetails.getDescription())
                .setPrice(IapHelper.priceFloatValueOfMicros(skuDetails.getPriceAmountMicros()))
                .setPriceAmountMicros(skuDetails.getPriceAmountMicros())
                .setPriceCurrencyCode(skuDetails.getPriceCurrencyCode())
                .setLocalizedPrice(skuDetails.getPrice())
                .setSubscriptionPeriod(skuDetails.getSubscriptionPeriod())
                .setFreeTrialPeriod(skuDetails.getFreeTrialPeriod())
                .build();
    }
}
