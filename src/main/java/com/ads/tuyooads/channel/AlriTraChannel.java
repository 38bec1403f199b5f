package com.ads.tuyooads.channel;

/**
 * The ad networks the adapters serve. Each adapter records its SDK and adapter versions here after
 * a successful init.
 */
public enum AlriTraChannel {
    APPLOVIN("applovin"),
    FACEBOOK("facebook"),
    VUNGLE("vungle");

    private final String channel;
    /**
     * Shared by the whole process and set by the adapters after init.
     */
    private String sdkVersion;
    private String adapterVersion;

    AlriTraChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }

    /** The channel a config layer names, or null. */
    public static AlriTraChannel of(String channel) {
        for (AlriTraChannel c : values()) {
            // The match is exact and case-sensitive; a null or unknown name gives null.
            if (c.channel.equals(channel)) {
                return c;
            }
        }
        return null;
    }
}
