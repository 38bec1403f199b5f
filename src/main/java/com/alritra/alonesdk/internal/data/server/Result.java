/*
 * Parses the server's JSON envelope into a status code, an info message and an optional typed
 * payload. parseBase handles the cases common to all variants: empty input, malformed JSON, a
 * "result" object and an "error" object. A ParseListener supplied by each public factory fills
 * data from the result object in its own way. Codes used here: 0 for success, 10000 as the default
 * error code, 10001 for empty input and 10002 for unparsable input.
 */
package com.alritra.alonesdk.internal.data.server;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class Result<T> {
    private static final Gson gson = new Gson();
    private int code;
    private String info;
    private T data;

    private Result() {
    }

    public String getInfo() {
        return info;
    }

    public int getCode() {
        return code;
    }

    /**
     * A "result" object without a code reads as 0, and so does JSON with neither "result" nor
     * "error", since code keeps its default.
     */
    public boolean isOk() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", info='" + info + '\'' +
                ", data=" + (data == null ? "null" : data.toString()) +
                '}';
    }

    public static Result<Void> fromVoid(int code, String info) {
        Result<Void> r = new Result<>();
        r.data = null;
        r.code = code;
        r.info = info;
        return r;
    }

    public static <T> Result<T> fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    /**
     * The payload is mapped from the whole result object, so the data fields sit beside code and
     * info.
     */
    public static <T> Result<T> fromJson(String json, final Type type) {
        return parseBase(json, type, new ParseListener<T>() {
            @Override
            public void parseBaseFinish(Result<T> r, JSONObject jsonObject, Type type, Gson gson) {
                r.data = gson.fromJson(jsonObject.toString(), type);
            }
        });
    }

    public static Result<LoginInfo> parseLoginInfo(final String json) {
        return parseBase(json, LoginInfo.class, new ParseListener<LoginInfo>() {
            @Override
            public void parseBaseFinish(Result<LoginInfo> r, JSONObject jsonObject, Type type, Gson gson) {
                r.data = gson.fromJson(jsonObject.toString(), type);
                // The full raw response is kept on the login info alongside the mapped fields.
                r.data.originalJson = json;
                if (jsonObject.has("tcpsrv")) {
                    try {
                        // Kept as a raw JSONObject. If tcpsrv is not an object, the error is only
                        // logged and the field stays as Gson left it.
                        r.data.tcpsrv = jsonObject.getJSONObject("tcpsrv");
                    } catch (Exception e) {
                        SDKLog.e("parseLoginInfo error " + e);
                    }
                }
            }
        });
    }

    public static Result<OrderInfo> parseOrderInfo(final String json) {
        return parseBase(json, OrderInfo.class, new ParseListener<OrderInfo>() {
            @Override
            public void parseBaseFinish(Result<OrderInfo> r, JSONObject jsonObject, Type type, Gson gson) {
                // Only the nested chargeInfo object is mapped. Without it data stays null while
                // code and info are still set.
                JSONObject chargeInfoObj = jsonObject.optJSONObject("chargeInfo");
                if (chargeInfoObj != null) {
                    r.data = gson.fromJson(chargeInfoObj.toString(), type);
                    r.data.chargeData = chargeInfoObj.optJSONObject("chargeData");
                }
            }
        });
    }

    private static <T> Result<T> parseBase(String json, Type type, ParseListener<T> listener) {
        Result<T> r = new Result<>();

        if (TextUtils.isEmpty(json)) {
            setEmptyJsonResult(r);
            return r;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONObject resultObj = jsonObject.optJSONObject("result");
            if (resultObj != null) {
                r.info = resultObj.optString("info", "");
                r.code = resultObj.optInt("code", 0);

                // A Void type skips the listener, so data stays null.
                if (!type.equals(Void.class)) {
                    listener.parseBaseFinish(r, resultObj, type, gson);
                }
            }

            // Checked after "result", so when both are present the error's code and info win and
            // any parsed data is cleared.
            JSONObject errorObj = jsonObject.optJSONObject("error");
            if (errorObj != null) {
                r.info = errorObj.optString("info");
                r.code = errorObj.optInt("code", 10000);
                r.data = null;
            }
        } catch (JSONException e) {
            setErrorJsonResult(r, json);
        }


        return r;
    }

    private static <T> void setEmptyJsonResult(Result<T> r) {
        r.code = 10001;
        r.info = "json = null";
        r.data = null;
    }

    private static <T> void setErrorJsonResult(Result<T> r, String json) {
        r.code = 10002;
        // The message carries the whole raw input.
        r.info = "json error : " + json;
        r.data = null;
    }

    private interface ParseListener<T> {
        void parseBaseFinish(Result<T> r, JSONObject jsonObject, Type type, Gson gson);
    }
}
