package com.calrivik.log.builder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The properties of one event; a null value leaves the key out.
 */
public class ParamsBuilder {
    private final JSONObject params = new JSONObject();

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    /**
     * A repeated key keeps the last value; a JSONException is only printed and the builder
     * returned.
     */
    public ParamsBuilder append(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The live object, not a copy: later appends show in it.
     */
    public JSONObject toJSONObject() {
        return params;
    }
}
