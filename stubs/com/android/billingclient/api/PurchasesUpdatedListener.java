package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (not served): told how a purchase flow ended. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
