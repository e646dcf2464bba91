// Stand-in for the auction server: answers each posted request with a bid built from it, and
// records the paths of the tracking URLs that reach it.
package auction;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuctionServer {

    public final List<String> trackerHits = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private int bids;

    public AuctionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auction", this::bid);
        server.createContext("/track/", exchange -> {
            trackerHits.add(exchange.getRequestURI().getPath());
            respond(exchange, 200, "");
        });
        server.start();
    }

    public String url(String path) { return "http://127.0.0.1:" + server.getAddress().getPort() + path; }

    public void stop() { server.stop(0); }

    private synchronized void bid(HttpExchange exchange) throws IOException {
        try {
            final JSONObject request = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            final String type = request.getString("type"), position = request.getString("position");
            // Audience Network bids on these only.
            if (!type.matches("native|static|video")) {
                respond(exchange, 204, "");
                return;
            }
            respond(exchange, 200, new JSONObject().put("network", "facebook").put("type", type).put("position", position)
                    .put("width", request.optInt("width")).put("height", request.optInt("height"))
                    .put("placement_id", "placement_" + position).put("markup", "bid " + ++bids).toString());
        }
        catch (Exception e) {
            respond(exchange, 400, String.valueOf(e));
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
