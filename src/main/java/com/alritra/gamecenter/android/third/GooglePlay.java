/*
 * Runs in-app purchases through the Play Billing client for the game SDK. It maps a game product
 * id to Play skus fetched from the server, opens the purchase flow, reports each purchase to the
 * game server as an order, and consumes it once the server has answered. Purchase context lives in
 * two SharedPreferences caches: SP1, keyed by sku and written before the flow opens, and SP2,
 * keyed by purchase token and written after Play reports a purchase. Payment results go to a
 * static RxJava subscriber, and command queries reply through a static callback. init must run
 * first, because it creates the BillingManager that the pay, query and command paths use.
 */
package com.alritra.gamecenter.android.third;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormebex.googleplay.trivialdrive.util.BillingManager;
import com.tormebex.googleplay.trivialdrive.util.CachePurchase;
import com.tormebex.googleplay.trivialdrive.util.Inventory;
import com.tormebex.googleplay.trivialdrive.util.InventoryNew;
import com.tormebex.googleplay.trivialdrive.util.OurSkuDetails;
import com.tormebex.googleplay.trivialdrive.util.Utils;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.PayCancel;
import com.alritra.alonesdk.internal.exception.PayError;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.exception.PayItemAlreadyOwnedError;
import com.alritra.alonesdk.internal.exception.PayNoBillingPointError;
import com.alritra.alonesdk.internal.exception.PayPurchaseGoogleServiceError;
import com.alritra.alonesdk.internal.exception.PayQuerySkuFailedError;
import com.alritra.alonesdk.internal.exception.PayQuerySkuGoogleServiceError;
import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.networkUtil.GooglePayReqManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Acts as the BillingManager's update listener, so Play results arrive in onPurchasesUpdated,
 * onQueryPurchasesFinished and onConsumeFinished. The billing wrapper and both caches are instance
 * state. The payment subscriber, command callback, pay type and product map are static, so every
 * instance shares them.
 */
public class GooglePlay implements BillingManager.BillingUpdatesListener{
    /**
     * Sent as sdk_pay_type in the tracking events here and in getParamsBuilder. It is a public,
     * non-final static, so a change made anywhere alters every later event.
     */
    public static String payType = "googleiab.v3";
    /**
     * Reverse of billingMap, filled in getGoogleSkus: the key is a billingMap value (the sku
     * string) and the value is the prodId. It is static and only ever added to, so entries from
     * earlier fetches stay. Lookups by purchase sku fall back to an empty string while it is still
     * null.
     */
    public static Map<String, String> productMap;
    /**
     * SP1 view: cached purchase context keyed by sku, reloaded by refreshInventory from the
     * preferences file that has an empty suffix.
     */
    private Inventory inventory;
    /**
     * SP2 view: cached purchase context keyed by purchase token, reloaded from the pay_after_sp
     * preferences file. Entries are added after Play reports a purchase and removed by dealWithSP2
     * once the server answers the order.
     */
    private InventoryNew inventoryNew;
    /**
     * Created in init. queryPurchase, googlePayStart and command check it for null, so before init
     * they either do nothing or report an error.
     */
    private BillingManager billingManager;
    /**
     * Suffix added to the package name to form the SP2 preferences file name. savePurchaseCache
     * also compares against it to choose the sdk_c_save_sp2 tracking event.
     */
    private static final String PAY_AFTER_SP = "pay_after_sp";
    /**
     * Subscriber of the most recent thirdSDKPay subscription; each new subscription replaces it,
     * so a result from an earlier payment reaches whoever subscribed last. It is static so that
     * the static callPaySubscriberMethod can reach it.
     */
    private static Subscriber<? super PayResult> mPaySubscriber;

    // google play 商品详情列表
    private List<OurSkuDetails> ourSkuDetailsList;

    // 获取google play商品缓存信息
    private Map<String, SkuDetails> skuDetailsMap; // key = sku
    /**
     * Tokens that startOrder has already sent to the server in this process. A token is removed
     * again when the order request errors or consumption fails, so a later purchase query or SP2
     * replay can send it once more. After a successful consume it stays marked.
     */
    private HashMap<String, String> mPurchaseTokenMap; // 避免重复提交

    /**
     * Action names accepted in the JSON passed to command. The first fetches sku details for every
     * billing point; the second starts a purchase query with scene 1113.
     */
    private static final String ACTION_GET_SKU_DETAILS_LIST = "ACTION_GET_SKU_DETAILS_LIST";
    private static final String ACTION_GOOGLEPLAY_QUERY_PURCHASE = "ACTION_GOOGLEPLAY_QUERY_PURCHASE";
    // 外部运营传入的objectId与sku值得映射
    private Map<String, String> billingMap;

    /**
     * Starts the billing point fetch without a callback, so its result only fills billingMap and
     * productMap. The BillingManager gets this object as its listener before its service
     * connection starts. The token map is then replaced, which drops marks from an earlier init,
     * and both caches are loaded from preferences.
     */
    public void init(Activity activity) {
        getGoogleSkus(null, "初始化:init");
        billingManager = new BillingManager(activity, this);
        billingManager.startServiceConnection();
        mPurchaseTokenMap = new HashMap<>();
        refreshInventory();
    }

    /**
     * Reloads SP1 and SP2 from SharedPreferences into the objects returned by
     * Inventory.getInventory and InventoryNew.getInventory, replacing their maps.
     * savePurchaseCache writes with apply(), which updates the in-memory preferences at once, so a
     * reload right after a save sees the new JSON. Callers run it before reading either cache so
     * the in-memory view matches what is stored.
     */
    private void refreshInventory() {
        inventory = Inventory.getInventory();
        // The empty suffix selects the SP1 file, which is named after the package alone.
        inventory.setmPurchaseMap(jsonToPurchaseMap(""));

        inventoryNew = InventoryNew.getInventory();
        inventoryNew.setmPurchaseMap(jsonToPurchaseMap(PAY_AFTER_SP));
    }

    //--------PAY----------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * 支付结果回调, 成功则保存SP2并下单
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Every branch ends by ordering the purchase or by calling queryPurchase, so purchases
        // Play still holds are picked up by onQueryPurchasesFinished even when this callback
        // reports an error or throws.
        try {
            final int resultCode = billingResult.getResponseCode();
            // 支付失败
            if (resultCode != BillingClient.BillingResponseCode.OK) {
                // 支付失败
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_pay_type", payType)
                                .append("sdk_channel_error_code", String.valueOf(resultCode))
                                .append("sdk_channel_error_msg", billingResult.getDebugMessage())
                                .append("sdk_event_type","abnormal")
                );
                // Each error code reaches the subscriber as its own exception type: user cancel
                // gives PayCancel, an already owned item gives PayItemAlreadyOwnedError, and any
                // other code gives PayFailed. The failure is tracked first, with the code and
                // debug message.
                if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    if (mPaySubscriber != null) {
                        mPaySubscriber.onError(new PayCancel("", "googleiab.v3",
                                "code:" + resultCode+",msg:"+billingResult.getDebugMessage()));
                    }
                }else if(resultCode==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                    if (mPaySubscriber != null) {
                        mPaySubscriber.onError(new PayItemAlreadyOwnedError("item already owned,code:" + resultCode+",msg:"+ billingResult.getDebugMessage()));
                    }
                } else {
                    if (mPaySubscriber != null) {
                        mPaySubscriber.onError(new PayFailed("", "googleiab.v3", "支付失败"
                                + "code:" + resultCode+",msg:"+billingResult.getDebugMessage()));
                    }
                }
                // Asks BillingManager for current purchases with scene 1114. In
                // onQueryPurchasesFinished, purchased items are ordered, and cached SP2 entries
                // are replayed with scene 1121.
                queryPurchase(1114);
                SDKLog.i("=============code:" + resultCode + "," + "msg:" + billingResult.getDebugMessage());
                return;
            }
            // 支付成功
            if (purchases != null && !purchases.isEmpty()) {
                // 支付成功, 确认一次sp1数据
                refreshInventory();
                // SP1 was reloaded just before this loop, so it holds the entry googlePayStart
                // saved before the flow opened. Each purchase in the list is cached, tracked and
                // then ordered or reported on its own.
                Iterator<Purchase> iterator = purchases.iterator();
                while (iterator.hasNext()) {
                    Purchase purchase = iterator.next();
                    SDKLog.i("----purchases----" + purchase.getDeveloperPayload() + purchase.getSku());
                    // The profile id from the purchase's account identifiers, passed through
                    // Utils.decode, is tracked as the game order id. It stays empty when the
                    // purchase has no identifiers, and the account id is only logged here.
                    String profiledId = "";
                    if( purchase.getAccountIdentifiers() != null){
                        String accountId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        profiledId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                        SDKLog.i("==accountId：=="+ accountId);
                        SDKLog.i("==profiledId：=="+profiledId);
                    }
                    // 保存到SP2 (原SP1信息)
                    CachePurchase cachePurchase = inventory.getPurchase(purchase.getSku());
                    // SP2 is written only when SP1 has an entry for this sku. The copy gains
                    // Play's original purchase JSON and the signature passed through Utils.encode,
                    // and it is stored under the purchase token. If the order below errors, the
                    // entry is still there for the replay in onQueryPurchasesFinished. Without an
                    // SP1 entry, startOrder falls back to the current login uid.
                    if (cachePurchase != null) {
                        cachePurchase.setPurchaseData(purchase.getOriginalJson());
                        cachePurchase.setSignature(Utils.encode(purchase.getSignature()));
                        inventoryNew.addPurchase(purchase.getPurchaseToken(), cachePurchase);
                        // The whole SP2 map is serialized and saved, not just the new entry. The
                        // save is tracked with scene 1114.
                        String textNew = new Gson().toJson(inventoryNew.getmPurchaseMap());
                        savePurchaseCache(PAY_AFTER_SP, textNew, 1114);
                    }
                    // 打点事件
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_succ",
                            getParamsBuilder(purchase)
                                    .append("sdk_pay_type", payType)
                                    .append("sdk_product_id", productMap != null?productMap.get(purchase.getSku()):"")
                                    .append("sdk_game_order_id", profiledId)
                                    .append("sdk_sp1_data", inventory != null ?inventory.getOneOfPurchase(purchase.getSku()):"")
                                    .append("sdk_sp2_data", inventoryNew.getOneOfPurchase(purchase.getPurchaseToken()))
                                    .append("sdk_event_type", "normal")
                    );
                    // 支付成功
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // The subscriber hears success as soon as Play reports PURCHASED, before
                        // the server order below has been answered.
                        if (mPaySubscriber != null) {
                            mPaySubscriber.onNext(new PayResult());
                        }
                        // Scene 1112 makes startOrder send action verify. The follow-up query uses
                        // the same scene, and startOrder skips this token there because it is
                        // already marked, unless the order request has errored and unmarked it.
                        startOrder(purchase, 1112);
                        queryPurchase(1112);
                    } else {
                        //支付失败
                        if (mPaySubscriber != null) {
                            // A purchase in any other state, such as pending, is reported as
                            // PayFailed and is not ordered here. It is tracked above as
                            // sdk_c_request_channel_pay_succ all the same.
                            mPaySubscriber.onError(new PayFailed("", "googleiab.v3", "code:" + resultCode + ",msg:" + billingResult.getDebugMessage()));
                        }
                        queryPurchase(1114);
                    }
                }
            } else {
                // 支付失败
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_pay_type", payType)
                                .append("sdk_error_msg", "purchases is null or isEmpty")
                                .append("sdk_channel_error_code", String.valueOf(resultCode))
                                .append("sdk_channel_error_msg", billingResult.getDebugMessage())
                                .append("sdk_event_type", "abnormal")
                );
                // An OK code with a null or empty purchase list counts as a failure for the
                // subscriber, and a query still follows.
                if (mPaySubscriber != null) {
                    mPaySubscriber.onError(new PayFailed("", "googleiab.v3", "code:" + resultCode + ",msg:" + billingResult.getDebugMessage() + ",purchases is null or isEmpty"));
                }
                queryPurchase(1114);
                SDKLog.i("=============code:" + resultCode + "," + "msg:" + billingResult.getDebugMessage());
            }
        } catch (Exception e) {
            // Any exception in the steps above, including one thrown by the tracking calls,
            // becomes PayFailed with the exception message and is followed by a 1114 query.
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", payType)
                            .append("sdk_channel_error_code", "defualt_params")
                            .append("sdk_channel_error_msg", "onPurchasesUpdated exception："+e.getMessage())
                            .append("sdk_event_type","abnormal")
            );
            if (mPaySubscriber != null) {
                mPaySubscriber.onError(new PayFailed("", "googleiab.v3", "pay error:" + e.getMessage()));
            }
            queryPurchase(1114);
            e.printStackTrace();
        }
    }

    /**
     * Handles the answer to queryPurchase. Here scene is 1112 after a purchase, 1113 from command
     * and 1114 after a failure. PURCHASED items are ordered with that scene, so only scene 1112
     * sends action verify and the others send redelivery. The finally block then replays the SP2
     * entries that hold purchase data, whatever the query returned.
     */
    @Override
    public void onQueryPurchasesFinished(Purchase.PurchasesResult purchasesResult, int scene) {
        try {
            // A null result is tracked as a failure with default_params-style markers, and SP2 is
            // still replayed in finally.
            if (purchasesResult != null) {
                BillingResult billingResult = purchasesResult.getBillingResult();
                List<Purchase> purchases = purchasesResult.getPurchasesList();
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                    // 成功
                    if (purchases != null && !purchases.isEmpty()) {
                        SDKLog.i("=========" + purchases.size());
                        // Caches are reloaded before ordering so startOrder can match each token
                        // or sku against current SP2 and SP1 data.
                        refreshInventory();
                        Iterator<Purchase> iterator = purchases.iterator();
                        while (iterator.hasNext()) {
                            Purchase purchase = iterator.next();
                            // Non-PURCHASED items are tracked but not ordered.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                startOrder(purchase, scene);
                            }
                            String profiledId = "";
                            if( purchase.getAccountIdentifiers() != null){
                                String accountId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedAccountId());
                                profiledId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                                SDKLog.i("==accountId：=="+ accountId);
                                SDKLog.i("==profiledId：=="+profiledId);
                            }
                            // One success event per purchase, carrying the matching SP1 entry by
                            // sku and SP2 entry by token so the cached state can be compared with
                            // what Play returned.
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_succ",
                                    getParamsBuilder(purchase)
                                            .append("sdk_pay_type", payType)
                                            .append("sdk_c_scene", String.valueOf(scene))
                                            .append("sdk_sp1_data", inventory != null ?inventory.getOneOfPurchase(purchase.getSku()):"")
                                            .append("sdk_sp2_data", inventoryNew!= null ?inventoryNew.getOneOfPurchase(purchase.getPurchaseToken()):"")
                                            .append("sdk_game_order_id", profiledId)
                                    .append("sdk_event_type","normal")
                            );
                            SDKLog.i("=========" + purchase.getOriginalJson());
                        }
                    } else {
                        //成功打点, purchases 为空
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_succ",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_pay_type", payType)
                                        .append("sdk_c_scene", String.valueOf(scene))
                                        .append("sdk_channel_error_msg", billingResult.getDebugMessage())
                                        .append("sdk_channel_error_code", String.valueOf(billingResult.getResponseCode()))
                                        .append("sdk_event_tips", "purchaseList is null or empty")
                                        .append("sdk_event_type","normal"));
                    }
                }else {
                    // A non-OK response code is tracked as a failed check; nothing is ordered from
                    // the list in that case.
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_pay_type", payType)
                                    .append("sdk_c_scene", String.valueOf(scene))
                                    .append("sdk_channel_error_msg", billingResult.getDebugMessage())
                                    .append("sdk_channel_error_code", String.valueOf(billingResult.getResponseCode()))
                                    .append("sdk_event_type","abnormal")
                    );
                }
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_pay_type", payType)
                                .append("sdk_c_scene", String.valueOf(scene))
                                .append("sdk_channel_error_code", "defualt_params")
                                .append("sdk_channel_error_msg", "purchasesResult is null")
                                .append("sdk_event_type","abnormal"));
            }
        } catch (Exception e) {
            // Exceptions are tracked and swallowed, so the SP2 replay in finally still runs.
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", payType)
                            .append("sdk_c_scene", String.valueOf(scene))
                            .append("sdk_channel_error_code", "defualt_params")
                            .append("sdk_channel_error_msg", "onQueryPurchasesFinished exception:" + e.getMessage())
                            .append("sdk_event_type","abnormal"));
            e.printStackTrace();
        } finally {
            // Runs after a failed, null or throwing query too, so cached SP2 purchases get another
            // order attempt whenever a query completes. inventoryNew is loaded here if init has
            // not yet set it.
            if (inventoryNew == null) {
                inventoryNew = InventoryNew.getInventory();
                Map<String, CachePurchase> inner = jsonToPurchaseMap(PAY_AFTER_SP);
                inventoryNew.setmPurchaseMap(inner);
            }
            // Each SP2 entry is rebuilt into a Purchase from its stored JSON and the signature
            // passed through Utils.decode. startOrder skips tokens that are already marked, so a
            // purchase ordered earlier in this same pass is not sent twice.
            for (Map.Entry<String, CachePurchase> entry :
                    inventoryNew.getmPurchaseMap().entrySet()) {
                CachePurchase cachePurchase = entry.getValue();
                SDKLog.i("-----sp2 purchase : " + entry.getKey() + "----");
                // Entries that are null or have no purchase data are skipped and left in the map.
                if (cachePurchase == null || TextUtils.isEmpty(cachePurchase.getPurchaseData())) {
                    continue;
                }
                String signature = Utils.decode(cachePurchase.getSignature());
                // 有数据
                if (!TextUtils.isEmpty(cachePurchase.getPurchaseData())) {
                    // The query scene is mapped to a replay scene: 1113 becomes 1119, 1112 becomes
                    // 1120, and anything else, such as 1114, becomes 1121. None of these equals
                    // 1112, so replays from SP2 always send action redelivery.
                    if (scene == 1113) {
                        startOrder(cachePurchase.getPurchaseData(), signature, 1119);
                    } else if (scene == 1112) {
                        startOrder(cachePurchase.getPurchaseData(), signature, 1120);
                    } else {
                        startOrder(cachePurchase.getPurchaseData(), signature, 1121);
                    }
                } else {
                    SDKLog.e("old info need to delete");
                    inventoryNew.removePurchase(entry.getKey());
                    String textSP2New = new Gson().toJson(inventoryNew.getmPurchaseMap());
                    savePurchaseCache(PAY_AFTER_SP, textSP2New, scene);
                }
            }
        }
    }

    /**
     * 从sp2中移除已处理的订单
     * @param purchase
     * @param scene
     */
    private void dealWithSP2(Purchase purchase, int scene) {
        // Removes the order's token from SP2 and saves the remaining map; scene is only passed on
        // to the save tracking event. startOrder calls it from the order response handler whether
        // or not the server returned a platform order id.
        if (inventoryNew == null) {
            // 此处作保护性措施，原则上应该有数据
            inventoryNew = InventoryNew.getInventory();
            Map<String, CachePurchase> inner = jsonToPurchaseMap(PAY_AFTER_SP);
            inventoryNew.setmPurchaseMap(inner);
        }
        // A null purchase leaves both the map and the stored file unchanged.
        if (purchase != null) {
            inventoryNew.removePurchase(purchase.getPurchaseToken());
            String textSP2New = new Gson().toJson(inventoryNew.getmPurchaseMap());
            savePurchaseCache(PAY_AFTER_SP, textSP2New, scene);
        }
    }

    /**
     * Receives the outcome of a consumeAsync started in startOrder, along with the platform order
     * id, Play order id and action (detail) that startOrder passed. Only tracking and the token
     * mark change here. The SP2 removal in startOrder neither waits for nor depends on this
     * result.
     */
    @Override
    public void onConsumeFinished(String token, final BillingResult result, String platformOrderId, String googleOrderId, final Purchase purchase, String detail) {
        SDKLog.i("==token:===" + token);
        try {
            SDKLog.i("----onConsumeFinished----");
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                SDKLog.i("----consume failed----code:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
                // A failed consume unmarks the token, so a later purchase query can order and
                // consume the purchase again. The failure is tracked with the Play response code.
                if (mPurchaseTokenMap != null && mPurchaseTokenMap.containsKey(token)) {
                    SDKLog.i("===> 删除重复下单token： " + token);
                    mPurchaseTokenMap.remove(token);
                }
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_consume_bill_fail",
                        getParamsBuilder(purchase)
                                .append("sdk_order_id", platformOrderId)
                                .append("sdk_pay_type", payType)
                                .append("sdk_order_status", String.valueOf(detail))
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_channel_error_code", String.valueOf(result.getResponseCode()))
                                .append("sdk_channel_error_msg", result.getDebugMessage()));
                return;
            }
            SDKLog.i("----consume success----");
            // A successful consume keeps the token marked for the rest of the process, so a later
            // query or replay skips it in startOrder.
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_consume_bill_succ",
                    getParamsBuilder(purchase)
                            .append("sdk_order_id", platformOrderId)
                            .append("sdk_pay_type", payType)
                            .append("sdk_order_status", String.valueOf(detail))
                            .append("sdk_event_type", "normal"));
        } catch (Exception e) {
            // An exception while handling the result also unmarks the token, with default_params
            // as the tracked error code.
            if (mPurchaseTokenMap != null && mPurchaseTokenMap.containsKey(token)) {
                SDKLog.i("===> 删除重复下单token： " + token);
                mPurchaseTokenMap.remove(token);
            }
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_consume_bill_fail",
                    getParamsBuilder(purchase)
                            .append("sdk_order_id", platformOrderId)
                            .append("sdk_pay_type", payType)
                            .append("sdk_order_status", String.valueOf(detail))
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_channel_error_code", "defualt_params")
                            .append("sdk_channel_error_msg", "onConsumeFinished exception:" + e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * 谷歌充值方法
     * @param payReq
     * 1.根据prodId得到googleskuID;
     * 2.querySkuDetails, 保存SP1
     * 3.拉起pay
     */

    private void googlePayStart(PayReq payReq) {
        // userId 暂未使用
        String userId;
        if (payReq != null && !TextUtils.isEmpty(payReq.userId)) {
            userId = payReq.userId;
        } else {
            userId = AloneLoginStatus.get().getUid();
        }
        // profOrderId is only used as sdk_game_order_id in tracking events; a missing cpOrderId
        // becomes an empty string.
        String profOrderId;
        if(payReq != null && !TextUtils.isEmpty(payReq.cpOrderId)){
            profOrderId = payReq.cpOrderId;
        }else {
            profOrderId = "";
        }

        // The guards run in order: no request, billing point map not loaded, prodId without a sku.
        // Each reports PayNoBillingPointError and stops before any Play call.
        if(payReq == null){
            if (mPaySubscriber != null) {
                mPaySubscriber.onError(new PayNoBillingPointError("payReq is null"));
            }
            return;
        }
        // billingMap is null here only when no billing point fetch has succeeded; thirdSDKPay
        // normally fetches it before calling this method.
        if(billingMap == null){
            if (mPaySubscriber != null) {
                mPaySubscriber.onError(new PayNoBillingPointError("billingMap is null"));
            }
            return;
        }
        // objectId对应的sku集合，用于拉起支付
        final String sku = billingMap.get(payReq.prodId);
        // A prodId missing from billingMap gives a null sku, which TextUtils.isEmpty also treats
        // as empty.
        if (TextUtils.isEmpty(sku)) {
            if (mPaySubscriber != null) {
                mPaySubscriber.onError(new PayNoBillingPointError("google billing point does not exist"));
            }
            return;
        }
        if (billingManager != null) {
            // 请求商品, 这个请求只为了 skuDetails
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_by_channel_start",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", payType)
                            .append("sdk_product_id", payReq.prodId)
                            .append("sdk_billing_point", sku)
                            .append("sdk_game_order_id", profOrderId)
                            .append("sdk_event_type", "normal")
            );
            // A billing point value may list several skus separated by commas; for example
            // "gold_a,gold_b" queries both. Only the first SkuDetails returned is bought, and the
            // full sku string is still passed to initiatePurchaseFlow.
            String[] split = sku != null ? sku.split(",") : "".split(",");
            // 请求对应skuList的详细信息
            billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, Arrays.asList(split), new SkuDetailsResponseListener() {
                // The three outcomes are a non-OK code, which gives PayQuerySkuFailedError; an OK
                // code with details, which saves SP1 and opens the flow; and an OK code with an
                // empty list, which gives PayQuerySkuFailedError too.
                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                    int resultCode = result.getResponseCode();
                    if (resultCode != BillingClient.BillingResponseCode.OK) {
                        SDKLog.i("Unsuccessful query for type: . Error code: " + resultCode + ",msg:" + result.getDebugMessage());
                        if (mPaySubscriber != null) {
                            mPaySubscriber.onError(new PayQuerySkuFailedError("errorCode:"+resultCode+",msg:"+result.getDebugMessage()));
                        }
                        // 响应ERROR
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_by_channel_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_pay_type", payType)
                                        .append("sdk_product_id", payReq.prodId)
                                        .append("sdk_billing_point", sku)
                                        .append("sdk_game_order_id", profOrderId)
                                        .append("sdk_channel_error_msg", "unsuccessful query: ,msg:"+result.getDebugMessage())
                                        .append("sdk_channel_error_code", String.valueOf(resultCode))
                                        .append("sdk_event_type","abnormal")
                        );
                    } else if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        // 刷新一次sp1数据, SP1相关（meta, inventory）
                        refreshInventory();
                        // 最终获取到 skuDetails
                        SkuDetails itemInfo = skuDetailsList.get(0);

                        // The SkuDetails JSON is sent with the success event so the price Play
                        // returned can be traced per order.
                        SDKLog.i("Adding sku: " + itemInfo.toString());
                        // 响应SUCC
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_by_channel_succ",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_pay_type", payType)
                                        .append("sdk_product_id", payReq.prodId)
                                        .append("sdk_billing_point", sku)
                                        .append("sdk_game_order_id", profOrderId)
                                        .append("sdk_event_type", "normal")
                                        .append("sdk_channel_product_info", itemInfo.getOriginalJson()));
                        // The SP1 record holds what startOrder needs later: the login uid (the
                        // second setUserId replaces payReq.userId), the sku, a new order track id,
                        // cpOrderId as developer payload, product id and count, and the Play price
                        // as display text, micros and currency code. For example, a price of 4.99
                        // is 4990000 micros.
                        CachePurchase cachePurchase = new CachePurchase();
                        cachePurchase.setUserId(payReq.userId);
                        cachePurchase.setSku(itemInfo.getSku());

                        cachePurchase.setOrderTrackId(SDKParamsBuilder.getOrderTrackId());
                        cachePurchase.setUserId(AloneLoginStatus.get().getUid());
                        cachePurchase.setDeveloperPayload(payReq.cpOrderId);
                        cachePurchase.setProdId(payReq.prodId);
                        cachePurchase.setProdCount(payReq.prodCount);
                        cachePurchase.setPriceAmountMicros(String.valueOf(itemInfo.getPriceAmountMicros()));
                        cachePurchase.setSkuPrice(itemInfo.getPrice());
                        cachePurchase.setSkuPriceCode(itemInfo.getPriceCurrencyCode());

                        // gameId, prodPrice and prodName are copied from extras only when extras
                        // is present. startOrder sends prodPrice only if it is non-empty.
                        if (payReq.extras != null) {
                            cachePurchase.setGameId(payReq.extras.get("gameId"));
                            cachePurchase.setProPrice(payReq.extras.get("prodPrice"));
                            cachePurchase.setProdName(payReq.extras.get("prodName"));
                        }

                        // SP1 is keyed by the sku being bought and saved under the empty-suffix
                        // preferences file before the purchase flow opens. onPurchasesUpdated reads
                        // it back by purchase sku.
                        inventory.addPurchase(cachePurchase.getSku(), cachePurchase);
                        String text = new Gson().toJson(inventory.getmPurchaseMap());
                        // The scene 1111 is used only in the sdk_c_save_sp1 tracking event.
                        savePurchaseCache("", text, 1111);
                        // SP1保存完毕
                        // 进入拉起支付界面, 付款成功后直接消耗商品, 进行下单
                        billingManager.initiatePurchaseFlow(itemInfo, payReq, sku);

                    } else {
                        if (mPaySubscriber != null) {
                            mPaySubscriber.onError(new PayQuerySkuFailedError("errorCode:"+resultCode+",msg:"+result.getDebugMessage()));
                        }
                        // 响应ERROR
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_by_channel_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_pay_type", payType)
                                        .append("sdk_product_id", payReq.prodId)
                                        .append("sdk_billing_point", sku)
                                        .append("sdk_game_order_id", profOrderId)
                                        .append("sdk_channel_error_msg", result.getDebugMessage()+",skuDetailsList is null or isEmpty")
                                        .append("sdk_channel_error_code", String.valueOf(resultCode))
                                        .append("sdk_event_type","abnormal")
                        );
                    }
                }
            });
        } else {
            // Without a BillingManager, meaning init has not run, the payment fails at once with
            // PayError.
            mPaySubscriber.onError(new PayError("Pay exception: Please try again later"));
        }
    }

    /**
     * Returns a cold Observable: nothing runs until it is subscribed, and each subscription
     * becomes the static mPaySubscriber before the payment starts. If billingMap is already
     * loaded, the payment begins at once; otherwise billing points are fetched first.
     */
    public Observable<PayResult> thirdSDKPay(final PayReq payReq) {
        return Observable.create(new Observable.OnSubscribe<PayResult>() {
            @Override
            public void call(Subscriber<? super PayResult> subscriber) {
                SDKLog.i("thirdSDKPay start");
                mPaySubscriber = subscriber;
                if (billingMap != null) {
                    googlePayStart(payReq);
                    return;
                }
                // 先向服务器获取商品映射
                getGoogleSkus(new Callback<String>() {
                    // code is 0 only when getGoogleSkus parsed a non-null billingMap. Any other
                    // code reports PayNoBillingPointError with the response code and data.
                    @Override
                    public void call(final int code, Response<String> response) {
                        if (code != 0) {
                            if (mPaySubscriber != null) {
                                mPaySubscriber.onError(new PayNoBillingPointError("获取商品列表失败:code:"+response.code+",msg:"+response.data));
                            }
                            return;
                        }
                        // billingMap is set by now, so googlePayStart proceeds past its map check.
                        if (payReq != null) {
                            googlePayStart(payReq);
                        } else {
                            if (mPaySubscriber != null) {
                                mPaySubscriber.onError(new PayNoBillingPointError("payReq is null"));
                            }
                        }
                    }
                }, "支付:thirdSDKPay");
            }
        });
    }

    //--------sp----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void savePurchaseCache(String userId, String json, int scene) {
        // Writes one JSON string, passed through the util encode call, under the key
        // googleplay_purchase in the private preferences file named by the package name plus
        // userId. Here userId works as a file suffix: empty means SP1 and pay_after_sp means SP2.
        // Each of those gets its own tracking event with the plain JSON and the scene; other
        // suffixes are saved without tracking.
        SDKLog.i("==savePurchaseCache:===name = " + userId + " googleplay_purchase = " + json);
        // Uses the context held by Configs, so this static method works without an Activity but
        // needs Configs set up.
        Context context = Configs.ctx();
        SharedPreferences spfs = context
                .getSharedPreferences(context.getPackageName() + userId, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a reload in the same process sees the new value.
        spfs.edit().putString("googleplay_purchase", AlriTraUtil.encode(json)).apply();
        if (userId.equals("")) {
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_save_sp1",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", payType)
                            .append("sdk_sp1_data", json)
                            .append("sdk_c_scene", String.valueOf(scene)));
        } else if (userId.equals(PAY_AFTER_SP)) {
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_save_sp2",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", payType)
                            .append("sdk_sp2_data", json)
                            .append("sdk_c_scene", String.valueOf(scene)));
        }
    }

    /**
     * Reads the value savePurchaseCache stored in the same file and key and returns it after the
     * util decode call. A missing key is read as an empty string before decoding.
     */
    private static String getPurchaseCache(String userId) {
        Context context = Configs.ctx();
        SharedPreferences spfs = context
                .getSharedPreferences(context.getPackageName() + userId, Context.MODE_PRIVATE);
        String temJson = spfs.getString("googleplay_purchase", "");
        SDKLog.i("====getPurchaseCache:===" + AlriTraUtil.decode(temJson));
        return AlriTraUtil.decode(temJson);
    }

    /**
     * Turns the cached JSON into a map from key (sku for SP1, purchase token for SP2) to
     * CachePurchase. An empty cache gives a new empty HashMap, so callers can add to it straight
     * away.
     */
    private static Map<String, CachePurchase> jsonToPurchaseMap(String userId) {
        Map<String, CachePurchase> purchaseMap;
        String json = getPurchaseCache(userId);
        // Gson fills the map using the generic type from TypeToken, so values come back as
        // CachePurchase objects rather than raw maps.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            purchaseMap = gson.fromJson(json, new TypeToken<Map<String, CachePurchase>>() {
            }.getType());
        } else {
            purchaseMap = new HashMap<>();
        }
        return purchaseMap;
    }

    //--------sdk经销商接口----------------------------------------------------------------------------------------------------------------------------------------------------

    // 获取商品id与sku的映射, 支付的时候调用
    // 第一步拿到后, 进行第二步, 即拉起支付操作
    private void getGoogleSkus(final Callback<String> callback, final String operate) {
        // Fetches the billing point map from the server and stores it in billingMap and
        // productMap. A given callback receives 0 with the raw billing_point JSON on success, or 1
        // on any failure; operate is only a label for tracking. The reply is read as
        // {"result":{"code":"0","billing_point":...}}, where billing_point holds a JSON object of
        // prodId to sku string.
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_pay_type", payType)
                        .append("sdk_c_scene", operate)
                        .append("sdk_event_type", "normal"));
        int retryTimes = 0;
        // A call without a callback (the init call) passes retryTimes 3 instead of 0 to the request
        // manager.
        if (callback == null) { //获取商品标识时 许久未操作导致请求一直走缓存预防
            retryTimes = 3;
        }

        GooglePayReqManager.get().getGoogleBillings(retryTimes).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            // A request error gives code 1 through Response.fromThrowable, and billingMap keeps
            // its previous value.
            @Override
            public void onError(Throwable e) {
                SDKLog.e("====e:====" + e.getMessage());
                if (callback != null) {
                    Response<String> response = Response.fromThrowable(1, e);
                    callback.call(1, response);
                }
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_pay_type", payType)
                                .append("sdk_c_scene", operate)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", e.getMessage()));
            }

            @Override
            public void onNext(String data) {
                try {
                    // A reply without a result object makes obj null, so the optString call below
                    // throws and the catch reports code 1.
                    JSONObject obj = new JSONObject(data).optJSONObject("result");
                    if ("0".equals(obj.optString("code"))) {
                        String billingPoint = obj.optString("billing_point");
                        Gson gson = new Gson();
                        // billingMap is replaced on each successful fetch. Gson returns null for
                        // an empty billing_point, which leads to the failure branch below.
                        billingMap = gson.fromJson(billingPoint, new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (billingMap != null) {
                            // 打点，返回成功
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_pay_type", payType)
                                            .append("sdk_c_scene", operate)
                                            .append("sdk_event_type", "normal"));
                            // The callback runs before productMap is updated, so code it starts
                            // synchronously still sees the old reverse map.
                            if (callback != null) {
                                Response<String> response = Response.fromData(0, billingPoint);
                                callback.call(0, response);
                            }
                            Set<String> keys = billingMap.keySet();
                            if(productMap == null){
                                productMap = new HashMap<>();
                            }
                            // Each value becomes a key: billingMap {"p1":"sku_a"} adds productMap
                            // {"sku_a":"p1"}, and a comma list is added as one key such as
                            // "sku_a,sku_b".
                            for (String key :
                                    keys) {
                                productMap.put(billingMap.get(key),key);
                            }
                        } else {
                            // 打点, 返回了错误类型
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_pay_type", payType)
                                            .append("sdk_c_scene", operate)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", "billingMap is null:" + data)
                                            .append("sdk_error_code", obj.optString("code")));
                            // A code of 0 with an unusable billing_point reports failure to the
                            // callback, with the raw reply as data.
                            if (callback != null) {
                                Response<String> response = Response.fromData(1, data);
                                callback.call(1, response);
                            }
                        }
                    } else {
                        // 返回code 非0
                        if (callback != null) {
                            Response<String> response = Response.fromData(1, data);
                            callback.call(1, response);
                        }
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_pay_type", payType)
                                        .append("sdk_c_scene", operate)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", data)
                                        .append("sdk_error_code", obj.optString("code")));
                    }
                } catch (Exception e) {
                    // 响应catch error
                    if (callback != null) {
                        // Parse errors report code 1 with the raw reply, which is also tracked as
                        // sdk_event_tips.
                        Response<String> response = Response.fromData(1, data);
                        callback.call(1, response);
                    }
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_pay_type", payType)
                                    .append("sdk_c_scene", operate)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_code", "defualt_params")
                                    .append("sdk_error_msg", "querygoogleBillings error :" + e.getMessage())
                                    .append("sdk_event_tips", data
                                    ));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles JSON commands such as {"action":"ACTION_GET_SKU_DETAILS_LIST"}. The callback is
     * stored in the static commandCallback before dispatch, so results from getGoogleSkuDetails
     * and callPaySubscriberMethod go to the most recent caller. The purchase query action does not
     * answer through this callback. Unparseable JSON or an unknown action leaves the callback
     * uncalled.
     */
    public void command(String data, final Callback<String> callback) {
        try {
            JSONObject dataObj = new JSONObject(data);
            String action = dataObj.optString("action");
            commandCallback = callback;
            if (action.equals(ACTION_GET_SKU_DETAILS_LIST)) {
                if (billingManager == null) {
                    // 先打点，响应失败（获取服务信息失败）
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_google_pay_query_skudetails_begin_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_pay_type", payType)
                                    .append("sdk_error_msg", "获取google商品详情方法：billingManager is null")
                                    .append("sdk_event_type", "abnormal")
                    );
                    if (callback != null) {
                        // Code 35 marks a failed sku details request here and in
                        // getGoogleSkuDetails; a dropped service uses 38 in
                        // callPaySubscriberMethod.
                        callback.call(1, Response.fromData(35, "billingManager is null",""));
                    }
                    return;
                }
                // Billing points are fetched first when they are missing or empty. A failed fetch
                // answers 1 with code 35 and empty texts.
                if (billingMap == null || billingMap.isEmpty()) {
                    getGoogleSkus(new Callback<String>() {
                        @Override
                        public void call(int code, Response<String> response) {
                            if (code != 0) {
                                if (callback != null) {
                                    callback.call(1, Response.fromData(35, "",""));
                                }
                                return;
                            }
                            getGoogleSkuDetails();
                        }
                    }, "获取google商品列表:command");
                } else {
                    getGoogleSkuDetails();
                }
            } else if (action.equals(ACTION_GOOGLEPLAY_QUERY_PURCHASE)) {
                // Starts a purchase query with scene 1113. Purchased items are then ordered as
                // redelivery, and SP2 entries are replayed with scene 1119.
                queryPurchase(1113);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // command 的回调, 返回商品详细信息等结果
    private static Callback<String> commandCallback;

    /**
     * Passes the scene number through to BillingManager.queryPurchases. It does nothing before
     * init has created the manager.
     */
    private void queryPurchase(int sence) {
        SDKLog.i("==queryPurchase===");
        if (billingManager != null) {
            billingManager.queryPurchases(sence);
        }
    }

    /**
     * Queries details for every sku in billingMap, where a value may hold several skus split by
     * commas. It replies with a JSON list of OurSkuDetails, one per prodId with the first of its
     * skus that came back. prodIds whose skus are all missing from the reply are left out.
     */
    private void getGoogleSkuDetails() {
        // Every sku of every prodId is queried in one request; for example {"p1":"a,b","p2":"c"}
        // asks for a, b and c. Duplicates across prodIds are not removed.
        List<String> skuNames = new ArrayList<>();
        for (String skus : billingMap.values()) {
            skuNames.addAll(Arrays.asList(skus.split(",")));
        }
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_pay_type",payType)
                        .append("sdk_event_type","normal"));
        billingManager.queryAllSkuDetailsAsync(BillingClient.SkuType.INAPP, skuNames, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                int resultCode = result.getResponseCode();
                // A non-OK code answers commandCallback with 1 and code 35, and neither cache is
                // touched.
                if (resultCode != BillingClient.BillingResponseCode.OK) {
                    SDKLog.i("Unsuccessful query for type: . Error code: " + resultCode + ",msg:" + result.getDebugMessage());
                    if (commandCallback != null) {
                        commandCallback.call(1, Response.fromData(35, "unsuccessful query:code: " + resultCode + ",msg:" + result.getDebugMessage(),""));
                    }
                    // response进行打点
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_pay_type",payType)
                                    .append("sdk_channel_error_msg", result.getDebugMessage())
                                    .append("sdk_channel_error_code", String.valueOf(resultCode))
                                    .append("sdk_event_type","abnormal"));
                } else if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    // 成功，打点
                    skuDetailsMap = new HashMap<>();
                    // Both caches are rebuilt from scratch on each successful reply, so skus
                    // missing from this reply drop out of them.
                    ourSkuDetailsList = new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // 保存到本地， 自增商品信息
                        if (!TextUtils.isEmpty(skuDetails.getSku())) {
                            // Details with an empty sku are not indexed, so they cannot match any
                            // billing point.
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        }
                    }
                    // For {"p1":"a,b"} where only b came back, the loop keeps the first non-null
                    // hit, b, and adds one OurSkuDetails tagged with p1. Once an earlier sku has
                    // matched, later skus are ignored.
                    for (Map.Entry<String, String> entry : billingMap.entrySet()) {
                        SkuDetails tItemInfo = null;
                        for (String sku : entry.getValue().split(",")) {
                            if (tItemInfo == null) {
                                tItemInfo = skuDetailsMap.get(sku);
                            }
                        }
                        if (tItemInfo != null) {
                            OurSkuDetails item = new OurSkuDetails().getSkuDetails(tItemInfo, entry.getKey());
                            ourSkuDetailsList.add(item);
                        }
                    }
                    // Success answers 0 with the list as JSON; it is an empty array if no prodId
                    // matched any returned sku.
                    if (commandCallback != null) {
                        commandCallback.call(0, Response.fromData(0, "success", new Gson().toJson(ourSkuDetailsList)));
                    }
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_succ",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_pay_type",payType)
                                    .append("sdk_event_type","normal"));
                } else {
                    // An OK code with no details is answered like a failure: 1 with code 35.
                    if (commandCallback != null) {
                        commandCallback.call(1, Response.fromData(35, "code: " + resultCode + ",msg:" + result.getDebugMessage()+",skuDetailsList is null or isEmpty",""));
                    }
                    // request 后状态码为 0 返回 ，数据为空，打点
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_pay_type",payType)
                                    .append("sdk_channel_error_msg",result.getDebugMessage())
                                    .append("sdk_channel_error_code", String.valueOf(resultCode))
                                    .append("sdk_event_tips","skuDetailsList is null or isEmpty")
                                    .append("sdk_event_type","abnormal")
                    );
                }
            }
        });
    }

    public void onActivityDestroy() {
        if (null != billingManager) {
            // Releases the billing connection through BillingManager.destroy; the field is kept,
            // so later calls still see a non-null manager.
            billingManager.destroy();
        }
    }

    // callback handles
    @SuppressLint("HandlerLeak")
    public static class PayCallbackHandle extends Handler {
        /**
         * Turns a Message into a subscriber error: what selects the error type, and obj must be a
         * BillingResult or null because it is cast directly. A null obj produces the disconnected
         * message in callPaySubscriberMethod. The handler uses only static state, so it holds no
         * GooglePlay instance.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BillingResult result = (BillingResult) msg.obj;
            callPaySubscriberMethod(msg.what, result);
        }
    }

    // 重新下单
    private void startOrder(String originalJson, String signature, int what) {
        // Rebuilds a Purchase from cached JSON and signature for a replay. Empty JSON is ignored.
        // A parse failure from the Purchase constructor is logged and dropped, which leaves the
        // SP2 entry in place for a later replay.
        try {
            if (!TextUtils.isEmpty(originalJson)) {
                Purchase oldPurchase = new Purchase(originalJson, signature);
                startOrder(oldPurchase, what);
            }
        } catch (Exception e) {
            SDKLog.e("new Purchase error" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reports one Play purchase to the game server as an order, then consumes it and clears its
     * SP2 entry once the server answers. Order context comes from SP2 by token first, then SP1 by
     * sku; otherwise only the login uid, a new track id and the game id are sent. what is both the
     * tracking scene and the switch for action: 1112 sends verify, and any other value sends
     * redelivery.
     */
    private void startOrder(final Purchase purchase, final int what) {
        // 同一token只下单一次
        if (mPurchaseTokenMap != null && mPurchaseTokenMap.containsKey(purchase.getPurchaseToken())) {
            SDKLog.i("===> 重复下单返回： " + purchase.getPurchaseToken());
            return;
        }
        if (mPurchaseTokenMap == null) {
            mPurchaseTokenMap = new HashMap<>();
        }
        mPurchaseTokenMap.put(purchase.getPurchaseToken(), "");
        // 此处应该有数据, 若没有, 在真正订单数据来之前, 消耗商品, 导致丢单, 不保险
        refreshInventory();

        HashMap<String, String> params = new HashMap<>();

        // 增加用户账号字段，方便切换账号登录时查询
        String currentUserId;

        String skuPrice = "";
        String skuPriceCode = "";
        String priceAmountMicros = "";
        String orderTrackId = "";
        String sdkUserIdPath = "";
        // The SP2 entry is preferred because it is tied to this exact purchase token and also
        // carries the purchase data saved after payment.
        if (inventoryNew != null && inventoryNew.getPurchase(purchase.getPurchaseToken()) != null) {
            CachePurchase cachePurchase = inventoryNew.getPurchase(purchase.getPurchaseToken());
            SDKLog.i("SP2 ===> " + inventoryNew.getmPurchaseMap().toString());
            currentUserId = cachePurchase.getUserId();
            skuPrice = cachePurchase.getSkuPrice();
            skuPriceCode = cachePurchase.getSkuPriceCode();
            priceAmountMicros = cachePurchase.getPriceAmountMicros();
            orderTrackId = cachePurchase.getOrderTrackId();
            sdkUserIdPath = "sp2";
            params.put("userId", cachePurchase.getUserId());
            params.put("prodId", cachePurchase.getProdId());
            params.put("prodCount", cachePurchase.getProdCount());
            params.put("prodOrderId", cachePurchase.getDeveloperPayload());
            params.put("prodName", cachePurchase.getProdName());
            // prodPrice is sent only when non-empty. The other fields are put as they are, nulls
            // included.
            if (!TextUtils.isEmpty(cachePurchase.getProPrice())) {
                params.put("prodPrice", cachePurchase.getProPrice());
            }
            params.put("gameId", cachePurchase.getGameId());
            params.put("skuPrice", skuPrice);
            params.put("skuPriceCode", skuPriceCode);
            params.put("priceAmountMicros", priceAmountMicros);
            params.put("sdk_order_track_id", orderTrackId);
            params.put("userIdPath", sdkUserIdPath);
        } else if (inventory != null && inventory.getPurchase(purchase.getSku()) != null) {
            CachePurchase cachePurchase = inventory.getPurchase(purchase.getSku());
            SDKLog.i("SP1 ===> " + inventory.getmPurchaseMap().toString());
            currentUserId = cachePurchase.getUserId();
            skuPrice = cachePurchase.getSkuPrice();
            skuPriceCode = cachePurchase.getSkuPriceCode();
            priceAmountMicros = cachePurchase.getPriceAmountMicros();
            orderTrackId = cachePurchase.getOrderTrackId();
            sdkUserIdPath = "sp1";
            params.put("userId", cachePurchase.getUserId());
            params.put("prodId", cachePurchase.getProdId());
            params.put("prodCount", cachePurchase.getProdCount());
            params.put("prodOrderId", cachePurchase.getDeveloperPayload());
            params.put("prodName", cachePurchase.getProdName());
            if (!TextUtils.isEmpty(cachePurchase.getProPrice())) {
                params.put("prodPrice", cachePurchase.getProPrice());
            }
            params.put("gameId", cachePurchase.getGameId());
            params.put("skuPrice", skuPrice);
            params.put("skuPriceCode", skuPriceCode);
            params.put("priceAmountMicros", priceAmountMicros);
            params.put("sdk_order_track_id", orderTrackId);
            params.put("userIdPath", sdkUserIdPath);
        } else {
            // With neither cache matching, no product id, count or price is sent, and the new
            // order track id is not one stored with the purchase.
            currentUserId = AloneLoginStatus.get().getUid();
            sdkUserIdPath = "current";
            params.put("userId", currentUserId);
            params.put("userIdPath", sdkUserIdPath);
            params.put("sdk_order_track_id", SDKParamsBuilder.getOrderTrackId());
            params.put("gameId", Configs.string().getGameId());

            SDKLog.i("other ===> " + currentUserId);
        }

        /* 无论哪种方式,保存了游戏上报的profId*/
        String profiledId;
        String accountId;
        // Account and profile ids are decoded for tracking only; they are not added to the order
        // params.
        if( purchase.getAccountIdentifiers() != null){
            accountId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedAccountId());
            profiledId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedProfileId());
            SDKLog.i("==accountId：=="+ accountId);
            SDKLog.i("==profiledId：=="+profiledId);
        }else {
            accountId = "";
            profiledId = "";
        }


        // The server receives Play's original purchase JSON, and also the signature when it is
        // non-empty.
        params.put("purchaseData", purchase.getOriginalJson());
        if (!TextUtils.isEmpty(purchase.getSignature())) {
            params.put("dataSignature", purchase.getSignature());
        }
        String detail;
        // 1112 comes only from a fresh purchase, through onPurchasesUpdated or its follow-up
        // query. Every other scene, including the replay scenes 1119 to 1121, is sent as
        // redelivery.
        if (what == 1112) {
            detail = "verify";
        } else {
            detail = "redelivery";
        }
        params.put("action", detail);
        // Tracking values are worked out once here so the start, success and failure events all
        // carry the same snapshot, even though the caches may change before the server replies.
        String productId = productMap != null? productMap.get(purchase.getSku()) : "";
        String sp1Data = inventory != null ? inventory.getOneOfPurchase(purchase.getSku()) : "";
        String sp2Data = inventoryNew != null ? inventoryNew.getOneOfPurchase(purchase.getPurchaseToken()) : "";

        // Copies for the anonymous subscriber below; they fix the tracked values at request time.
        final String finalProfiledId = profiledId;
        final String finalProductId = productId;
        final String finalSp1Data = sp1Data;
        final String finalSp2Data = sp2Data;
        final String finalAction = detail;
        String finalSkuPrice = skuPrice;
        String finalSkuPriceCode = skuPriceCode;
        String finalPriceAmountMicros = priceAmountMicros;
        final String finalOrderTrackId = orderTrackId;
        final String finalSdkUserIdPath = sdkUserIdPath;
        String finalAccountId = accountId;

        // The start event records which source supplied the user id and prices, with the scene
        // passed as what.
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_callback_start",
                getParamsBuilder(purchase)
                        .append("sdk_order_track_id", orderTrackId)
                        .append("sdk_product_id", productId)
                        .append("sdk_pay_type", payType)
                        .append("sdk_game_order_id", profiledId)
                        .append("sdk_order_status", detail)
                        .append("sdk_sp1_data", sp1Data)
                        .append("sdk_sp2_data", sp2Data)
                        .append("sdk_c_scene", String.valueOf(what))
                        .append("sdk_succ_price", skuPrice)
                        .append("sdk_succ_price_amount", priceAmountMicros)
                        .append("sdk_succ_currency", skuPriceCode)
                        .append("sdk_user_id_path", sdkUserIdPath)
                        .append("sdk_user_id", accountId)
                        .append("sdk_event_type", "normal"));

        // The order request, which RxJava 1 starts on subscribe.
        Observable<Result<OrderInfo>> observable = GooglePayReqManager.get().order(params);
        observable.subscribe(new Subscriber<Result<OrderInfo>>() {
            @Override
            public void onCompleted() {
            }

            // On a request error nothing is consumed and SP2 keeps the entry. The token is
            // unmarked so the next purchase query or SP2 replay can send the order again.
            @Override
            public void onError(Throwable e) {
                SDKLog.i("====e:====" + e.getMessage());
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_callback_fail",
                        getParamsBuilder(purchase)
                                .append("sdk_order_track_id", finalOrderTrackId)
                                .append("sdk_product_id", finalProductId)
                                .append("sdk_pay_type", payType)
                                .append("sdk_game_order_id", finalProfiledId)
                                .append("sdk_order_status", finalAction)
                                .append("sdk_sp1_data", finalSp1Data)
                                .append("sdk_sp2_data", finalSp2Data)
                                .append("sdk_c_scene", String.valueOf(what))
                                .append("sdk_succ_price", finalSkuPrice)
                                .append("sdk_succ_price_amount", finalPriceAmountMicros)
                                .append("sdk_succ_currency", finalSkuPriceCode)
                                .append("sdk_user_id_path", finalSdkUserIdPath)
                                .append("sdk_user_id", finalAccountId)
                                .append("sdk_error_msg", e.getMessage())
                                .append("sdk_event_type", "abnormal"));
                // 避免重复下单 token移除
                if (mPurchaseTokenMap != null && mPurchaseTokenMap.containsKey(purchase.getPurchaseToken())) {
                    SDKLog.i("===> 删除重复下单token： " + purchase.getPurchaseToken());
                    mPurchaseTokenMap.remove(purchase.getPurchaseToken());
                }
            }

            @Override
            public void onNext(Result<OrderInfo> result) {
                // A reply with a platformOrderId counts as success for tracking. Without one it is
                // tracked as a failure with the server's code and info, yet the purchase is still
                // consumed and removed from SP2 below.
                try {
                    String platformOrderId = "";
                    if (result.getData() != null && !TextUtils.isEmpty(result.getData().platformOrderId)) {
                        platformOrderId = result.getData().platformOrderId;
                        SDKLog.i("===platformOrderId:===" + result.getData().platformOrderId);
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_callback_succ",
                                getParamsBuilder(purchase)
                                        .append("sdk_order_track_id", finalOrderTrackId)
                                        .append("sdk_product_id", finalProductId)
                                        .append("sdk_pay_type", payType)
                                        .append("sdk_game_order_id", finalProfiledId)
                                        .append("sdk_order_status", finalAction)
                                        .append("sdk_sp1_data", finalSp1Data)
                                        .append("sdk_sp2_data", finalSp2Data)
                                        .append("sdk_c_scene", String.valueOf(what))
                                        .append("sdk_succ_price", finalSkuPrice)
                                        .append("sdk_succ_price_amount", finalPriceAmountMicros)
                                        .append("sdk_succ_currency", finalSkuPriceCode)
                                        .append("sdk_user_id_path", finalSdkUserIdPath)
                                        .append("sdk_user_id", finalAccountId)
                                        .append("sdk_order_id", platformOrderId)
                                        .append("sdk_error_code", String.valueOf(result.getCode()))
                                        .append("sdk_event_type", "normal"));
                    } else {
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_callback_fail",
                                getParamsBuilder(purchase)
                                        .append("sdk_order_track_id", finalOrderTrackId)
                                        .append("sdk_product_id", finalProductId)
                                        .append("sdk_pay_type", payType)
                                        .append("sdk_game_order_id", finalProfiledId)
                                        .append("sdk_order_status", finalAction)
                                        .append("sdk_sp1_data", finalSp1Data)
                                        .append("sdk_sp2_data", finalSp2Data)
                                        .append("sdk_c_scene", String.valueOf(what))
                                        .append("sdk_succ_price", finalSkuPrice)
                                        .append("sdk_succ_price_amount", finalPriceAmountMicros)
                                        .append("sdk_succ_currency", finalSkuPriceCode)
                                        .append("sdk_user_id_path", finalSdkUserIdPath)
                                        .append("sdk_user_id", finalAccountId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", result.getInfo())
                                        .append("sdk_error_code", String.valueOf(result.getCode())));
                    }
                    // consumeAsync receives the token, the platform order id (empty when missing),
                    // the Play order id and the action, which come back in onConsumeFinished.
                    // dealWithSP2 then runs without waiting for that result.
                    billingManager.consumeAsync(purchase.getPurchaseToken(), platformOrderId, purchase.getOrderId(), purchase, detail);
                    dealWithSP2(purchase, what);
                } catch (Exception e) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_callback_fail",
                            getParamsBuilder(purchase)
                                    .append("sdk_order_track_id", finalOrderTrackId)
                                    .append("sdk_product_id", finalProductId)
                                    .append("sdk_pay_type", payType)
                                    .append("sdk_game_order_id", finalProfiledId)
                                    .append("sdk_order_status", finalAction)
                                    .append("sdk_sp1_data", finalSp1Data)
                                    .append("sdk_sp2_data", finalSp2Data)
                                    .append("sdk_c_scene", String.valueOf(what))
                                    .append("sdk_succ_price", finalSkuPrice)
                                    .append("sdk_succ_price_amount", finalPriceAmountMicros)
                                    .append("sdk_succ_currency", finalSkuPriceCode)
                                    .append("sdk_user_id_path", finalSdkUserIdPath)
                                    .append("sdk_user_id", finalAccountId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", e.getMessage())
                                    .append("sdk_error_code", String.valueOf(result.getCode())));
                    // If tracking or reading the result throws, the purchase is still consumed,
                    // with an empty platform order id, and cleared from SP2.
                    billingManager.consumeAsync(purchase.getPurchaseToken(), "", purchase.getOrderId(), purchase, detail);
                    e.printStackTrace();
                    dealWithSP2(purchase, what);
                }
            }
        });
    }

    /**
     * Turns a billing service failure, given by message code, into errors. QUERYSKUDETAILS and
     * PURCHASEFLOW go to the pay subscriber as separate error types. QUERYALLSKUDETAILS goes to
     * commandCallback with code 38. Other codes are ignored.
     */
    private static void callPaySubscriberMethod(int what, BillingResult result) {
        String errorMsg;
        // A null result is read as a lost service connection; otherwise the message carries the
        // response code and debug text.
        if (result != null) {
            errorMsg = "errorCode:" + result.getResponseCode() + ",msg:" + result.getDebugMessage();
        } else {
            errorMsg = "Billing Service Disconnected";
        }
        // With no pay subscriber, the pay codes are dropped silently.
        if (mPaySubscriber != null) {
            if (what == BillingManager.QUERYSKUDETAILS) {
                mPaySubscriber.onError(new PayQuerySkuGoogleServiceError(errorMsg));
                SDKLog.i("==QUERYSKUDETAILS===");
            } else if (what == BillingManager.PURCHASEFLOW) {
                mPaySubscriber.onError(new PayPurchaseGoogleServiceError(errorMsg));
                SDKLog.i("==PURCHASEFLOW===");
            }

        }
        // handle getGoogleSkuDetails
        if (commandCallback != null && what == BillingManager.QUERYALLSKUDETAILS) {
            commandCallback.call(1, Response.fromData(38, errorMsg,""));
        }
    }

    /**
     * Starts a tracking parameter set with the pay type and the purchase's sku, the product id
     * from productMap (empty if unknown), the original JSON, order id, token, purchase time and
     * state. Callers append their own fields to the builder it returns. purchase must not be null,
     * since its getters are called directly.
     */
    public ParamsBuilder getParamsBuilder(Purchase purchase) {
        return SDKParamsBuilder.newInstance()
                .append("sdk_pay_type", payType)
                .append("sdk_billing_point", purchase.getSku())
                .append("sdk_product_id",productMap != null && !TextUtils.isEmpty(productMap.get(purchase.getSku())) ? productMap.get(purchase.getSku()) : "")
                .append("sdk_channel_order_info", purchase.getOriginalJson())
                .append("sdk_channel_order_id", purchase.getOrderId())
                .append("sdk_channel_purchase_token", purchase.getPurchaseToken())
                .append("sdk_channel_purchase_time", String.valueOf(purchase.getPurchaseTime()))
                .append("sdk_pay_status", String.valueOf(purchase.getPurchaseState()));
    }
}
