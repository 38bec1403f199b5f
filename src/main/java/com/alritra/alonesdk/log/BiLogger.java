package com.alritra.alonesdk.log;

import com.alritra.alonesdk.internal.config.DeviceConfig;

import java.util.List;

/**
 * BI log lines: report sends one, write keeps it in the local log.
 */
public interface BiLogger {
    DeviceConfig getDeviceConfig();

    /**
     * Each report and write comes in a varargs form and a List form, so callers can pass extras
     * either way.
     */
    void report(String eventId, String... extras);

    void report(String eventId, List<String> extras);

    void write(String eventId, String... extras);

    void write(String eventId, List<String> extras);

    void reportJson(String eventId, String... extras);

    void reportJsonString(String eventId, String jsonString);
}
