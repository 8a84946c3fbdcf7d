/*
 * Turns audit calls into log entries. create binds an instance to the logger kept under the
 * client's app key, and each of the four public methods only picks a level and whether a failure
 * and an event are passed, then calls write. write builds one ordered field map per call, skips
 * null values and hands a single entry to that logger. An instance holds nothing but the logger,
 * so every record it writes goes to the same app key's logger.
 */
package com.cynovio.android.iap.google.audit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.GoogleUserInfo;
import com.cynovio.android.logger.LogEntry;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.Logger;
import com.cynovio.android.logger.LoggerConfiguration;
import com.cynovio.android.logger.LoggerManager;
import com.cynovio.android.logger.settings.DefaultSettings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the tasks' audit records as log entries of type {@value #LOG_TYPE} through the logger of
 * the client's app key: successes at INFO, failures at ERROR, with the task, the action, the user,
 * the failure's result and the event's values as fields.
 */
public class AuditLogger {
    /**
     * write sets this type on every entry, whatever the level.
     */
    public static final String LOG_TYPE = "IAP_AUDIT";

    @NonNull
    private final Logger logger;

    private AuditLogger(@NonNull Logger logger) {
        this.logger = logger;
    }

    /**
     * Uses the logger registered under the client's app key, making one with the default settings
     * when there is none.
     */
    @NonNull
    public static AuditLogger create(@NonNull GoogleIapClient client) {
        // The manager is fetched outside the lock; only the check and the creation below need to
        // happen together.
        LoggerManager manager = LoggerManager.getInstance();
        // The lock makes the hasLogger check and newLogger one step among calls to create, so two
        // threads cannot both find no logger and each make a new one for the same app key.
        synchronized (AuditLogger.class) {
            if (manager.hasLogger(client.getAppKey())) {
                return new AuditLogger(manager.getLogger(client.getAppKey()));
            }
            // The new logger takes its app key and service zone from the client and its settings
            // from DefaultSettings; the user's app key plays no part here.
            return new AuditLogger(manager.newLogger(client.getContext(), new LoggerConfiguration.Builder()
                    .setAppKey(client.getAppKey())
                    .setSettings(new DefaultSettings())
                    .setServiceZone(client.getServiceZone())
                    .build()));
        }
    }

    /**
     * INFO with neither a failure nor an event, so the fields are only taskName, action and
     * whatever user values are not null.
     */
    public void log(@NonNull String taskName, @NonNull String action, @NonNull String message,
                    @Nullable GoogleUserInfo userInfo) {
        write(LogLevel.INFO, taskName, action, message, userInfo, null, null);
    }

    public void logWithEvent(@NonNull String taskName, @NonNull String action, @NonNull String message,
                             @Nullable GoogleUserInfo userInfo, @NonNull AuditEvent event) {
        write(LogLevel.INFO, taskName, action, message, userInfo, null, event);
    }

    /**
     * ERROR adds resultCode and resultMessage from the exception's result but no event values.
     */
    public void logError(@NonNull String taskName, @NonNull String action, @NonNull String message,
                         @Nullable GoogleUserInfo userInfo, @NonNull IapException exception) {
        write(LogLevel.ERROR, taskName, action, message, userInfo, exception, null);
    }

    public void logErrorWithEvent(@NonNull String taskName, @NonNull String action, @NonNull String message,
                                  @Nullable GoogleUserInfo userInfo, @NonNull IapException exception,
                                  @NonNull AuditEvent event) {
        write(LogLevel.ERROR, taskName, action, message, userInfo, exception, event);
    }

    private void write(@NonNull LogLevel level, @NonNull String taskName, @NonNull String action,
                       @NonNull String message, @Nullable GoogleUserInfo userInfo,
                       @Nullable IapException exception, @Nullable AuditEvent event) {
        // LinkedHashMap keeps the order of insertion, so fields come out as task, action, user
        // values, result values, then event values.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("taskName", taskName);
        fields.put("action", action);
        if (userInfo != null) {
            // The user ID may be null and is then left out while appKey is still written; a null
            // userInfo leaves out both.
            put(fields, "userId", userInfo.getUserId());
            put(fields, "appKey", userInfo.getAppKey());
        }
        if (exception != null) {
            // The code goes in as returned, not through put, so it is neither turned into text nor
            // dropped when the result is present.
            fields.put("resultCode", exception.getResult().getCode());
            put(fields, "resultMessage", exception.getResult().getMessage());
        }
        if (event != null) {
            // Each event value is written as its String.valueOf text, lists included, and any
            // field the builder left unset is skipped; purchase and googlePurchase stay separate
            // keys, one for each kind of purchase.
            put(fields, "accountId", event.getAccountId());
            put(fields, "productId", event.getProductId());
            put(fields, "product", event.getProduct());
            put(fields, "products", event.getProducts());
            put(fields, "productDetails", event.getProductDetails());
            put(fields, "reservation", event.getReservation());
            put(fields, "purchase", event.getPurchase());
            put(fields, "googlePurchase", event.getGooglePurchase());
            put(fields, "purchases", event.getPurchases());
            put(fields, "subscriptionStatuses", event.getSubscriptionStatuses());
        }
        // The message becomes the log message and everything else travels as user fields of the
        // one entry.
        logger.log(LogEntry.newBuilder()
                .setLogType(LOG_TYPE)
                .setLogLevel(level)
                .setLogMessage(message)
                .setUserFields(fields)
                .build());
    }

    /**
     * Puts a value as its text; a null value is left out.
     */
    private static void put(@NonNull Map<String, Object> fields, @NonNull String key, @Nullable Object value) {
        // A null is dropped rather than written as the text "null"; any other value is stored as
        // its toString text.
        if (value != null) {
            fields.put(key, String.valueOf(value));
        }
    }
}
