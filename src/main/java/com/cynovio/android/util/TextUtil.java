/*
 * Null-tolerant string helpers: isEmpty counts null as empty, and emptyStringIfNull swaps null for
 * an empty string.
 */
package com.cynovio.android.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextUtil {
    public static boolean isEmpty(@Nullable String text) {
        return text == null || text.isEmpty();
    }

    @NonNull
    public static String emptyStringIfNull(@Nullable String text) {
        return text == null ? "" : text;
    }
}
