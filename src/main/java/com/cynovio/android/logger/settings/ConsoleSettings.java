package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogCollectorClient;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.util.Validate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings that the app's console sets: {@link #update} reads them for the app key from the log
 * collector (GET {collector}/{apiVersion}/settings?appKey=...). Until then, and for each value the
 * collector leaves out, the defaults of {@link DefaultSettings} hold.
 */
public class ConsoleSettings extends DefaultSettings {
    public ConsoleSettings() {
        super("ConsoleSettings");
    }

    /**
     * Reads the settings from the collector; when it cannot be read, the values held so far stay.
     * It blocks, so it must not be called on the UI thread.
     */
    @Override
    public void update(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String appKey) {
        Validate.runningNotOnUiThread();
        JSONObject json;
        try {
            json = new JSONObject(LogCollectorClient.request(serviceZone.getLogCollectorUrl() + "/"
                    + apiVersion.name() + "/settings?appKey=" + URLEncoder.encode(appKey, "UTF-8"), null));
        } catch (IOException | JSONException e) {
            return;
        }
        this.apiVersion = json.optString("version", this.apiVersion);
        enabledNormalLog = json.optBoolean("enabledNormalLog", enabledNormalLog);
        enabledSessionLog = json.optBoolean("enabledSessionLog", enabledSessionLog);
        enabledCrashLog = json.optBoolean("enabledCrashLog", enabledCrashLog);
        enabledLogLevelFilter = json.optBoolean("enabledLogLevelFilter", enabledLogLevelFilter);
        enabledLogTypeFilter = json.optBoolean("enabledLogTypeFilter", enabledLogTypeFilter);
        enabledDuplicateLogFilter = json.optBoolean("enabledDuplicateLogFilter", enabledDuplicateLogFilter);
        filterLogLevel = LogLevel.valueOf(json.optString("filterLogLevel", filterLogLevel.name()));
        filterLogTypes = toList(json.optJSONArray("filterLogTypes"), filterLogTypes);
        duplicateLogExpireTime = json.optLong("duplicateLogExpireTime", duplicateLogExpireTime);
        enabledNetworkInsights = json.optBoolean("enabledNetworkInsights", enabledNetworkInsights);
        networkInsightsUrls = toList(json.optJSONArray("networkInsightsUrls"), networkInsightsUrls);
    }

    @Nullable
    private static List<String> toList(@Nullable JSONArray array, @Nullable List<String> fallback) {
        if (array == null) {
            return fallback;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
