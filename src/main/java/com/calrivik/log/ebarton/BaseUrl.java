package com.calrivik.log.ebarton;

import com.calrivik.log.GASDKFactory;
import com.calrivik.log.utils.Utils;

/**
 * The collector hosts; each is the string resource (setting) of that name, ending in "/".
 */
public enum BaseUrl {
    INTERNAL("ga_url_internal"),
    INTERNATIONAL("ga_url_international");

    private final String setting;

    BaseUrl(String setting) {
        this.setting = setting;
    }

    public String getBaseUrl() {
        // Needs GASDKFactory.config, so createGASDK must have run; the context comes from the last
        // config created.
        return Utils.getSetting(GASDKFactory.config.getContext(), setting);
    }
}
