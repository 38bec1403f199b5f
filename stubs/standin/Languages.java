package standin;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's language endpoints: open/v4/sort/languageTypes names the language the
 * server keeps a text package for that fits a locale ("en_US" -> "en"), open/v4/match/languagePackage
 * gives that package as the info text. An unknown language is {"error":{code 1}}.
 */
final class Languages {
    static final int UNSUPPORTED = 1;

    private final Map<String, JsonObject> packages = new LinkedHashMap<>();

    private Languages() {
        put("en", "Payment succeeded", "Payment failed");
        put("zh_CN", "支付成功", "支付失败");
    }

    static void register(StandInServer server) {
        Languages languages = new Languages();
        server.route("open/v4/sort/languageTypes", languages::languageTypes);
        server.route("open/v4/match/languagePackage", languages::languagePackage);
    }

    private void put(String language, String paySuccess, String payFailed) {
        JsonObject texts = new JsonObject();
        texts.addProperty("pay_success", paySuccess);
        texts.addProperty("pay_failed", payFailed);
        packages.put(language, texts);
    }

    /** The kept language for the locale: itself, else its language part; null if none. */
    private synchronized String match(String locale) {
        if (locale == null) {
            return null;
        }
        if (packages.containsKey(locale)) {
            return locale;
        }
        String language = locale.split("[_-]")[0];
        return packages.containsKey(language) ? language : null;
    }

    private StandInServer.Reply languageTypes(StandInServer.Received r) {
        String language = match(r.params.get("language"));
        return language == null ? Accounts.error(UNSUPPORTED, "unsupported language") : info(language);
    }

    private synchronized StandInServer.Reply languagePackage(StandInServer.Received r) {
        String language = match(r.params.get("language"));
        return language == null ? Accounts.error(UNSUPPORTED, "unsupported language")
                : info(packages.get(language).toString());
    }

    private static StandInServer.Reply info(String info) {
        JsonObject result = Accounts.ok();
        result.addProperty("info", info);
        return Accounts.reply(result);
    }
}
