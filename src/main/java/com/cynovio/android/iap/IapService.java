package com.cynovio.android.iap;

import androidx.annotation.NonNull;

/**
 * The in-app purchase service as its callers see it.
 */
public interface IapService {
    /**
     * Receives the result of the service setup.
     */
    interface SetupFinishedListener {
        void onSetupFinished(@NonNull IapResult result);
    }
}
