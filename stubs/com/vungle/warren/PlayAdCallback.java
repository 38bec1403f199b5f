package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Stand-in for the Vungle play callback. */
public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, VungleException exception);
}
