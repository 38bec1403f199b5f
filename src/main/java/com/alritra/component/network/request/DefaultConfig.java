/*
 * Holds request defaults: common headers and parameters, base and request URLs, millisecond
 * timeouts, retry settings and flags. Instances are created only through Builder. Its build()
 * fills a fresh config from the builder's fields and returns a second instance made by the copy
 * constructor. There are getters but no setters, so a built config keeps its field values. Its
 * header and parameter maps, however, are shared by reference with the builder and with any map
 * passed to it.
 */
package com.alritra.component.network.request;

import java.util.HashMap;

public class DefaultConfig {

    private DefaultConfig() {
    }

    /**
     * Copies field by field; the two maps are assigned by reference, so the copy and the original
     * share them.
     */
    private DefaultConfig(DefaultConfig proxy) {
        this.isEncrty = proxy.isEncrty;
        this.commonHeaders = proxy.commonHeaders;
        this.commonParams = proxy.commonParams;
        this.baseUrl = proxy.baseUrl;
        this.url = proxy.url;
        this.readTimeOut = proxy.readTimeOut;
        this.writeTimeOut = proxy.writeTimeOut;
        this.connectTimeout = proxy.connectTimeout;
        this.retryCount = proxy.retryCount;
        this.retryDelay = proxy.retryDelay;
        this.retryIncreaseDelay = proxy.retryIncreaseDelay;
        this.isSyncRequest = proxy.isSyncRequest;
    }


    private boolean isEncrty = false;
    private HashMap<String, String> commonHeaders;
    private HashMap<String, String> commonParams;
    private String baseUrl;
    private String url;
    /**
     * Timeouts are in milliseconds: 10 * 1000 is 10000 ms, or ten seconds.
     */
    private long readTimeOut = 10 * 1000;
    private long writeTimeOut = 10 * 1000;
    private long connectTimeout = 10 * 1000;
    private int retryCount = 0;//默认重试次数
    private int retryDelay = 500;//每次延时500ms重试
    private int retryIncreaseDelay = 1 * 1000;//每次延时叠加1000ms
    private boolean isSyncRequest = false;

    @Override
    public String toString() {
        return "DefaultConfig{" +
                "isEncrty=" + isEncrty +
                ", commonHeaders=" + commonHeaders +
                ", commonParams=" + commonParams +
                ", baseUrl='" + baseUrl + '\'' +
                ", url='" + url + '\'' +
                ", readTimeOut=" + readTimeOut +
                ", writeTimeOut=" + writeTimeOut +
                ", connectTimeout=" + connectTimeout +
                ", retryCount=" + retryCount +
                ", retryDelay=" + retryDelay +
                ", retryIncreaseDelay=" + retryIncreaseDelay +
                ", isSyncRequest=" + isSyncRequest +
                '}';
    }

    public boolean isEncrty() {
        return isEncrty;
    }

    public HashMap<String, String> getCommonHeaders() {
        // A null map yields a fresh empty map on every call, so entries put into that result are
        // not kept by the config. A non-null map is returned itself, so changes to it show up in
        // the config.
        return commonHeaders == null ? new HashMap<String, String>() : commonHeaders;
    }

    public HashMap<String, String> getCommonParams() {
        return commonParams == null ? new HashMap<String, String>() : commonParams;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public boolean isSyncRequest() {
        return isSyncRequest;
    }


    public static final class Builder {
        private boolean isEncrty;
        /**
         * Both maps start empty, so the key/value overloads can add entries without a map being
         * passed in first.
         */
        private HashMap<String, String> commonHeaders = new HashMap();
        private HashMap<String, String> commonParams = new HashMap();
        private String baseUrl;
        private String url;
        private long readTimeOut = 10 * 1000;
        private long writeTimeOut = 10 * 1000;
        private long connectTimeout = 10 * 1000;
        private int retryCount;
        private int retryDelay = 500;
        private int retryIncreaseDelay = 1 * 1000;
        private boolean isSyncRequest;
        /**
         * Holds the intermediate instance from the latest build(); the caller receives a separate
         * copy of it.
         */
        DefaultConfig defaultConfig;

        /**
         * Static factory named like the class; it only returns a new Builder.
         */
        public static Builder Builder() {
            return new Builder();
        }


        public Builder withIsEncrty(boolean isEncrty) {
            this.isEncrty = isEncrty;
            return this;
        }

        /**
         * Replaces the builder's map with the caller's map, so later key/value calls write into
         * the caller's map. Passing null makes those later calls throw NullPointerException.
         */
        public Builder withCommonHeaders(HashMap<String, String> commonHeaders) {
            this.commonHeaders = commonHeaders;
            return this;
        }

        /**
         * Adds to whichever map is current, either the default empty one or one passed in earlier;
         * for a repeated key the last value wins.
         */
        public Builder withCommonHeaders(String key, String value) {
            commonHeaders.put(key, value);
            return this;
        }

        public Builder withCommonParams(HashMap<String, String> commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        /**
         * The same rules as the header overloads apply to the parameter map.
         */
        public Builder withCommonParams(String key, String value) {
            commonParams.put(key, value);
            return this;
        }

        public Builder withBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withReadTimeOut(long readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder withWriteTimeOut(long writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        public Builder withConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder withRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder withRetryDelay(int retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }

        public Builder withRetryIncreaseDelay(int retryIncreaseDelay) {
            this.retryIncreaseDelay = retryIncreaseDelay;
            return this;
        }

        public Builder withIsSyncRequest(boolean isSyncRequest) {
            this.isSyncRequest = isSyncRequest;
            return this;
        }

        /**
         * Each call creates new config objects. All configs built from one builder share its
         * current header and parameter maps, so they see each other's map changes.
         */
        public DefaultConfig build() {
            defaultConfig = new DefaultConfig();
            defaultConfig.commonParams = commonParams;
            defaultConfig.baseUrl = baseUrl;
            defaultConfig.readTimeOut = readTimeOut;
            defaultConfig.isSyncRequest = isSyncRequest;
            defaultConfig.retryDelay = retryDelay;
            defaultConfig.connectTimeout = connectTimeout;
            defaultConfig.isEncrty = isEncrty;
            defaultConfig.retryIncreaseDelay = retryIncreaseDelay;
            defaultConfig.retryCount = retryCount;
            defaultConfig.url = url;
            defaultConfig.writeTimeOut = writeTimeOut;
            defaultConfig.commonHeaders = commonHeaders;
            return new DefaultConfig(defaultConfig);
        }
    }
}
