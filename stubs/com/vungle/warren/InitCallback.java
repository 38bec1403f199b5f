package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Stand-in for the Vungle init callback. */
public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
