/*
 * Owned purchases and the approve flag are static under one lock, so every client built in the
 * process shares one store.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing, which is not served: a store on this device that sells the
 * products listed in products.json beside it. It connects at once and answers on the main looper.
 * It answers unpaid: a purchase flow ends USER_CANCELED unless a test has called
 * {@link #approveNextPurchase()}; then the flow buys the product, and the purchase stays owned
 * (queryable, and ITEM_ALREADY_OWNED for a new flow) until it is consumed.
 */
public final class BillingClient {
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int FEATURE_NOT_SUPPORTED = -2;
    private static final int ITEM_NOT_OWNED = 8;

    private static final Object LOCK = new Object();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static List<SkuDetails> products;
    private static boolean approveNext;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: the next purchase flow is paid. */
    public static void approveNextPurchase() {
        synchronized (LOCK) {
            approveNext = true;
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Ready is set at once and setup always reports OK, unlike Play Billing, which binds to
        // the Play Store service asynchronously and can report errors or a disconnection.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Only subscriptions are reported supported, without asking the device, unlike Play
        // Billing, which asks the Play Store for each feature.
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(FEATURE_NOT_SUPPORTED, "feature not supported: " + feature);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener skuListener) {
        if (!ready) {
            main.post(() -> skuListener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products()) {
            if (params.skus.contains(details.getSku()) && details.getType().equals(params.type)) {
                found.add(details);
            }
        }
        main.post(() -> skuListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * No purchase screen is shown: the outcome is decided at once and sent to the listener on the
     * main looper, unlike Play Billing, which waits for the user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        final BillingResult result;
        final List<Purchase> bought;
        synchronized (LOCK) {
            String sku = params.skuDetails.getSku();
            if (owned(sku) != null) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned: " + sku);
                bought = null;
            } else if (approveNext) {
                approveNext = false;
                Purchase purchase = buy(sku, params);
                OWNED.add(purchase);
                bought = new ArrayList<>();
                bought.add(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "the flow was left without paying");
                bought = null;
            }
        }
        main.post(() -> listener.onPurchasesUpdated(result, bought));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Purchase purchase : OWNED) {
                SkuDetails details = product(purchase.getSku());
                if (details != null && details.getType().equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final BillingResult result;
        synchronized (LOCK) {
            Purchase purchase = null;
            for (Purchase p : OWNED) {
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase = p;
                }
            }
            if (!ready) {
                result = disconnected();
            } else if (purchase == null) {
                result = new BillingResult(ITEM_NOT_OWNED, "no owned purchase with this token");
            } else {
                OWNED.remove(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        main.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static BillingResult disconnected() {
        return new BillingResult(SERVICE_DISCONNECTED, "billing service not connected");
    }

    private static Purchase owned(String sku) {
        for (Purchase purchase : OWNED) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    private Purchase buy(String sku, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18));
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString().replace("-", ""));
            json.putOpt("obfuscatedAccountId", params.obfuscatedAccountId);
            json.putOpt("obfuscatedProfileId", params.obfuscatedProfileId);
            json.put("acknowledged", false);
            String data = json.toString();
            // A digest of the data stands in for the store's signature.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return new Purchase(data, Base64.getEncoder().encodeToString(digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SkuDetails product(String sku) {
        for (SkuDetails details : products()) {
            if (details.getSku().equals(sku)) {
                return details;
            }
        }
        return null;
    }

    /** The store's products, read once from products.json. */
    private static synchronized List<SkuDetails> products() {
        if (products == null) {
            try (InputStream in = BillingClient.class.getResourceAsStream("products.json")) {
                JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                List<SkuDetails> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new SkuDetails(array.getJSONObject(i).toString()));
                }
                products = list;
            } catch (Exception e) {
                throw new IllegalStateException("products.json beside the billing stand-in cannot be read", e);
            }
        }
        return products;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * build never throws here, unlike Play Billing's builder, which throws
         * IllegalArgumentException when enablePendingPurchases was not called or no listener was
         * set.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
