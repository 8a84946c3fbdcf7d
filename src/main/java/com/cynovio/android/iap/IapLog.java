/*
 * Passes debug, info and error messages straight to Android's Log at the matching level, under the
 * caller's tag, with no filtering of its own.
 */
package com.cynovio.android.iap;

import android.util.Log;

import androidx.annotation.NonNull;

public class IapLog {
    public static void d(@NonNull String tag, @NonNull String message) {
        Log.d(tag, message);
    }

    public static void i(@NonNull String tag, @NonNull String message) {
        Log.i(tag, message);
    }

    public static void e(@NonNull String tag, @NonNull String message) {
        Log.e(tag, message);
    }
}
