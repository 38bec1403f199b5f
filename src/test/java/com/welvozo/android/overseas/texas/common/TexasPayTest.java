/*
 * Robolectric tests of in-app payment through TexasAndroidManager's pay and getProductDetail,
 * against the billing client in stubs and StandInServer, which records the order requests. setUp
 * builds MainActivity, points the manager at the server, logs in as a guest and then connects a
 * second BillingClient of the test's own. That client shares the billing store's static list of
 * owned purchases with the game's client, so the tests use it to buy products outside the game and
 * to see what the game has consumed. Unity messages are read from UnityPlayer.SENT with sent and
 * waited for with until, which runs the main looper.
 */
package com.welvozo.android.overseas.texas.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.tormebex.googleplay.trivialdrive.util.Utils;
import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Pay;
import standin.StandInServer;

/** Pay and product list through TexasAndroidManager, with a guest logged in. */
@RunWith(RobolectricTestRunner.class)
public class TexasPayTest {
    private Activity activity;
    /**
     * Used only by the tests; the game goes through its own client.
     */
    private BillingClient store;

    @Before
    public void setUp() {
        StandInServer.get();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TexasAndroidManager.onUnityMsg("SDKServerUpdate", "{\"server\":\"" + StandInServer.URL + "\"}");
        login();
        // Drops the requests the login made, so received counts only what each test causes.
        StandInServer.get().clearReceived();
        // The listener does nothing: purchases made through this client are read back with
        // queryPurchases.
        store = BillingClient.newBuilder(activity).enablePendingPurchases().setListener((r, p) -> { }).build();
        // The billing stub marks a client ready as soon as startConnection is called, so store can
        // be used right after setUp without waiting for this callback.
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Test
    public void unpaidPayCancelsAndRefusals() {
        TexasAndroidManager.pay("chips_100k", "100K Chips", "1");
        TexasAndroidManager.pay("chips_100k", "100K Chips", "1");
        until(() -> sent("payResult").size() == 2);
        // the second pay within the lock is refused at once, the first ends unpaid (cancel)
        assertEquals(Arrays.asList("1", "2"), sent("payResult"));

        // An unknown product fails with 1 and never reaches the server as an order.
        TexasAndroidManager.pay("no_such_product", "Nothing", "1");
        until(() -> sent("payResult").size() == 3);
        assertEquals("1", sent("payResult").get(2));
        assertTrue(StandInServer.get().received("open/v5/pay/order").isEmpty());
    }

    @Test
    public void paidPayIsVerifiedByTheServerAndConsumed() {
        // Only the next flow is paid; the purchase that uses the flag clears it.
        BillingClient.approveNextPurchase();
        TexasAndroidManager.pay("chips_600k", "600K Chips", "2");
        until(() -> sent("payResult").size() == 1);
        // 0 reports the paid purchase; the server check and the consume are awaited below.
        assertEquals("0", sent("payResult").get(0));

        // Waits until the consume has emptied the owned list and the order has reached the server.
        until(() -> owned().isEmpty() && !StandInServer.get().received("open/v5/pay/order").isEmpty());
        Map<String, String> order = StandInServer.get().received("open/v5/pay/order").get(0).params;
        assertEquals("verify", order.get("action"));
        assertEquals(AloneLoginStatus.get().getUid(), order.get("userId"));
        Pay.Order kept = last(Pay.orders());
        assertEquals("chips_600k", kept.prodId);
        // The order carries the purchase JSON, which holds the token the server recorded for its
        // last order.
        assertTrue(order.get("purchaseData").contains(kept.purchaseToken));
    }

    @Test
    public void paidPayOfAProductWithSeveralSkusOrdersItsProductAndPrice() {
        BillingClient.approveNextPurchase();
        TexasAndroidManager.pay("chips_3m", "3M Chips", "1");
        until(() -> owned().isEmpty() && !StandInServer.get().received("open/v5/pay/order").isEmpty());
        Map<String, String> order = StandInServer.get().received("open/v5/pay/order").get(0).params;
        // The order names the game's product id, not the store sku, with the store's formatted
        // price.
        assertEquals("chips_3m", order.get("prodId"));
        assertEquals("$19.99", order.get("skuPrice"));
    }

    @Test
    public void productDetailListsProductsWithPrices() throws Exception {
        TexasAndroidManager.getProductDetail();
        until(() -> sent("getProductsCallback").size() == 1);
        JSONArray products = new JSONArray(sent("getProductsCallback").get(0));
        // Four products are expected; a price of $0.99 is 990000 micros, 0.99 × 1,000,000.
        assertEquals(4, products.length());
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.getString("ourProductId").equals("chips_100k")) {
                // ourProductId is the game's id and productId the store sku it maps to.
                assertEquals("texas.chips.100k", p.getString("productId"));
                assertEquals("$0.99", p.getString("price"));
                assertEquals(990000, p.getLong("price_amount_micros"));
                return;
            }
        }
        fail("chips_100k not listed: " + products);
    }

    @Test
    public void unconsumedPurchaseIsRedelivered() {
        // a pay for a product still owned fails, and the owned purchase is ordered and consumed
        buyOutsideTheGame("texas.chips.1500k");
        // The billing stub answers ITEM_ALREADY_OWNED for a sku still owned.
        TexasAndroidManager.pay("chips_1500k", "1.5M Chips", "1");
        until(() -> sent("payResult").size() == 1 && owned().isEmpty());
        assertEquals("1", sent("payResult").get(0));
        assertRedelivered("chips_1500k");

        // after a login
        StandInServer.get().clearReceived();
        buyOutsideTheGame("texas.chips.100k");
        login();
        until(() -> owned().isEmpty());
        assertRedelivered("chips_100k");
    }

    /** A purchase paid earlier whose order never reached the server. */
    private void buyOutsideTheGame(String sku) {
        // Queries the sku's details through the test's client, then pays for it with the logged-in
        // guest's encoded uid as account id, giving a purchase the game never ordered.
        List<SkuDetails> details = new ArrayList<>();
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(sku))
                .setType(BillingClient.SkuType.INAPP).build(), (r, list) -> details.addAll(list));
        until(() -> details.size() == 1);
        BillingClient.approveNextPurchase();
        store.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details.get(0))
                .setObfuscatedAccountId(Utils.encode(AloneLoginStatus.get().getUid())).build());
        // The billing stub adds the purchase to its owned list before launchBillingFlow returns,
        // so it is owned at once.
        assertEquals(1, owned().size());
    }

    /**
     * Since the last clearReceived exactly one order request is expected, with action redelivery,
     * and the server's last recorded order must be for prodId.
     */
    private static void assertRedelivered(String prodId) {
        List<StandInServer.Received> orders = StandInServer.get().received("open/v5/pay/order");
        assertEquals(1, orders.size());
        assertEquals("redelivery", orders.get(0).params.get("action"));
        assertEquals(prodId, last(Pay.orders()).prodId);
    }

    private void login() {
        // Clearing first keeps an earlier loginCallback from ending the wait; clearing after keeps
        // the login's messages out of the test's counts.
        clearSent();
        TexasAndroidManager.loginByType("tyGuest");
        until(() -> !sent("loginCallback").isEmpty());
        clearSent();
    }

    private static void clearSent() {
        synchronized (UnityPlayer.class) {
            UnityPlayer.SENT.clear();
        }
    }

    /**
     * Only in-app purchases are listed; the list is empty once the game has consumed them.
     */
    private List<Purchase> owned() {
        return store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Unlike unity in TexasAndroidManagerTest, any target object matches and every argument is
     * returned in send order.
     */
    private static List<String> sent(String method) {
        List<String> args = new ArrayList<>();
        synchronized (UnityPlayer.class) {
            for (String[] m : UnityPlayer.SENT) {
                if (m[1].equals(method)) {
                    args.add(m[2]);
                }
            }
        }
        return args;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks every 5 ms, idling the main looper between checks, and fails the test after 15
     * seconds; an interrupt is rethrown unchecked since the callers declare no exceptions.
     */
    private static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
