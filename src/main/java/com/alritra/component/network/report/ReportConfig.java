/*
 * Immutable settings for reports, made through Builder: each with-method sets one value and
 * returns the builder for chaining. build copies the values into final fields, so later builder
 * changes do not touch a config that is already built.
 */
package com.alritra.component.network.report;

/**
 * What TyReport needs: the server url, the ids put in every report (numeric strings but the client id) and
 * whether to log.
 */
public class ReportConfig {
    private final String url;
    private final boolean debug;
    private final String cloudId;
    private final String gameId;
    private final String userId;
    private final String clientId;

    /**
     * Every builder field is copied here, so a field added to Builder must also be copied here.
     */
    private ReportConfig(Builder builder) {
        url = builder.url;
        debug = builder.debug;
        cloudId = builder.cloudId;
        gameId = builder.gameId;
        userId = builder.userId;
        clientId = builder.clientId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }

    public static final class Builder {
        /**
         * The url has no default and stays null unless withUrl is called.
         */
        private String url;
        private boolean debug;
        /**
         * The three ids default to "0" and the client id to an empty string when not set.
         */
        private String cloudId = "0";
        private String gameId = "0";
        private String userId = "0";
        private String clientId = "";

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withCloudId(String cloudId) {
            this.cloudId = cloudId;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Each call makes a new config from the values at that moment, so one builder can produce
         * several configs.
         */
        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
