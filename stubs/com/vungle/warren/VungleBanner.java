package com.vungle.warren;

import android.content.Context;
import android.view.View;

/** Stand-in for a Vungle banner view: it starts when made, finishing it ends it once. */
public class VungleBanner extends View {
    private final String placementId;
    private final PlayAdCallback callback;
    private boolean finished;

    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        Vungle.post(() -> callback.onAdStart(placementId));
    }

    public void finishAd() {
        if (!finished) {
            finished = true;
            Vungle.post(() -> callback.onAdEnd(placementId, false, false));
        }
    }
}
