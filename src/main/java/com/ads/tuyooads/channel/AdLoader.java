/*
 * Drives one load for an interstitial or rewarded video manager in a fixed order: config request,
 * stored config on failure, config check, optional Audience Network bidding, then the layers one
 * at a time. Every end without an ad goes to Layers.onNoFill. A loaded ad is reported by the
 * manager's own adapter listener, which calls back into the layer chain on failure. The AdConfig
 * and bid prices belong to the current load and are replaced by the next load call.
 */
package com.ads.tuyooads.channel;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.HeaderBiddingRequestListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.utils.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one load of a unit for its manager: the unit's config from the ADBox server (the stored one
 * when the request fails), its check, header bidding (the won tokens go into the AdConfig), then
 * the layers in order, the next one when a layer fails.
 */
final class AdLoader {

    /** What a manager does with a layer, and when no layer serves. */
    interface Layers {
        /**
         * Starts one layer's load; the manager's adapter listener must call next.OnReloadBySerial
         * when that layer fails, so the chain moves on.
         */
        void load(AlriTraChannel channel, String slotId, AdConfig adConfig, String ecpm, AdManager.ReLoadListener next);

        void onNoFill(String msg, int code);
    }

    private final AdManager<?> manager;
    private final String unitId;
    private final String adType;
    private final Layers layers;
    /**
     * Slot id -> price of a bid won in this load; a layer with that slot reports this price
     * instead of its config's ecpm.
     */
    private final Map<String, Double> bidPrices = new HashMap<>();
    private AdConfig adConfig;

    AdLoader(AdManager<?> manager, String unitId, String adType, Layers layers) {
        this.manager = manager;
        this.unitId = unitId;
        this.adType = adType;
        this.layers = layers;
    }

    /**
     * Clears the previous load's prices and the manager's layer state before the config request,
     * so nothing from the last run carries into this one.
     */
    void load(AdConfig config) {
        adConfig = config;
        bidPrices.clear();
        manager.resetLayers();
        manager.requestConfig(unitId, new AdManager.IRequestListener() {
            @Override
            public void onRequestSuccess(AdManager.RequestResult result, BIParams biParams) {
                // Any result but CORRECT is treated like a failed request and falls back to the
                // stored config.
                if (result == AdManager.RequestResult.CORRECT) {
                    start(biParams.getResponseConfig(), false);
                } else {
                    fromCache(biParams);
                }
            }

            @Override
            public void onRequestError(BIParams biParams) {
                fromCache(biParams);
            }

            @Override
            public void onRequestException(BIParams biParams) {
                fromCache(biParams);
            }
        });
    }

    private void fromCache(BIParams failure) {
        String stored = AdboxManager.getInstance().getAdCache().readLoadConfig(unitId);
        SDKLog.i(unitId + " -> config request failed, stored config: " + stored);
        // With no stored config, the request's own error message and code go to the game.
        if (stored == null) {
            layers.onNoFill(failure.getErrMsg(), failure.getErrCode());
        } else {
            start(stored, true);
        }
    }

    private void start(String config, boolean fromCache) {
        if (!manager.doubleCheckConfig(unitId, config, fromCache)) {
            // A fresh or stored config that fails the manager's check ends the load with code
            // 100050.
            layers.onNoFill("Get wrong config", 100050);
        } else if (manager.isBidding()) {
            bid();
        } else {
            loadLayers();
        }
    }

    /** Only Audience Network bids; the layers load once every bid has answered. */
    private void bid() {
        JSONArray bidding = manager.getBiddingArray();
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < bidding.length(); i++) {
            JSONObject entry = bidding.optJSONObject(i);
            if (entry != null && AlriTraChannel.of(entry.optString("network")) == AlriTraChannel.FACEBOOK) {
                slots.add(entry.optString("slotId"));
            }
        }
        if (slots.isEmpty()) {
            loadLayers();
            return;
        }
        // A one-element array, so the anonymous listeners can count down a shared value. Example:
        // two Audience Network slots, one bid wins and one fails. pending goes 2, 1, 0, and the
        // layers load once, with a token and price for the winning slot only.
        final int[] pending = {slots.size()};
        for (final String slotId : slots) {
            AdboxManager.getInstance().getAudNet().biddingRequest(new BiddingRequest(manager.mActivity, slotId, adType,
                    new HeaderBiddingRequestListener() {
                        @Override
                        public void onSuccess(BiddingResponsed response) {
                            adConfig.getBiddingTokenMap().put(slotId, response.getBiddingToken());
                            bidPrices.put(slotId, response.getBiddingPrice());
                            answered();
                        }

                        @Override
                        public void onFailed(String msg, int code) {
                            SDKLog.i(unitId + " -> bidding failed " + slotId + ": " + code + " " + msg);
                            answered();
                        }

                        private void answered() {
                            if (--pending[0] == 0) {
                                loadLayers();
                            }
                        }
                    }));
        }
    }

    private void loadLayers() {
        final Iterator<JSONObject> serial = manager.adObservable(manager.getLayers()).blockingIterable().iterator();
        // One iterator is shared by every call, and this same listener is passed to each layer as
        // next, so each call picks up after the last layer tried. Example: layers unknown,
        // applovin, facebook. The first call skips the unknown layer and loads applovin;
        // applovin's failure calls back and loads facebook; facebook's failure finds the iterator
        // empty and reports facebook's message and code as no fill.
        new AdManager.ReLoadListener() {
            @Override
            public boolean OnReloadBySerial(BIParams failed) {
                while (serial.hasNext()) {
                    JSONObject layer = serial.next();
                    AlriTraChannel channel = AlriTraChannel.of(layer.optString("network"));
                    if (channel == null) {
                        SDKLog.i(unitId + " -> layer of an unknown network: " + layer);
                        continue;
                    }
                    String slotId = layer.optString("slotId");
                    Double price = bidPrices.get(slotId);
                    // A won bid price such as 1.5 becomes "1.5"; without a bid, the layer's ecpm
                    // string is used, which is empty when the layer has none.
                    String ecpm = price != null ? String.valueOf(price) : layer.optString("ecpm");
                    layers.load(channel, slotId, adConfig, ecpm, this);
                    return true;
                }
                // On the first call the error is "No layer to load" with code 100050, so an empty
                // or all-unknown layer list reports that.
                layers.onNoFill(failed.getErrMsg(), failed.getErrCode());
                return false;
            }
        }.OnReloadBySerial(new BIParams.Builder().setErrMsg("No layer to load").setErrCodeWithInt(100050).build());
    }
}
