package standin;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's pay endpoints: the product-to-SKU map of each game (billings.json beside
 * this file), orders with the Google purchase they pay for (one per purchase token), their
 * cancelling and the purchase-token callback. Users and auth codes are the account endpoints'.
 */
public final class Pay {
    /** One order as the server keeps it. */
    public static final class Order {
        public final String platformOrderId;
        public final String userId;
        public final String prodId;
        public final String prodCount;
        public final String purchaseToken;
        public final String action;
        public String state;

        Order(String platformOrderId, String userId, String prodId, String prodCount, String purchaseToken,
              String action, String state) {
            this.platformOrderId = platformOrderId;
            this.userId = userId;
            this.prodId = prodId;
            this.prodCount = prodCount;
            this.purchaseToken = purchaseToken;
            this.action = action;
            this.state = state;
        }
    }

    private static final List<Order> ORDERS = new ArrayList<>();
    private static JSONObject billings;
    private static int next = 1;

    private Pay() {}

    static void register(StandInServer server) {
        server.route("open/v4/pay/querygoogleBillings", Pay::billings);
        server.route("open/v5/pay/order", Pay::order);
        server.route("open/v5/pay/cancelorder", Pay::cancel);
        server.route("open/vg/pay/googleiabv2/callback", Pay::callback);
    }

    /** The orders kept so far, oldest first. */
    public static synchronized List<Order> orders() {
        return new ArrayList<>(ORDERS);
    }

    private static StandInServer.Reply billings(StandInServer.Received r) throws Exception {
        JSONObject map = billingMap(r.params.get("gameId"));
        if (map == null) {
            return result(new JSONObject().put("code", 1).put("info", "no billing points for game " + r.params.get("gameId")));
        }
        return result(new JSONObject().put("code", 0).put("info", "").put("billing_point", map));
    }

    private static synchronized StandInServer.Reply order(StandInServer.Received r) throws Exception {
        Map<String, String> p = r.params;
        String userId = p.get("userId");
        String data = p.get("purchaseData");
        if (data == null || data.isEmpty()) {
            // An order placed before paying: kept until it is paid or cancelled.
            if (!Accounts.hasUser(userId)) {
                return error(2, "unknown user");
            }
            return charged(keep(userId, p.get("prodId"), p.get("prodCount"), null, "", "created"), p);
        }
        if (!Accounts.hasAuthCode(userId, p.get("authorCode"))) {
            return error(2, "user not logged in");
        }
        JSONObject purchase = new JSONObject(data);
        String sku = purchase.optString("productId");
        JSONObject map = billingMap(p.get("gameId"));
        String prodId = p.get("prodId");
        if (map != null && (prodId == null || prodId.isEmpty())) {
            prodId = productOf(map, sku);
        }
        if (map == null || prodId == null || !sku.equals(map.optString(prodId))) {
            return error(3, "purchase of " + sku + " does not pay for product " + prodId);
        }
        if (!purchase.optString("packageName").equals(p.get("packageName")) || purchase.optInt("purchaseState") != 1) {
            return error(3, "purchase not paid for this package");
        }
        String account = decode(purchase.optString("obfuscatedAccountId"));
        String profile = decode(purchase.optString("obfuscatedProfileId"));
        String prodOrderId = p.get("prodOrderId");
        if (!account.isEmpty() && !account.equals(userId)
                || prodOrderId != null && !prodOrderId.isEmpty() && !profile.isEmpty() && !profile.equals(prodOrderId)) {
            return error(3, "purchase made for another user or order");
        }
        String token = purchase.optString("purchaseToken");
        for (Order o : ORDERS) {
            if (token.equals(o.purchaseToken)) {
                return o.userId.equals(userId) ? charged(o, p) : error(4, "purchase already ordered by another user");
            }
        }
        String count = p.get("prodCount") == null || p.get("prodCount").isEmpty() ? "1" : p.get("prodCount");
        return charged(keep(userId, prodId, count, token, p.get("action"), "paid"), p);
    }

    private static synchronized StandInServer.Reply cancel(StandInServer.Received r) throws Exception {
        Order o = find(r.params.get("platformOrderId"));
        if (o == null || !o.userId.equals(r.params.get("userId"))) {
            return error(1, "no such order of this user");
        }
        if (!"created".equals(o.state)) {
            return error(1, "order is " + o.state);
        }
        o.state = "cancelled";
        return result(new JSONObject().put("code", 0).put("info", ""));
    }

    private static synchronized StandInServer.Reply callback(StandInServer.Received r) throws Exception {
        for (Order o : ORDERS) {
            if (o.purchaseToken != null && o.purchaseToken.equals(r.params.get("purchaseToken"))
                    && o.userId.equals(r.params.get("userId"))) {
                return result(new JSONObject().put("code", 0).put("info", "")
                        .put("platformOrderId", o.platformOrderId).put("state", o.state));
            }
        }
        return error(1, "no order for this purchase token");
    }

    private static Order keep(String userId, String prodId, String prodCount, String token, String action, String state) {
        Order o = new Order(String.format("GP%08d", next++), userId, prodId, prodCount, token, action, state);
        ORDERS.add(o);
        return o;
    }

    private static Order find(String platformOrderId) {
        for (Order o : ORDERS) {
            if (o.platformOrderId.equals(platformOrderId)) {
                return o;
            }
        }
        return null;
    }

    private static StandInServer.Reply charged(Order o, Map<String, String> p) throws Exception {
        JSONObject chargeData = new JSONObject().put("prodId", o.prodId).put("prodCount", o.prodCount)
                .put("prodOrderId", p.get("prodOrderId") == null ? "" : p.get("prodOrderId"));
        return result(new JSONObject().put("code", 0).put("info", "").put("chargeInfo",
                new JSONObject().put("platformOrderId", o.platformOrderId).put("chargeData", chargeData)));
    }

    private static String productOf(JSONObject map, String sku) {
        for (Iterator<String> it = map.keys(); it.hasNext(); ) {
            String prodId = it.next();
            if (sku.equals(map.optString(prodId))) {
                return prodId;
            }
        }
        return null;
    }

    /** The ids the game gives the purchase flow, URL-safe Base64. */
    private static String decode(String encoded) {
        return new String(Base64.getUrlDecoder().decode(encoded.replaceAll("\\s", "")), StandardCharsets.UTF_8);
    }

    private static synchronized JSONObject billingMap(String gameId) throws Exception {
        if (billings == null) {
            try (InputStream in = Pay.class.getResourceAsStream("billings.json")) {
                billings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return gameId == null ? null : billings.optJSONObject(gameId);
    }

    private static StandInServer.Reply result(JSONObject result) throws Exception {
        return new StandInServer.Reply(200, new JSONObject().put("result", result).toString());
    }

    private static StandInServer.Reply error(int code, String info) throws Exception {
        return new StandInServer.Reply(200, new JSONObject().put("error",
                new JSONObject().put("code", code).put("info", info)).toString());
    }
}
