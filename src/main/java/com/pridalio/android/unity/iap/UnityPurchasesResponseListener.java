/*
 * Turns the result of a purchase query into a single JSON message and hands it to the Unity
 * callback. Every response produces exactly one callback. The message always carries a "purchases"
 * array, which is filled only on success; on failure the message is marked unsuccessful and
 * carries the converted code and message.
 */
package com.pridalio.android.unity.iap;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnitySendMessageCallback;

import java.util.List;

import org.json.JSONArray;

public class UnityPurchasesResponseListener implements IapService.PurchasesResponseListener {
    private UnityAction mAction;
    private UnitySendMessageCallback mCallback;

    public UnityPurchasesResponseListener(@NonNull UnityAction action,
                                          @NonNull UnitySendMessageCallback callback) {
        mAction = action;
        mCallback = callback;
    }

    @Override
    public void onPurchasesResponse(@NonNull IapResult result, @Nullable List<IapPurchase> purchases) {
        JSONArray jsonArr = new JSONArray();
        // The array is added before it is filled, so on failure "purchases" is still present and
        // empty.
        NativeMessage.Builder messageBuilder = NativeMessage.newBuilder(mAction)
                .put("purchases", jsonArr);

        // Converted on every call, but its code and message are used only in the failure branch.
        UnityIapResult unityResult = UnityIapResultConverter.convert(result);
        if (result.isSuccess()) {
            // A successful response with a null list yields an empty array rather than an error.
            if (purchases != null) {
                for (IapPurchase purchase : purchases) {
                    jsonArr.put(IapPurchaseExtension.toJsonObject(purchase));
                }
            }
        } else {
            messageBuilder = messageBuilder.setSuccess(false)
                    .setResultCode(unityResult.getCode())
                    .setResultMessage(unityResult.getMessage());
        }

        mCallback.onCallback(messageBuilder.build().toString());
    }
}
