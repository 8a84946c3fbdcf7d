/*
 * Guard checks that throw instead of returning. Argument checks raise IllegalArgumentException
 * with the caller's message, and thread checks raise IllegalStateException.
 */
package com.cynovio.android.util;

import android.os.Looper;

import androidx.annotation.Nullable;

public class Validate {
    public static void notNull(@Nullable Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNullOrEmpty(@Nullable String value, String message) {
        if (TextUtil.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void runningOnUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("This method must be called on the UI thread.");
        }
    }

    /**
     * Compares the calling thread's looper with the main one. A thread with no looper gets null,
     * so it passes this check and fails runningOnUiThread.
     */
    public static void runningNotOnUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This method must not be called on the UI thread.");
        }
    }
}
