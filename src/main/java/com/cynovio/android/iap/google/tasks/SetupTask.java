package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;

/**
 * Sets up the client; the result goes to the listener. Runs on the UI thread and returns at once.
 */
class SetupTask extends GoogleIapTask<Void> {
    @NonNull
    private final IapService.SetupFinishedListener listener;

    SetupTask(@NonNull GoogleIapClient client,
              @Nullable GoogleUserInfo userInfo,
              @NonNull IapService.SetupFinishedListener listener) {
        super(client, "SETUP", userInfo);
        this.listener = listener;
    }

    @UiThread
    @Override
    public Void run() {
        startSetup(listener);
        return null;
    }
}
