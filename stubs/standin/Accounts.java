package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's account endpoints (open/v5/user/…). Keeps guests by device id, users,
 * tokens, auth codes and sns bindings, and answers in the account server's envelope:
 * {"result":{code,info,…}} or {"error":{code,info}} for a bad token (code 17) or unknown user.
 * The logged-in user (userId with its auth code) sets avatar and fields; consumeOnly records spends by userId.
 */
final class Accounts {
    static final int TOKEN_ERROR = 17;
    static final int UNKNOWN_USER = 1;
    static final int ALREADY_BOUND = 2;
    static final int BAD_REQUEST = 3;

    /** One account; isCreate stays "1" until its first login by token. */
    static final class User {
        final String userId;
        String userName;
        String purl = "";
        String snsId = "";
        String isCreate = "1";
        String mobile = "";
        String lang = "";
        byte[] avatar;
        final List<JsonObject> consumes = new ArrayList<>();

        User(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }
    }

    static final Accounts STATE = new Accounts();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> guests = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> authCodes = new HashMap<>();
    final Map<String, String> sns = new HashMap<>();

    private Accounts() {
    }

    static void register(StandInServer server) {
        server.route("open/v5/user/createGuest", STATE::createGuest);
        server.route("open/v5/user/loginBySnsId", STATE::loginBySnsId);
        server.route("open/v5/user/loginByToken", STATE::loginByToken);
        server.route("open/v5/user/getUserInfo", STATE::getUserInfo);
        server.route("open/v5/user/accountExistCheck", STATE::accountExistCheck);
        server.route("open/v5/user/bindBySnsId", STATE::bindBySnsId);
        server.route("open/v3/user/setUserAvatar", STATE::setUserAvatar);
        server.route("open/v3/user/setUserInfo", STATE::setUserInfo);
        server.route("open/v5/pay/consumeOnly", STATE::consumeOnly);
    }

    private synchronized StandInServer.Reply createGuest(StandInServer.Received r) {
        String deviceId = r.params.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return error(UNKNOWN_USER, "deviceId missing");
        }
        String userId = guests.get(deviceId);
        if (userId == null) {
            userId = newUser("Guest").userId;
            guests.put(deviceId, userId);
        }
        return token(userId);
    }

    private synchronized StandInServer.Reply loginBySnsId(StandInServer.Received r) {
        String snsId = r.params.get("snsId");
        String userId = sns.get(snsId);
        if (userId == null) {
            User user = newUser("Player");
            user.snsId = snsId;
            sns.put(snsId, user.userId);
            userId = user.userId;
        }
        return token(userId);
    }

    private synchronized StandInServer.Reply loginByToken(StandInServer.Received r) {
        User user = userOfToken(r.params.get("token"));
        if (user == null) {
            return error(TOKEN_ERROR, "token expired");
        }
        String authorCode = UUID.randomUUID().toString().replace("-", "");
        authCodes.put(authorCode, user.userId);
        JsonObject result = ok();
        result.addProperty("userId", user.userId);
        result.addProperty("userName", user.userName);
        result.addProperty("token", r.params.get("token"));
        result.addProperty("authorCode", authorCode);
        result.addProperty("purl", user.purl);
        result.addProperty("snsId", user.snsId);
        result.addProperty("isCreate", user.isCreate);
        result.addProperty("appId", r.params.get("appId"));
        user.isCreate = "0";
        return reply(result);
    }

    private synchronized StandInServer.Reply getUserInfo(StandInServer.Received r) {
        User user = userOfToken(r.params.get("token"));
        if (user == null) {
            return error(TOKEN_ERROR, "token expired");
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", user.userId);
        info.addProperty("userName", user.userName);
        info.addProperty("mobile", user.mobile);
        info.addProperty("purl", user.purl);
        info.addProperty("token", r.params.get("token"));
        info.addProperty("snsInfo", user.snsId);
        JsonArray list = new JsonArray();
        list.add(info);
        JsonObject result = ok();
        result.add("userList", list);
        return reply(result);
    }

    private synchronized StandInServer.Reply accountExistCheck(StandInServer.Received r) {
        JsonObject result = ok();
        result.addProperty("exist", sns.containsKey(r.params.get("snsId")) ? 1 : 0);
        return reply(result);
    }

    private synchronized StandInServer.Reply bindBySnsId(StandInServer.Received r) {
        User user = users.get(r.params.get("userId"));
        if (user == null) {
            return error(UNKNOWN_USER, "unknown user");
        }
        if (!user.userId.equals(tokens.get(r.params.get("token")))) {
            return error(TOKEN_ERROR, "token expired");
        }
        String snsId = r.params.get("snsId");
        JsonObject result = ok();
        if (sns.containsKey(snsId)) {
            result.addProperty("code", ALREADY_BOUND);
            result.addProperty("info", "already bound");
        } else {
            sns.put(snsId, user.userId);
            user.snsId = snsId;
        }
        return reply(result);
    }

    /** A picture url, or an uploaded JPEG (Base64 "data") kept as the user's avatar. */
    private synchronized StandInServer.Reply setUserAvatar(StandInServer.Received r) {
        User user = authorized(r);
        if (user == null) {
            return error(TOKEN_ERROR, "auth code expired");
        }
        String url = r.params.get("url");
        if (url != null && !url.isEmpty()) {
            user.purl = url;
        } else {
            byte[] jpeg = decode(r.params.get("data"));
            if (jpeg == null || jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
                return error(BAD_REQUEST, "no jpeg image");
            }
            user.avatar = jpeg;
            user.purl = StandInServer.URL + "avatar/" + user.userId + "/" + Integer.toHexString(Arrays.hashCode(jpeg)) + ".jpg";
        }
        JsonObject result = ok();
        result.addProperty("purl", user.purl);
        return reply(result);
    }

    private synchronized StandInServer.Reply setUserInfo(StandInServer.Received r) {
        User user = authorized(r);
        if (user == null) {
            return error(TOKEN_ERROR, "auth code expired");
        }
        user.lang = r.params.getOrDefault("lang", user.lang);
        user.userName = r.params.getOrDefault("userName", user.userName);
        user.mobile = r.params.getOrDefault("mobile", user.mobile);
        JsonObject result = ok();
        result.addProperty("purl", user.purl);
        return reply(result);
    }

    /** Records the spend of a product against the user, once per game order id. */
    private synchronized StandInServer.Reply consumeOnly(StandInServer.Received r) {
        User user = users.get(r.params.get("userId"));
        if (user == null) {
            return error(UNKNOWN_USER, "unknown user");
        }
        String orderId = r.params.get("prodOrderId");
        if (orderId == null || orderId.isEmpty()) {
            return error(BAD_REQUEST, "prodOrderId missing");
        }
        for (JsonObject done : user.consumes) {
            if (done.get("prodOrderId").getAsString().equals(orderId)) {
                return error(BAD_REQUEST, "order already consumed");
            }
        }
        JsonObject result = ok();
        result.addProperty("consumeId", user.userId + "-" + (user.consumes.size() + 1));
        result.addProperty("prodId", r.params.get("prodId"));
        result.addProperty("prodCount", r.params.get("prodCount"));
        result.addProperty("prodOrderId", orderId);
        user.consumes.add(result);
        return reply(result);
    }

    /** The user named by userId if authorCode was given to it, or null. */
    private User authorized(StandInServer.Received r) {
        User user = users.get(r.params.get("userId"));
        return user != null && user.userId.equals(authCodes.get(r.params.get("authorCode"))) ? user : null;
    }

    private static byte[] decode(String base64) {
        try {
            return base64 == null ? null : Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The user a token was given to, or null. */
    User userOfToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    private User newUser(String name) {
        String userId = String.valueOf(10001 + users.size());
        User user = new User(userId, name + userId);
        users.put(userId, user);
        return user;
    }

    private StandInServer.Reply token(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        JsonObject result = ok();
        result.addProperty("token", token);
        result.addProperty("userId", userId);
        return reply(result);
    }

    static JsonObject ok() {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("info", "");
        return result;
    }

    static StandInServer.Reply reply(JsonObject result) {
        JsonObject body = new JsonObject();
        body.add("result", result);
        return new StandInServer.Reply(200, body.toString());
    }

    static StandInServer.Reply error(int code, String info) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("info", info);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new StandInServer.Reply(200, body.toString());
    }
}
