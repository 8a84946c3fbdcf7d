package com.cynovio.android.iap.util;

public class IapHelper {
    /**
     * Converts a price in micros (millionths of the currency unit) to the unit: 1,990,000 gives
     * 1.99.
     */
    public static float priceFloatValueOfMicros(long priceAmountMicros) {
        return (float) (priceAmountMicros / 1_000_000.0);
    }
}
