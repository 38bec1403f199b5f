package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's pay endpoints (open/v4, v5, vg/pay/…): the product-to-SKU map of each game
 * (billings.json beside this file; a product's SKUs comma-separated), orders with the Google purchase that pays them (one order per
 * purchase token), their cancelling and the purchase-token callback. Users and auth codes are the
 * account endpoints' (Accounts).
 */
public final class Pay {
    static final int UNKNOWN_USER = 2;
    static final int BAD_PURCHASE = 3;
    static final int NO_ORDER = 4;

    /** One order as the server keeps it; state "created" (ordered before paying), "paid" or "cancelled". */
    public static final class Order {
        public final String platformOrderId;
        public final String userId;
        public final String prodId;
        public final String purchaseToken;
        public final String action;
        String state;

        Order(String platformOrderId, String userId, String prodId, String purchaseToken, String action, String state) {
            this.platformOrderId = platformOrderId;
            this.userId = userId;
            this.prodId = prodId;
            this.purchaseToken = purchaseToken;
            this.action = action;
            this.state = state;
        }
    }

    private static final List<Order> ORDERS = new ArrayList<>();
    private static JsonObject billings;

    private Pay() {
    }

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
        JsonObject map = billingMap(r.params.get("gameId"));
        if (map == null) {
            return Accounts.error(NO_ORDER, "no billing points for game " + r.params.get("gameId"));
        }
        JsonObject result = Accounts.ok();
        result.add("billing_point", map);
        return Accounts.reply(result);
    }

    private static synchronized StandInServer.Reply order(StandInServer.Received r) throws Exception {
        Map<String, String> p = r.params;
        String userId = p.get("userId");
        String data = p.get("purchaseData");
        if (data == null || data.isEmpty()) {
            // Ordered before paying: kept until it is paid or cancelled.
            if (!Accounts.STATE.users.containsKey(userId)) {
                return Accounts.error(UNKNOWN_USER, "unknown user");
            }
            return charged(keep(userId, p.get("prodId"), null, "", "created"), p);
        }
        String authorCode = p.get("authorCode");
        if (userId == null || authorCode == null || !userId.equals(Accounts.STATE.authCodes.get(authorCode))) {
            return Accounts.error(UNKNOWN_USER, "user not logged in");
        }
        JsonObject purchase = JsonParser.parseString(data).getAsJsonObject();
        String sku = text(purchase, "productId");
        JsonObject map = billingMap(p.get("gameId"));
        String prodId = p.get("prodId");
        if (map != null && (prodId == null || prodId.isEmpty())) {
            prodId = productOf(map, sku);
        }
        if (map == null || prodId == null || !map.has(prodId) || !skus(map, prodId).contains(sku)) {
            return Accounts.error(BAD_PURCHASE, "purchase of " + sku + " does not pay for product " + prodId);
        }
        if (!text(purchase, "packageName").equals(p.get("packageName")) || !"1".equals(text(purchase, "purchaseState"))) {
            return Accounts.error(BAD_PURCHASE, "purchase not paid for this package");
        }
        String account = decode(text(purchase, "obfuscatedAccountId"));
        String profile = decode(text(purchase, "obfuscatedProfileId"));
        String prodOrderId = p.get("prodOrderId");
        if (!account.isEmpty() && !account.equals(userId)
                || prodOrderId != null && !prodOrderId.isEmpty() && !profile.isEmpty() && !profile.equals(prodOrderId)) {
            return Accounts.error(BAD_PURCHASE, "purchase made for another user or order");
        }
        String token = text(purchase, "purchaseToken");
        for (Order o : ORDERS) {
            if (token.equals(o.purchaseToken)) {
                return o.userId.equals(userId) ? charged(o, p) : Accounts.error(BAD_PURCHASE, "purchase ordered by another user");
            }
        }
        return charged(keep(userId, prodId, token, p.get("action"), "paid"), p);
    }

    private static synchronized StandInServer.Reply cancel(StandInServer.Received r) {
        for (Order o : ORDERS) {
            if (o.platformOrderId.equals(r.params.get("platformOrderId")) && o.userId.equals(r.params.get("userId"))) {
                if (!"created".equals(o.state)) {
                    return Accounts.error(NO_ORDER, "order is " + o.state);
                }
                o.state = "cancelled";
                return Accounts.reply(Accounts.ok());
            }
        }
        return Accounts.error(NO_ORDER, "no such order of this user");
    }

    private static synchronized StandInServer.Reply callback(StandInServer.Received r) {
        for (Order o : ORDERS) {
            if (o.purchaseToken != null && o.purchaseToken.equals(r.params.get("purchaseToken"))
                    && o.userId.equals(r.params.get("userId"))) {
                JsonObject result = Accounts.ok();
                result.addProperty("platformOrderId", o.platformOrderId);
                result.addProperty("state", o.state);
                return Accounts.reply(result);
            }
        }
        return Accounts.error(NO_ORDER, "no order for this purchase token");
    }

    private static Order keep(String userId, String prodId, String token, String action, String state) {
        Order o = new Order(String.format("GP%08d", ORDERS.size() + 1), userId, prodId, token, action, state);
        ORDERS.add(o);
        return o;
    }

    private static StandInServer.Reply charged(Order o, Map<String, String> p) {
        JsonObject chargeData = new JsonObject();
        chargeData.addProperty("prodId", o.prodId);
        chargeData.addProperty("prodCount", p.get("prodCount"));
        chargeData.addProperty("prodOrderId", p.get("prodOrderId"));
        JsonObject chargeInfo = new JsonObject();
        chargeInfo.addProperty("platformOrderId", o.platformOrderId);
        chargeInfo.add("chargeData", chargeData);
        JsonObject result = Accounts.ok();
        result.add("chargeInfo", chargeInfo);
        return Accounts.reply(result);
    }

    private static String productOf(JsonObject map, String sku) {
        for (String prodId : map.keySet()) {
            if (skus(map, prodId).contains(sku)) {
                return prodId;
            }
        }
        return null;
    }

    private static List<String> skus(JsonObject map, String prodId) {
        return Arrays.asList(map.get(prodId).getAsString().split(","));
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** The ids that the game gives the purchase flow are URL-safe Base64. */
    private static String decode(String encoded) {
        return new String(Base64.getUrlDecoder().decode(encoded.replaceAll("\\s", "")), StandardCharsets.UTF_8);
    }

    private static synchronized JsonObject billingMap(String gameId) throws Exception {
        if (billings == null) {
            try (Reader in = new InputStreamReader(Pay.class.getResourceAsStream("billings.json"), StandardCharsets.UTF_8)) {
                billings = JsonParser.parseReader(in).getAsJsonObject();
            }
        }
        return gameId == null || !billings.has(gameId) ? null : billings.getAsJsonObject(gameId);
    }
}
