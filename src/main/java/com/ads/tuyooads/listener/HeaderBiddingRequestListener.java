package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.BiddingResponsed;

/** The answer to one header-bidding request. */
public interface HeaderBiddingRequestListener {
    /**
     * Exactly one of the two per request; AdLoader counts answers.
     */
    void onSuccess(BiddingResponsed response);

    void onFailed(String msg, int code);
}
