/*
 * The calls an adapter makes about one rewarded video slot; the manager forwards reward, close and
 * display error to the game, and load failure moves on to the next layer.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/** What an adapter reports about a rewarded video. */
public interface InternalRewardedVideosListener {
    void onInternalRewardedVideoLoadSuccess(InternalAd ad);

    void onInternalRewardedVideoLoadFailure(InternalAd ad, String msg, int code);

    void onInternalRewardedVideoClicked(InternalAd ad);

    void onInternalRewardedVideoDisplayStarted(InternalAd ad);

    void onInternalRewardedVideoDisplayCompleted(InternalAd ad);

    void onInternalRewardedVideoRewarded(InternalAd ad);

    void onInternalRewardedVideoDisplayError(InternalAd ad, String msg, int code);

    void onInternalRewardedVideoClosed(InternalAd ad);
}
