package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/** What an adapter reports about a splash ad (no adapter serves one). */
public interface InternalSplashListener {
    /**
     * Only an error callback is declared.
     */
    void onInternalSplashError(InternalAd ad, String msg, int code);
}
