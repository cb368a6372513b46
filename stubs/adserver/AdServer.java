/*
 * Stand-in for the ad server, for the example and the tests: serves <unit>/getSetting,
 * <unit>/load and <unit>/getReward on 127.0.0.1 from the units of a JSON data file. It makes the
 * click ids it hands out with the offers, remembers each one's unit and offer, and pays each once.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdServer {
    public static final String DATA_FILE = "stubs/adserver/ad-server.json";
    private final JSONObject units;
    private final HttpServer server;
    private final Map<String, String> unitByClickId = new HashMap<>();
    private final Map<String, JSONObject> offerByClickId = new HashMap<>();
    private final Set<String> paidClickIds = new HashSet<>();
    private int clickCount;

    /**
     * Starts serving on the port given, 0 for any free one.
     */
    public AdServer(int port, String dataFile) throws IOException, JSONException {
        units = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getJSONObject("units");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address to start the library with.
     */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String unitId = path.length == 3 ? path[1] : "";
            JSONObject unit = units.optJSONObject(unitId);
            JSONObject answer = new JSONObject().put("status", 0);
            if (unit == null) {
                answer.put("msg", "unknown unit " + unitId);
            } else if (path[2].equals("getSetting")) {
                answer.put("status", 1).put("data", unit.getJSONObject("settings"));
            } else if (path[2].equals("load")) {
                load(answer, unitId, unit.getJSONArray("offers"));
            } else if (path[2].equals("getReward")) {
                String clickIds = query(exchange.getRequestURI().getRawQuery()).get("click_ids");
                answer.put("status", 1).put("data", rewards(unitId, clickIds == null ? new String[0] : clickIds.split(",")));
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void load(JSONObject answer, String unitId, JSONArray offers) throws JSONException {
        if (offers.length() == 0) {
            answer.put("msg", "no offers for unit " + unitId);
            return;
        }
        JSONArray ads = new JSONArray();
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            String clickId = unitId + "-" + (++clickCount);
            unitByClickId.put(clickId, unitId);
            offerByClickId.put(clickId, offer);
            ads.put(new JSONObject().put("id", offer.get("id")).put("title", offer.get("title"))
                    .put("click_url", offer.get("click_url")).put("click_id", clickId));
        }
        answer.put("status", 1).put("data", new JSONObject().put("ads", ads));
    }

    private JSONArray rewards(String unitId, String[] clickIds) throws JSONException {
        JSONArray rewards = new JSONArray();
        for (String clickId : clickIds) {
            if (unitId.equals(unitByClickId.get(clickId)) && paidClickIds.add(clickId)) {
                JSONObject offer = offerByClickId.get(clickId);
                rewards.put(new JSONObject().put("click_id", clickId).put("campaign_id", offer.getInt("id"))
                        .put("reward_name", offer.get("reward_name")).put("reward_amount", offer.get("reward_amount")));
            }
        }
        return rewards;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * Runs the stand-in on its own: the port (default any free one) and the data file.
     */
    public static void main(String[] args) throws Exception {
        AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("ad server stand-in at " + server.getAddress());
    }
}
