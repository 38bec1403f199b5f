/*
 * The calls an adapter makes about one interstitial slot; in the manager, load failure moves the
 * load to the next layer, while display error and close drop the loaded ad.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/** What an adapter reports about an interstitial. */
public interface InternalInterstitialListener {
    void onInternalInterstitialLoadSuccess(InternalAd ad);

    void onInternalInterstitialLoadFailure(InternalAd ad, String msg, int code);

    void onInternalInterstitialClicked(InternalAd ad);

    void onInternalInterstitialDisplayStarted(InternalAd ad);

    void onInternalInterstitialDisplayCompleted(InternalAd ad);

    void onInternalInterstitialDisplayError(InternalAd ad, String msg, int code);

    void onInternalInterstitialClosed(InternalAd ad);
}
