/*
 * Wraps a single Play BillingClient so that each billing operation runs only on a live connection.
 * Each public request is packaged as a Runnable and passed with a scene code to
 * executeServiceRequest. That method runs it at once when mIsServiceConnected is true, and
 * otherwise opens a connection and runs it from the setup callback. Results go back to the
 * BillingUpdatesListener (purchase updates, consume results, owned purchases) or to the caller's
 * SkuDetailsResponseListener. Failed setups and disconnects are posted to payCallbackHandle as
 * Messages carrying the scene code. Most steps also track an analytics event, and destroy closes
 * the connection.
 */
package com.tormebex.googleplay.trivialdrive.util;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.third.GooglePlay;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library) and maintains connection to
 * it through BillingClient
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Scene code used only by the no-argument startServiceConnection, so a failed startup
     * connection is reported under this code.
     */
    private static final int INITGOOGLESERVICE = 1000;

    /**
     * Scene codes: a request passes one to executeServiceRequest, which reuses it as the
     * sdk_c_scene analytics value and, if connecting fails, as Message.what for payCallbackHandle.
     * queryPurchases also hands its code back through onQueryPurchasesFinished, so outside callers
     * can pass these public values there and match them in the handler.
     */
    public static final int PAYQUERYPURCHASE = 1114;
    public static final int INITQUERYPURCHASE = 1113;
    public static final int QUERYSKUDETAILS = 1111;
    public static final int PURCHASEFLOW = 1112;
    private static final int CONSUME = 1116;
    public static final int QUERYALLSKUDETAILS = 1117;
    public static final int THIRDSDKPAYBEGIN = 1118;
    public static final int INITSP2PURCHASE = 1119;
    public static final int PURCHASEFLOWSP2 = 1120;
    public static final int PAYQUERYPURCHASESP2 = 1121;

    private Activity mActivity;

    private BillingClient mBillingClient;
    /**
     * Set true only by an OK setup result, and set false by a failed setup or a disconnect;
     * executeServiceRequest reads it to choose between running a request now and reconnecting
     * first.
     */
    private boolean mIsServiceConnected;
    private BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Receives the failure Messages built in startServiceConnection; created once in the
     * constructor.
     */
    private GooglePlay.PayCallbackHandle payCallbackHandle;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        /**
         * Receives every purchases update from the client unchanged; purchases may be null, for
         * example on an error result.
         */
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

        /**
         * Called once per consume response with the token returned by Play, plus the order ids,
         * Purchase and action string that were given to consumeAsync.
         */
        void onConsumeFinished(
                String token,
                BillingResult result,
                String platformOrderId,
                String googleOrderId,
                Purchase purchase,
                String action);

        /**
         * what is the scene code originally passed to queryPurchases, so one listener can tell
         * which flow asked.
         */
        void onQueryPurchasesFinished(Purchase.PurchasesResult purchasesResult, int what);
    }


    /**
     * Only builds the client, with pending purchases enabled and this object as its purchases
     * listener. No connection is opened here; that happens in startServiceConnection or on the
     * first request through executeServiceRequest.
     */
    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        SDKLog.i("Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        payCallbackHandle = new GooglePlay.PayCallbackHandle();
        if (this.mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        }

        SDKLog.i("Starting setup.");
    }

    /**
     * Start a connection to the Billing service
     */
    public void startServiceConnection() {
        // The pending Runnable only logs, so this just warms up the connection. It calls
        // startConnection directly without checking mIsServiceConnected.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                SDKLog.i("======startServiceConnection=======");
            }
        }, INITGOOGLESERVICE);
    }

    /**
     * Callback implementation from PurchasesUpdatedListener interface
     * It will be triggered by Billing client when purchases are updated.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Passed straight through, so the listener must handle error codes and a null list itself.
        mBillingUpdatesListener.onPurchasesUpdated(billingResult, purchases);
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final SkuDetails sku, final PayReq req, final String googleProdId) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                String userId;
                // The request's user id wins; only when req is null or its userId is empty does
                // the logged-in uid from AloneLoginStatus fill in.
                if (req != null && !TextUtils.isEmpty(req.userId)) {
                    userId = req.userId;
                } else {
                    userId = AloneLoginStatus.get().getUid();
                }
                // A missing request or order id becomes "", which Utils.encode also maps to "".
                String cpOrderId = (req != null && !TextUtils.isEmpty(req.cpOrderId)) ? req.cpOrderId : "";
                // Both ids are Base64-encoded by Utils.encode before being attached to the flow;
                // for example userId "42" becomes "NDI=" followed by a newline, because URL_SAFE
                // is used without NO_WRAP.
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(sku)
                        .setObfuscatedAccountId(Utils.encode(userId)).setObfuscatedProfileId(Utils.encode(cpOrderId))
                        .build();
                // Analytics is tracked before the flow starts. sdk_product_id is the productMap
                // entry for the Google product id, or "" when the map itself is null.
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_start", SDKParamsBuilder.newInstance()
                        .append("sdk_pay_type", GooglePlay.payType)
                        .append("sdk_channel_product_info", sku.getOriginalJson())
                        .append("sdk_game_order_id", cpOrderId)
                        .append("sdk_billing_point", googleProdId)
                        .append("sdk_product_id", (GooglePlay.productMap != null) ? GooglePlay.productMap.get(googleProdId) : "")
                        .append("sdk_event_type", "normal"));
                // The purchase outcome does not come back from this call; it arrives later through
                // onPurchasesUpdated.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        };
        // PURCHASEFLOW is the code payCallbackHandle gets if the connection needed for this flow
        // fails.
        executeServiceRequest(purchaseFlowRequest, PURCHASEFLOW);
    }

    /**
     * Clean up billing manager. Should be called when your Activity is destroyed
     */
    public void destroy() {
        SDKLog.i("Destroying the manager.");

        // The connection is ended and the field cleared only when the client reports ready; a
        // client that is not ready is left in place.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Query google play for SkuDetails
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        // With an empty list nothing is queried and the listener is never called.
        if (skuList.size() > 0) {
            Runnable queryRequest = new Runnable() {
                @Override
                public void run() {

                    SkuDetailsParams.Builder b = SkuDetailsParams.newBuilder();
                    b.setSkusList(skuList).setType(itemType);

                    // The response is logged and then forwarded unchanged to the caller's
                    // listener.
                    mBillingClient.querySkuDetailsAsync(b.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                                    listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                                }
                            });
                }
            };
            executeServiceRequest(queryRequest, QUERYSKUDETAILS);
        }


    }

    /**
     * Same steps as querySkuDetailsAsync; the only difference is the QUERYALLSKUDETAILS scene code
     * used for connecting and failure reporting.
     */
    public void queryAllSkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList,
                                        final SkuDetailsResponseListener listener) {
        if (skuList.size() > 0) {
            Runnable queryRequest = new Runnable() {
                @Override
                public void run() {

                    SkuDetailsParams.Builder b = SkuDetailsParams.newBuilder();
                    b.setSkusList(skuList).setType(itemType);

                    mBillingClient.querySkuDetailsAsync(b.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                                    listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                                }
                            });
                }
            };
            executeServiceRequest(queryRequest, QUERYALLSKUDETAILS);
        }

    }

    /**
     * Consume the purchase with the given token and report the result to the listener.
     */
    public void consumeAsync(final String token,
                             final String platformOrderId,
                             final String googleOrderId, final Purchase purchase, final String action) {
        // Forwards the token returned by Play, not the one passed in, together with the caller's
        // ids, Purchase and action.
        ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult, platformOrderId, googleOrderId, purchase,
                        action);
            }
        };
        // Built before any connection attempt, so the same token is used whether the request runs
        // now or after reconnecting.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();

        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // purchase must be non-null here, since its SKU, time, state and JSON are read for
                // the start event logged before consuming.
                ParamsBuilder params = SDKParamsBuilder.newInstance()
                        .append("sdk_billing_point", purchase.getSku())
                        .append("sdk_channel_purchase_time", String.valueOf(purchase.getPurchaseTime()))
                        .append("sdk_pay_status", String.valueOf(purchase.getPurchaseState()))
                        .append("sdk_product_id", (GooglePlay.productMap != null) ? GooglePlay.productMap.get(purchase.getSku()) : "")
                        .append("sdk_order_id", platformOrderId)
                        .append("sdk_channel_order_id", googleOrderId)
                        .append("sdk_channel_order_info", purchase.getOriginalJson())
                        .append("sdk_channel_purchase_token", token)
                        .append("sdk_pay_type", GooglePlay.payType)
                        .append("sdk_order_status", action)
                        .append("sdk_event_type", "normal");
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_consume_bill_start", params);
                // The consume result reaches mBillingUpdatesListener only through
                // onConsumeListener.
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };
        executeServiceRequest(consumeRequest, CONSUME);
    }


    /**
     * Logs and forwards; it is called whatever the response code of the merged result.
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result, int what) {
        SDKLog.i("Query inventory was successful.");
        mBillingUpdatesListener.onQueryPurchasesFinished(result, what);
    }

    /**
     * Checks if subscriptions are supported for current client
     * <p>
     * Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    private boolean areSubscriptionsSupported() {
        // Any response code other than OK counts as not supported, and subscriptions are then
        // skipped in queryPurchases.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
            SDKLog.i("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingResponseCode.OK;
    }

    /**
     * Fetches owned purchases and reports them with the given scene code; what also serves as the
     * connection scene code if a reconnect is needed.
     */
    public void queryPurchases(final int what) {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_start", SDKParamsBuilder.newInstance()
                        .append("sdk_pay_type", GooglePlay.payType)
                        .append("sdk_c_scene", String.valueOf(what))
                        .append("sdk_event_type", "normal"));
                // Runs synchronously on the thread that executes the Runnable: the caller's
                // thread, or the setup callback's thread after a reconnect.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (subscriptionResult.getResponseCode() == BillingResponseCode.OK) {
                        if (subscriptionResult.getPurchasesList() != null && !subscriptionResult.getPurchasesList().isEmpty()) {
                            // Subscription purchases are appended to the in-app list, so the
                            // listener gets one combined result whose response code is still the
                            // in-app one. A failed subscription query is only logged, and the
                            // in-app result is still delivered.
                            purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                        }
                    } else {
                        SDKLog.e("Got an error response trying to query subscription purchases");
                    }
                }


                onQueryPurchasesFinished(purchasesResult, what);
            }
        };
        executeServiceRequest(queryToExecute, what);
    }

    /**
     * Connect to the Billing service and run the request once setup succeeds;
     * on failure the scene code is sent to the pay callback handler
     */

    private void startServiceConnection(final Runnable executeOnSuccess, final int what) {
        // The start event is tracked before each connection attempt, tagged with the scene code.
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_start", SDKParamsBuilder.newInstance()
                .append("sdk_pay_type", GooglePlay.payType)
                .append("sdk_c_scene", String.valueOf(what))
                .append("sdk_event_type", "normal"));
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                SDKLog.i("Setup finished. Response code: " + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());

                // On OK the flag is set first, then the pending request runs inside this callback,
                // and only after that is the success event tracked.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_succ",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_pay_type", GooglePlay.payType)
                                    .append("sdk_c_scene", String.valueOf(what))
                                    .append("sdk_event_type", "normal"));
                } else {
                    // On a setup error the Message carries the BillingResult as obj, so the
                    // handler can read the response code.
                    mIsServiceConnected = false;
                    if (payCallbackHandle != null) {
                        Message message = new Message();
                        message.what = what;
                        message.obj = billingResult;
                        payCallbackHandle.sendMessage(message);
                    }
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_pay_type", GooglePlay.payType)
                                    .append("sdk_c_scene", String.valueOf(what))
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_channel_error_code", String.valueOf(billingResult.getResponseCode()))
                                    .append("sdk_channel_error_msg", billingResult.getDebugMessage()));

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect posts the scene code with obj null, which separates it from a setup
                // error. Clearing the flag makes the next executeServiceRequest reconnect.
                mIsServiceConnected = false;
                if (payCallbackHandle != null) {
                    Message message = new Message();
                    message.what = what;
                    message.obj = null;
                    payCallbackHandle.sendMessage(message);
                }

                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_pay_type", GooglePlay.payType)
                                .append("sdk_c_scene", String.valueOf(what))
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_channel_error_code", "defualt_params")
                                .append("sdk_channel_error_msg", "Billing Service Disconnected"));

            }
        });
    }

    /**
     * Connected: the request runs synchronously right here. Otherwise one connection attempt is
     * made, and the request runs only if setup returns OK; on failure it is dropped and the
     * failure goes to payCallbackHandle instead.
     */
    private void executeServiceRequest(Runnable runnable, int what) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable, what);
        }
    }
}
