package com.cynovio.android.iap;

import androidx.annotation.NonNull;

/**
 * A client of a store and the purchase server.
 */
public interface IapClient {
    /**
     * Receives the result of the client's setup.
     */
    interface SetupFinishedListener {
        void onSetupFinished(@NonNull IapResult result);
    }
}
