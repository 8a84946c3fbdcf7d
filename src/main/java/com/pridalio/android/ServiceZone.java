package com.pridalio.android;

/**
 * @deprecated Use {@link com.cynovio.android.ServiceZone}; the constants match by name.
 */
@Deprecated
public enum ServiceZone {
    REAL
}
