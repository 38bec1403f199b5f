/*
 * Holds one analytics instance's settings: context, collector base URL, client, game and project
 * ids, and the common params sent with every event. build() copies them from the Builder and fixes
 * them. The Builder's setters chain by returning the builder, and unset ids stay null.
 */
package com.calrivik.log.builder;

import android.content.Context;

import com.calrivik.log.ebarton.BaseUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of one SDK instance: collector host, ids and the common params sent with every event.
 */
public class GAConfiguration {
    private final Context context;
    private final BaseUrl baseUrl;
    private final String clientId;
    private final String gameId;
    private final String projectId;
    /**
     * This is the Builder's own JSONObject, not a copy, so withCommonParams called on the same
     * builder after build() also changes this configuration's params.
     */
    private final JSONObject propertiesJson;

    private GAConfiguration(Builder builder) {
        context = builder.context;
        baseUrl = builder.baseUrl;
        clientId = builder.clientId;
        gameId = builder.gameId;
        projectId = builder.projectId;
        propertiesJson = builder.propertiesJson;
    }

    public Context getContext() {
        return context;
    }

    public BaseUrl getBaseUrl() {
        return baseUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProjectId() {
        return projectId;
    }

    public JSONObject getPropertiesJson() {
        return propertiesJson;
    }

    @Override
    public String toString() {
        // Leaves out the context; the properties print as their JSON text.
        return "GAConfiguration{" +
                "baseUrl=" + baseUrl +
                ", clientId='" + clientId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", properties=" + propertiesJson +
                '}';
    }

    public static final class Builder {
        private Context context;
        /**
         * Defaults to INTERNATIONAL when withBaseUrl is never called.
         */
        private BaseUrl baseUrl = BaseUrl.INTERNATIONAL;
        private String clientId;
        private String gameId;
        private String projectId;
        private final JSONObject propertiesJson = new JSONObject();

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withCommonParams(String key, String value) {
            // A later call with the same key replaces the earlier value. A null value removes the
            // key, and a null key throws JSONException, which is printed while the builder carries
            // on.
            try {
                propertiesJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public GAConfiguration build() {
            // build() checks nothing, so unset fields reach the configuration as null.
            return new GAConfiguration(this);
        }
    }
}
