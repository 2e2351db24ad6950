package cmx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the MaRS registration service and the location API, which can't be had here: one
 * JDK HttpServer on 127.0.0.1, for the tests and the example.
 *
 * <pre>java stubs/servers/cmx/CmxServers.java PORT VENUE=LAT,LON,FLOOR[;LAT,LON,FLOOR...] ...</pre>
 *
 * POST /mars with {"macAddress":..,"venueGuid":..} registers the device for a venue given at start
 * (404 for another venue). GET .../coordinates?{the same JSON, URL-encoded} answers a registered
 * device with the venue's next position, {"latitude":..,"longitude":..,"floorId":..}, taking the
 * positions in turn; a device that isn't registered for the venue gets 404.
 */
public final class CmxServers {

    private final Map<String, List<String>> positions = new HashMap<>();

    private final Map<String, Integer> answered = new HashMap<>();

    private final Set<String> registered = new HashSet<>();

    private CmxServers(String[] venues) {
        for (String venue : venues) {
            String[] guidAndPositions = venue.split("=", 2);
            List<String> answers = new ArrayList<>();
            for (String position : guidAndPositions[1].split(";")) {
                String[] values = position.split(",");
                answers.add("{\"latitude\":" + values[0] + ",\"longitude\":" + values[1]
                        + ",\"floorId\":" + values[2] + "}");
            }
            positions.put(guidAndPositions[0], answers);
        }
    }

    public static HttpServer start(int port, String... venues) throws IOException {
        CmxServers servers = new CmxServers(venues);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mars", servers::register);
        server.createContext("/", servers::blueDot);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        String[] venues = new String[args.length - 1];
        System.arraycopy(args, 1, venues, 0, venues.length);
        start(Integer.parseInt(args[0]), venues);
        System.out.println("MaRS and location API stand-in on 127.0.0.1:" + args[0]);
    }

    private synchronized void register(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String venue = field(body, "venueGuid");
        if (!"POST".equals(exchange.getRequestMethod()) || !positions.containsKey(venue)) {
            answer(exchange, 404, "{}");
            return;
        }
        registered.add(venue + " " + field(body, "macAddress"));
        answer(exchange, 200, "{}");
    }

    private synchronized void blueDot(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String request = query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8);
        String venue = field(request, "venueGuid");
        if (!exchange.getRequestURI().getPath().endsWith("/coordinates")
                || !registered.contains(venue + " " + field(request, "macAddress"))) {
            answer(exchange, 404, "{}");
            return;
        }
        List<String> answers = positions.get(venue);
        // Merge starts a venue's count at 1, so the first request gets index 0. The count is kept
        // per venue, not per device. With positions A;B, the answers go A, B, A and so on, shared
        // by all the venue's devices. The real location API instead reports where the device is.
        int count = answered.merge(venue, 1, Integer::sum) - 1;
        answer(exchange, 200, answers.get(count % answers.size()));
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
