/*
 * Assembles one event's JSON from three parts handed in through the Builder. The base fields are
 * copied to the top level, and the library and property objects are nested under "lib" and
 * "properties". Builder fields start as empty objects, so an unset part still gives an empty
 * nested object rather than a missing key. Each genarateSendJson call builds a new top-level
 * object from the references the builder held.
 */
package com.calrivik.log.manager;

import com.calrivik.log.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the stored form of one event: the base fields with "lib" and "properties" beside them.
 */
public class GAJsonFromatManager {
    private final JSONObject baseFieldJson;
    private final JSONObject libJson;
    private final JSONObject propertiesJson;

    private GAJsonFromatManager(Builder builder) {
        baseFieldJson = builder.baseFieldJson;
        libJson = builder.libJson;
        propertiesJson = builder.propertiesJson;
    }

    public JSONObject genarateSendJson() {
        JSONObject json = new JSONObject();
        try {
            // Base fields are merged first, so a base key named "lib" or "properties" is
            // overwritten by the nested objects put after it.
            Utils.mergeJSONObject(baseFieldJson, json);
            json.put("lib", libJson);
            json.put("properties", propertiesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static final class Builder {
        private JSONObject baseFieldJson = new JSONObject();
        private JSONObject libJson = new JSONObject();
        private JSONObject propertiesJson = new JSONObject();

        public Builder withBaseFieldJson(JSONObject baseFieldJson) {
            this.baseFieldJson = baseFieldJson;
            return this;
        }

        public Builder withLibJson(JSONObject libJson) {
            this.libJson = libJson;
            return this;
        }

        public Builder withPropertiesJson(JSONObject propertiesJson) {
            this.propertiesJson = propertiesJson;
            return this;
        }

        public GAJsonFromatManager build() {
            return new GAJsonFromatManager(this);
        }
    }
}
