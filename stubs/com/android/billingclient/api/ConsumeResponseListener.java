package com.android.billingclient.api;

/** Stand-in for Google Play Billing (not served): told whether a purchase was consumed. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
