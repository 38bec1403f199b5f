package com.vungle.warren;

import android.view.View;

/** Stand-in for a Vungle native (MREC) ad: rendering its view starts it, finishing ends it once. */
public class VungleNativeAd {
    private final String placementId;
    private final PlayAdCallback callback;
    private boolean finished;

    VungleNativeAd(String placementId, PlayAdCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        Vungle.post(() -> callback.onAdStart(placementId));
        return new View(Vungle.appContext);
    }

    public void finishDisplayingAd() {
        if (!finished) {
            finished = true;
            Vungle.post(() -> callback.onAdEnd(placementId, true, false));
        }
    }
}
