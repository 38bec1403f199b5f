/*
 * Fetches an ad slot's configuration from the adbox load endpoint, checks it, and keeps the parsed
 * waterfall state (layers, filter and config ids, parallel count, header-bidding array) for
 * subclasses to use. The constructor reads the listener type argument of the concrete subclass, so
 * every BI event can be tagged with an ad type. requestConfig posts the load request, caches a
 * response that passes Utils.checkConfig, and reports the outcome to an IRequestListener.
 * doubleCheckConfig parses a response from the network or the cache into the fields, and
 * resetLayers clears them. adObservable turns a layer array into an index stream that
 * SerialMapFunction maps to objects.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialMapFunction;
import com.ads.tuyooads.listener.AdListener;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.calrivik.log.builder.ParamsBuilder;
import com.hulk.http.callback.CallBack;
import com.hulk.http.exception.HulkException;

import io.reactivex.Observable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * T must be given as a concrete listener class in the subclass's extends clause (for example
 * AdManager<BannerListener>). Otherwise getRealType fails, clazz stays null, and reportBiLog sends
 * an empty adType.
 */
public abstract class AdManager<T extends AdListener> {

    protected Activity mActivity;

    /**
     * Stays null until doubleCheckConfig or setLayers runs. doubleCheckConfig can also leave it
     * null when the response has no "layers" array.
     */
    private JSONArray layers;
    private String filterPriority = "";
    private String filterId = "";
    private String configId = "";
    private String priority = "";
    /**
     * Defaults to 0 when the config has no "loadParallel" key.
     */
    private int loadParallel = 0;
    /**
     * doubleCheckConfig only ever sets this to true. Only setBidding or resetLayers clears it.
     */
    private boolean isBidding = false;
    private JSONArray biddingArray;
    private Class<T> clazz;

    public AdManager() {
        // A failure while resolving the type argument is only printed, so construction still
        // succeeds with clazz left null.
        try {
            getRealType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getLayers() {
        return layers;
    }

    public void setLayers(JSONArray layers) {
        this.layers = layers;
    }

    public JSONArray getBiddingArray() {
        return biddingArray;
    }

    public void setBiddingArray(JSONArray biddingArray) {
        this.biddingArray = biddingArray;
    }

    public String getFilterPriority() {
        return filterPriority;
    }

    public void setFilterPriority(String filterPriority) {
        this.filterPriority = filterPriority;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setBidding(boolean bidding) {
        isBidding = bidding;
    }

    public boolean isBidding() {
        return isBidding;
    }

    public int getLoadParallel() {
        return loadParallel;
    }

    public void setLoadParallel(int loadParallel) {
        this.loadParallel = loadParallel;
    }

    public abstract void createAdView(Activity activity);

    public abstract void loadAd(AdConfig adConfig);

    /**
     * Default is a no-op for subclasses that show ads some other way.
     */
    public void showAd() {
    }

    public abstract void setADListener(T adListener);

    /**
     * Matches clazz by exact class equality, so a listener type not in this chain, or a null
     * clazz, gives adType "". For example, a subclass declared with RewardedVideosListener
     * produces adType "rewardedVideo" together with policyId set to the unit id.
     */
    ParamsBuilder reportBiLog(String id) {
        String type = "";
        if (BannerListener.class.equals(clazz)) {
            type = "banner";
        } else if (NativeFeedListener.class.equals(clazz)) {
            type = "nativeFeed";
        } else if (InterstitialListener.class.equals(clazz)) {
            type = "interstitial";
        } else if (RewardedVideosListener.class.equals(clazz)) {
            type = "rewardedVideo";
        } else if (SplashListener.class.equals(clazz)) {
            type = "splash";
        }
        return ReportBIEvent.Builder().withGABuilder().append("policyId", id).append("adType", type);
    }

    public interface ReLoadListener {
        boolean OnReloadBySerial(BIParams biParams);
    }

    /**
     * Passed to onRequestSuccess: CORRECT when the config was accepted and cached, WRONG when
     * Utils.checkConfig rejected it, EXCEPTION when parsing or caching threw.
     */
    public enum RequestResult {
        CORRECT,
        WRONG,
        EXCEPTION
    }

    /**
     * onRequestError covers failures reported by the HTTP callback. onRequestException covers
     * exceptions thrown while building or sending the request.
     */
    public interface IRequestListener {
        void onRequestSuccess(RequestResult result, BIParams biParams);

        void onRequestError(BIParams biParams);

        void onRequestException(BIParams biParams);
    }

    Observable<JSONObject> adObservable(JSONArray array) {
        SDKLog.i("adObservable -->> adObservable");
        // Emits the indices 0 to length-1, and SerialMapFunction maps each one. For example, a
        // three-element array emits 0, 1, 2, while an empty array completes without emitting
        // anything.
        return Observable.range(0, array.length()).map(new SerialMapFunction<>(array));
    }

    // Resolves the listener type argument declared by the concrete subclass.
    private Class getRealType() {
        // getGenericSuperclass is the direct superclass only, so a subclass of a concrete manager
        // or a raw extends clause fails the ParameterizedType cast.
        Type superClass = getClass().getGenericSuperclass();
        // Index 0 is the only type parameter, T. If that argument is itself a type variable or a
        // parameterized type, the cast to Class below throws.
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        clazz = (Class) type;
        return clazz;
    }

    public void requestConfig(final String unitId, final IRequestListener requestListener) {
        try {
            // The attempt is tracked before the request is sent, so each attempt is followed by at
            // most one success or failure event from this method.
            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT, reportBiLog(unitId));
            EasyHttpManager.newInstance().post("/api/adbox/1.8/load")
                    .upJson(EasyHttpManager.newInstance().prepareLoadParams(unitId))
                    .execute(new CallBack<String>() {

                        @Override
                        public void onStart() {
                            SDKLog.i(unitId + " -> adbox load config onStart");
                        }

                        @Override
                        public void onCompleted() {
                            SDKLog.i(unitId + " -> adbox load config onCompleted");
                        }

                        @Override
                        public void onSuccess(String response) {
                            SDKLog.i(unitId + " -> adbox load config onSuccess >>  " + response);
                            if (Utils.checkConfig(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // optString returns "" for missing keys, so absent ids are
                                    // reported as empty strings rather than causing a failure.
                                    String FilterPriority = jsonObject.optString("filterPriority");
                                    String FilterId = jsonObject.optString("filterId");
                                    String ConfigId = jsonObject.optString("configId");
                                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS,
                                            reportBiLog(unitId).append("filterPriority", FilterPriority).append("filterId", FilterId).append("configId", ConfigId));
                                    // The raw response is stored under unitId before the listener
                                    // is called. None of this manager's fields are set here;
                                    // doubleCheckConfig parses the response later.
                                    AdboxManager.getInstance().getAdCache().storeLoadConfig(unitId, response);
                                    requestListener.onRequestSuccess(RequestResult.CORRECT, new BIParams.Builder().setResponseConfig(response).build());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SDKLog.i(unitId + " -> adbox load config onSuccess exception >>  " + e.getMessage());
                                    // The error codes differ by cause: 100000 for an exception
                                    // here, 100050 for a rejected config, 100001 for a request
                                    // that could not be sent, and the HulkException code for HTTP
                                    // errors. The errMsg is passed through
                                    // StatusManager.addStatusTag for the unit first.
                                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                                            reportBiLog(unitId).append("errMsg", StatusManager.getInstance().addStatusTag(unitId, e.getMessage())).append("errCode", String.valueOf(100000)));
                                    requestListener.onRequestSuccess(RequestResult.EXCEPTION, new BIParams.Builder().setErrMsg(e.getMessage()).setErrCodeWithInt(100000).build());
                                }
                            } else {
                                SDKLog.i(unitId + " -> adbox get wrong load config");
                                ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                                        reportBiLog(unitId).append("errMsg", StatusManager.getInstance().addStatusTag(unitId, response)).append("errCode", String.valueOf(100050)));
                                // The listener gets the whole rejected response as its error
                                // message.
                                requestListener.onRequestSuccess(RequestResult.WRONG, new BIParams.Builder().setErrMsg(response).setErrCodeWithInt(100050).build());
                            }
                        }

                        @Override
                        public void onError(HulkException error) {
                            // This path tracks a failure event and calls onRequestError, not
                            // onRequestSuccess.
                            SDKLog.i(unitId + " -> adbox load config onError error >>  " + error.getCode() + "::" + error.getMessage());
                            error.printStackTrace();
                            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                                    reportBiLog(unitId).append("errMsg", StatusManager.getInstance().addStatusTag(unitId, error.getMessage())).append("errCode", String.valueOf(error.getCode())));
                            requestListener.onRequestError(new BIParams.Builder().setErrMsg(error.getMessage()).setErrCodeWithInt(error.getCode()).build());
                        }
                    });
        } catch (Exception e) {
            // Only synchronous failures from building the parameters or posting land here.
            // Failures after the request is sent arrive through onError.
            SDKLog.i(unitId + " -> adbox load request exception >>  " + e.getMessage());
            e.printStackTrace();
            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                    reportBiLog(unitId).append("errMsg", StatusManager.getInstance().addStatusTag(unitId, e.getMessage())).append("errCode", String.valueOf(100001)));
            requestListener.onRequestException(new BIParams.Builder().setErrMsg(e.getMessage()).setErrCodeWithInt(100001).build());
        }
    }

    /**
     * Returns true only when "layers" is a non-empty array. fromCache selects the CACHE_FAIL or
     * the INT_FAIL event on failure. For example, {"layers":[]} returns false with code 100050,
     * and text that is not JSON returns false with code 100000.
     */
    public boolean doubleCheckConfig(String unitId, String response, boolean fromCache) {
        try {
            SDKLog.i(unitId + " -> adbox doubleCheckConfig >>  " + response);
            // Parsing happens before any field is assigned, so invalid JSON leaves the previous
            // state untouched. Once parsing succeeds, every field below is overwritten, even when
            // false is returned.
            JSONObject jsonObject = new JSONObject(response);
            loadParallel = jsonObject.optInt("loadParallel", 0);
            layers = jsonObject.optJSONArray("layers");
            filterPriority = jsonObject.optString("filterPriority");
            filterId = jsonObject.optString("filterId");
            configId = jsonObject.optString("configId");
            // priority is not read from the config. It is always cleared, so a value set earlier
            // through setPriority is lost.
            priority = "";
            if (layers != null && layers.length() > 0) {
                SDKLog.i(unitId + " -> adbox config correct");
                if (jsonObject.has("headerBidding")) {
                    SDKLog.i(unitId + " -> =============> start HeaderBidding request and load");
                    JSONArray headerBiddingArray = jsonObject.optJSONArray("headerBidding");
                    // A missing or empty "headerBidding" array leaves isBidding and biddingArray
                    // as they were before this call.
                    if (headerBiddingArray != null && headerBiddingArray.length() > 0) {
                        isBidding = true;
                        biddingArray = headerBiddingArray;
                    }
                }
                return true;
            } else {
                SDKLog.i(unitId + " -> adbox layers is empty");
                // The cache and network paths track different failure events with the same error
                // code and message.
                if (fromCache) {
                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL,
                            reportBiLog(unitId).append("errMsg", StatusManager.getInstance().addStatusTag(unitId, "Get wrong config")).append("errCode", String.valueOf(100050)));
                } else {
                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                            reportBiLog(unitId).append("errMsg", StatusManager.getInstance().addStatusTag(unitId, "Get wrong config")).append("errCode", String.valueOf(100050)));
                }
                return false;
            }
        } catch (Exception e) {
            SDKLog.i(unitId + " -> adbox doubleCheckConfig Exception >>  " + e.getMessage());
            e.printStackTrace();
            // The optX getters above do not throw, so this block is reached when the constructor
            // rejects the response text.
            if (fromCache) {
                ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL,
                        reportBiLog(unitId).append("errMsg", StatusManager.getInstance().addStatusTag(unitId, e.getMessage())).append("errCode", String.valueOf(100000)));
            } else {
                ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                        reportBiLog(unitId).append("errMsg", StatusManager.getInstance().addStatusTag(unitId, e.getMessage())).append("errCode", String.valueOf(100000)));
            }
            return false;
        }
    }

    /**
     * Uses empty arrays rather than null, so getLayers() after a reset returns a zero-length
     * array. loadParallel is not reset.
     */
    public void resetLayers() {
        this.layers = new JSONArray();
        isBidding = false;
        this.biddingArray = new JSONArray();
        this.filterPriority = "";
        this.filterId = "";
        this.configId = "";
        this.priority = "";
    }
}
