package com.ads.tuyooads.bi;

import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.calrivik.log.builder.ParamsBuilder;

/** Reports the ads layer's BI events through the game's analytics SDK. */
public class ReportBIEvent {

    /**
     * Returns a new instance each call; it holds no state.
     */
    public static ReportBIEvent Builder() {
        return new ReportBIEvent();
    }

    /**
     * Fill these parameters and pass them to track.
     */
    public ParamsBuilder withGABuilder() {
        return GASDKMnanger.getParamsBuilder();
    }

    public void track(ADBoxEventEnum event, ParamsBuilder params) {
        GASDKMnanger.getGASDK().track(event.getEventName(), params);
    }
}
