/*
 * The calls an adapter makes about one banner slot: load success hands over the banner's view,
 * failures carry a message and code, and impressions and closes are reported per ad.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.InternalAd;

/** What an adapter reports about a banner. */
public interface InternalBannerListener {
    void onInternalBannerLoadSuccess(InternalAd ad, View banner);

    void onInternalBannerLoadFailure(InternalAd ad, String msg, int code);

    void onInternalBannerClicked(InternalAd ad);

    void onInternalBannerImpression(InternalAd ad);

    void onInternalBannerImpressionFailure(InternalAd ad, String msg, int code);

    void onInternalBannerClosed(InternalAd ad);
}
