package com.cynovio.android;

import androidx.annotation.NonNull;

/**
 * The zone of the servers that the library talks to. Each zone names its log collector and its
 * purchase server; the system properties {@code cynovio.logger.url} and {@code cynovio.iap.url}
 * point them at another address, such as a server on this machine.
 */
public enum ServiceZone {
    REAL("https://log-collector.invalid", "https://iap-server.invalid");

    private final String logCollectorUrl;
    private final String iapServerUrl;

    ServiceZone(String logCollectorUrl, String iapServerUrl) {
        this.logCollectorUrl = logCollectorUrl;
        this.iapServerUrl = iapServerUrl;
    }

    @NonNull
    public String getLogCollectorUrl() {
        return System.getProperty("cynovio.logger.url", logCollectorUrl);
    }

    @NonNull
    public String getIapServerUrl() {
        return System.getProperty("cynovio.iap.url", iapServerUrl);
    }
}
