/*
 * Sorts the server's products into groups, one per store SKU type, and asks the store once for
 * each group's IDs. The answers are matched back to products by SKU. A product goes to the missing
 * list either because its type is not supported, which is decided before any store call, or
 * because the store returned no details for its ID.
 */
package com.cynovio.android.iap.google.tasks;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import billing.PurchaseUtil;

/**
 * Joins the server's products with the store's SKU details. The pair holds the details of the
 * products that the store sells, and the products that it lacks (with those of an unsupported
 * type).
 */
class ProductDetailsTask extends GoogleIapTask<Pair<List<IapProductDetails>, List<IapProduct>>> {
    ProductDetailsTask(@NonNull GoogleIapClient client, @Nullable GoogleUserInfo userInfo) {
        super(client, "QUERY_PRODUCT_DETAILS", userInfo);
    }

    @WorkerThread
    @Override
    public Pair<List<IapProductDetails>, List<IapProduct>> run() throws IapException {
        List<IapProductDetails> details = new ArrayList<>();
        List<IapProduct> missing = new ArrayList<>();

        // The store is asked once per SKU type.
        Map<String, List<IapProduct>> productsBySkuType = new LinkedHashMap<>();
        // Example: p1 and p2 of one supported type and p3 of an unsupported type; p3 goes to
        // missing here, and p1 and p2 share one group.
        for (IapProduct product : queryProducts()) {
            if (isSupportedProductType(product.getProductType())) {
                // LinkedHashMap keeps the groups in the order their first product appears, so the
                // store is asked, and details are added, in server order.
                productsBySkuType.computeIfAbsent(PurchaseUtil.toProductType(product.getProductType()),
                        skuType -> new ArrayList<>()).add(product);
            } else {
                missing.add(product);
            }
        }

        for (Map.Entry<String, List<IapProduct>> entry : productsBySkuType.entrySet()) {
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : entry.getValue()) {
                productIds.add(product.getProductId());
            }
            Map<String, SkuDetails> skuDetailsById = new HashMap<>();
            for (SkuDetails skuDetails : querySkuDetailsList(entry.getKey(), productIds)) {
                // If the store returns two details with the same SKU, the later one replaces the
                // earlier.
                skuDetailsById.put(skuDetails.getSku(), skuDetails);
            }
            for (IapProduct product : entry.getValue()) {
                // Continuing the example: the store returns only p1's SKU, so p1 becomes details
                // and p2 is added to missing after p3, giving missing [p3, p2].
                SkuDetails skuDetails = skuDetailsById.get(product.getProductId());
                if (skuDetails != null) {
                    details.add(toProductDetails(product, skuDetails));
                } else {
                    missing.add(product);
                }
            }
        }
        // Either list may be empty; with no products at all, no store query is made and both are
        // empty.
        return new Pair<>(details, missing);
    }
}
