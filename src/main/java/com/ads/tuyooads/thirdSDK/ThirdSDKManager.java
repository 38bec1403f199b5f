package com.ads.tuyooads.thirdSDK;

import com.ads.tuyooads.channel.AlriTraChannel;

/** Holds the callback through which each network's adapter reports its start. */
public class ThirdSDKManager {

    /**
     * Each callback carries its channel, so one listener can serve the adapters of every network.
     */
    public interface HInitListener {
        void onInitializationSuccess(AlriTraChannel channel);

        void onInitializationFailed(int code, String msg, AlriTraChannel channel);
    }
}
