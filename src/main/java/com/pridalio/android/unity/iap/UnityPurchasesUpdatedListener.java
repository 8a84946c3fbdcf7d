/*
 * Forwards each updated purchase result to Unity as its own message. Each message carries the
 * fixed update URI and the transaction id captured at construction. Successful results carry the
 * purchase JSON, and failed results carry the converted code and message. An empty list sends
 * nothing.
 */
package com.pridalio.android.unity.iap;

import android.support.annotation.NonNull;

import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.UnitySendMessageCallback;

import java.util.List;

/**
 * 결제 업데이트 이벤트리스너
 */
public class UnityPurchasesUpdatedListener implements IapService.PurchasesUpdatedListener {
    private static final String CALLBACK_URI = "toast://iap/purchase/listener/update";

    private String mUpdatePurchaseMethodName;
    private String mTransactionId;

    /**
     * callbackTarget names the Unity receiver for every message this listener sends, and
     * transactionId tags each message.
     */
    public UnityPurchasesUpdatedListener(@NonNull String callbackTarget, @NonNull String transactionId) {
        mUpdatePurchaseMethodName = callbackTarget;
        mTransactionId = transactionId;
    }

    @Override
    public void onPurchasesUpdated(@NonNull List<IapPurchaseResult> purchaseResultList) {
        // A fresh callback is made on each update call, using the stored target name.
        UnitySendMessageCallback callback = new UnitySendMessageCallback(mUpdatePurchaseMethodName);

        for (IapPurchaseResult purchaseResult : purchaseResultList) {
            if (purchaseResult.isSuccess()) {
                IapPurchase purchase = purchaseResult.getPurchase();
                // A successful result without a purchase is skipped, and no message is sent for
                // it.
                if (purchase == null) {
                    continue;
                }

                callback.onCallback(
                        NativeMessage.newBuilder(CALLBACK_URI, mTransactionId)
                                .put("purchase", IapPurchaseExtension.toJsonObject(purchase))
                                .build()
                                .toString()
                );
            } else {
                // An IapPurchaseResult is accepted by convert because it is passed where an
                // IapResult is expected, so the same code mapping applies as for other IAP
                // results.
                UnityIapResult unityResult = UnityIapResultConverter.convert(purchaseResult);

                callback.onCallback(
                        NativeMessage.newBuilder(CALLBACK_URI, mTransactionId)
                                .setSuccess(false)
                                .setResultCode(unityResult.getCode())
                                .setResultMessage(unityResult.getMessage())
                                .build()
                                .toString()
                );
            }
        }
    }
}
