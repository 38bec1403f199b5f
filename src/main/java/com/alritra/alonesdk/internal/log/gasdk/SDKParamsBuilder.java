/*
 * Stamps log parameters with the current session id and the latest login and order track ids, kept
 * in static fields shared by the whole process. Once a caller sets a track id, every later
 * newInstance builder carries it.
 */
package com.alritra.alonesdk.internal.log.gasdk;

import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;

import java.util.UUID;

/**
 * 产生带公共参数的 ParamsBuilder 的工具类
 */
public class SDKParamsBuilder {

    private static final String sdk_c_framework = "hall52";
    /**
     * Created once when the class loads, so every builder in one process run shares it.
     */
    private static final String current_sessionId = UUID.randomUUID().toString();
    private static String current_order_trackId;
    private static String current_login_trackId;

    private SDKParamsBuilder() {

    }

    public static ParamsBuilder newInstance() {
        ParamsBuilder builder = ParamsBuilder.newInstance();
        // A null track id is sent as an empty string, so both keys are always present.
        builder.append(SDKLogEventKey.SDK_SESSION_ID, current_sessionId)
                .append(SDKLogEventKey.SDK_ORDER_TRACK_ID, current_order_trackId == null ? "" : current_order_trackId)
                .append(SDKLogEventKey.SDK_LOGIN_TRACK_ID, current_login_trackId == null ? "" : current_login_trackId);
        return builder;
    }

    /**
     * Null or empty input is ignored, so once set, a track id can be replaced but not cleared.
     */
    public static void setLoginTrackId(String trackId) {
        if (!TextUtils.isEmpty(trackId)) {
            current_login_trackId = trackId;
        }
    }

    public static void setOrderTrackId(String trackId) {
        if (!TextUtils.isEmpty(trackId)) {
            current_order_trackId = trackId;
        }
    }

    public static String getLoginTrackId() {
        if (TextUtils.isEmpty(current_login_trackId)) {
            return "";
        }
        return current_login_trackId;
    }

    public static String getOrderTrackId() {
        if (TextUtils.isEmpty(current_order_trackId)) {
            return "";
        }
        return current_order_trackId;
    }

    /**
     * Returns the session id, not a login or order track id.
     */
    public static String getTrackId() {
        return current_sessionId;
    }

    public static String getSdkFramework() {
        return sdk_c_framework;
    }

}
