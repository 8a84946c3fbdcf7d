package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The user that the tasks work for, and the app key recorded with the user's purchases.
 */
public class GoogleUserInfo {
    @Nullable
    private final String userId;
    @NonNull
    private final String appKey;

    public GoogleUserInfo(@Nullable String userId, @NonNull String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }
}
