package com.ads.tuyooads.bi;

import java.util.Locale;

/** The ads layer's BI events; the event name is the constant's name in lower case. */
public enum ADBoxEventEnum {
    ADBOX_EVENT_ADS_SLOT_CONFIG_INT,
    ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS,
    ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
    ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL;

    public String getEventName() {
        // Locale.ROOT keeps the event names the same whatever the device language.
        return name().toLowerCase(Locale.ROOT);
    }
}
