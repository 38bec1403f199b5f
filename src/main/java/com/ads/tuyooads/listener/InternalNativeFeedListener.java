/*
 * The calls an adapter makes about one native feed slot; load success hands over the ad already
 * laid out in a FrameLayout.
 */
package com.ads.tuyooads.listener;

import android.widget.FrameLayout;

import com.ads.tuyooads.model.InternalAd;

/** What an adapter reports about a native feed ad. */
public interface InternalNativeFeedListener {
    void onInternalNativeFeedLoadSuccess(InternalAd ad, FrameLayout nativeView);

    void onInternalNativeFeedLoadFailure(InternalAd ad, String msg, int code);

    void onInternalNativeFeedClicked(InternalAd ad);

    void onInternalNativeFeedImpression(InternalAd ad);

    void onInternalNativeFeedClosed(InternalAd ad);
}
