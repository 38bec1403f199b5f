package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's account endpoints (open/v5/user/…). Keeps guests by device id, users,
 * tokens, auth codes and sns bindings, and answers in the account server's envelope:
 * {"result":{code,info,…}} or {"error":{code,info}} for a bad token (code 17) or unknown user.
 */
final class Accounts {
    static final int TOKEN_ERROR = 17;
    static final int UNKNOWN_USER = 1;
    static final int ALREADY_BOUND = 2;

    /** One account; isCreate stays "1" until its first login by token. */
    static final class User {
        final String userId;
        String userName;
        String purl = "";
        String snsId = "";
        String isCreate = "1";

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
