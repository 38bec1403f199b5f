package standin;

/**
 * The stand-in server's analytics collector: keeps what reaches api/bilog5/ga, api/bilog5/text and
 * api/bilog5/report and answers 200.
 */
final class Collector {
    private Collector() {}

    static void register(StandInServer server) {
        StandInServer.Endpoint ok = request -> new StandInServer.Reply(200, "ok");
        server.route("api/bilog5/ga", ok);
        server.route("api/bilog5/text", ok);
        server.route("api/bilog5/report", ok);
    }
}
