package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (not served): receives the details of queried SKUs. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
