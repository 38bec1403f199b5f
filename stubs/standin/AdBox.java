package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in server's ADBox endpoint: api/adbox/1.8/load answers the config of the unit named in
 * the posted JSON ({"unitId": ...}), read from adbox-units.json beside this file at each request
 * (layers naming a network and a slot, optional header bidding); an unknown unit gets {"error": ...}.
 */
final class AdBox {
    private AdBox() {}

    static void register(StandInServer server) {
        server.route("api/adbox/1.8/load", request -> {
            JsonObject units;
            try (Reader in = new InputStreamReader(AdBox.class.getResourceAsStream("adbox-units.json"), StandardCharsets.UTF_8)) {
                units = JsonParser.parseReader(in).getAsJsonObject();
            }
            String unitId = JsonParser.parseString(request.body).getAsJsonObject().get("unitId").getAsString();
            JsonElement unit = units.get(unitId);
            if (unit == null) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 404);
                error.addProperty("info", "unknown unit " + unitId);
                JsonObject reply = new JsonObject();
                reply.add("error", error);
                return new StandInServer.Reply(200, reply.toString());
            }
            return new StandInServer.Reply(200, unit.toString());
        });
    }
}
