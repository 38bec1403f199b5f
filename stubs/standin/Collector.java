package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Stands in for the game's analytics collector: api/bilog5/ga takes a JSON array of events,
 * api/bilog5/report one JSON report, api/bilog5/text lines of text. What arrives is kept by the
 * server (StandInServer.received); a JSON body of another shape is answered 400. Each answer gives
 * the number of items this endpoint has taken so far.
 */
final class Collector {
    private int events;
    private int reports;
    private int lines;

    private Collector() {}

    static void register(StandInServer server) {
        Collector collector = new Collector();
        server.route("api/bilog5/ga", collector::ga);
        server.route("api/bilog5/report", collector::report);
        server.route("api/bilog5/text", collector::text);
    }

    private synchronized StandInServer.Reply ga(StandInServer.Received request) {
        JsonElement body = parse(request.body);
        if (body == null || !body.isJsonArray()) {
            return rejected();
        }
        events += body.getAsJsonArray().size();
        return taken(events);
    }

    private synchronized StandInServer.Reply report(StandInServer.Received request) {
        JsonElement body = parse(request.body);
        if (body == null || !body.isJsonObject()) {
            return rejected();
        }
        return taken(++reports);
    }

    private synchronized StandInServer.Reply text(StandInServer.Received request) {
        lines += request.body.isEmpty() ? 0 : request.body.split("\n").length;
        return taken(lines);
    }

    private static JsonElement parse(String body) {
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static StandInServer.Reply taken(int count) {
        return new StandInServer.Reply(200, "{\"code\":0,\"count\":" + count + "}");
    }

    private static StandInServer.Reply rejected() {
        return new StandInServer.Reply(400, "{\"code\":1,\"info\":\"body is not the expected JSON\"}");
    }
}
