package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server's push endpoint open/v1/push/token (the push server, set by
 * AloneSdk.getConfigs().setPushServer(url)): keeps the latest token, extra and tag of each user and
 * channel; a request without a token is {"error":{code 1}}.
 */
public final class Push {
    static final int NO_TOKEN = 1;

    private static final Map<String, JsonObject> TOKENS = new HashMap<>();

    private Push() {
    }

    static void register(StandInServer server) {
        server.route("open/v1/push/token", Push::token);
    }

    /** The kept {token, extra, tag} of the user's channel, or null. */
    public static synchronized JsonObject kept(String userId, String channel) {
        return TOKENS.get(userId + "/" + channel);
    }

    private static synchronized StandInServer.Reply token(StandInServer.Received r) {
        Map<String, String> p = r.params;
        String token = p.get("token");
        if (token == null || token.isEmpty()) {
            return Accounts.error(NO_TOKEN, "token missing");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("token", token);
        kept.addProperty("extra", p.get("extra"));
        kept.addProperty("tag", p.get("tag"));
        TOKENS.put(p.get("userId") + "/" + p.get("channel"), kept);
        return Accounts.reply(Accounts.ok());
    }
}
