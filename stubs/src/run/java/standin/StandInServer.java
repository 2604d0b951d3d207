/*
 * Stand-in for the servers the SDK talks to, none of them here: the online-config server and its
 * CDN, the event collector and GameAnalytics' REST API (v2). One HTTP server on loopback, any free
 * port, serving a config file keyed by app key (see the README). It checks signs and Authorization,
 * answers as the SDK reads, and keeps and prints ("server: ...") each event it receives.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    private final JSONObject apps;
    private final HttpServer server;
    private final List<JSONObject> collected = new CopyOnWriteArrayList<>();
    private final List<JSONObject> gaEvents = new CopyOnWriteArrayList<>();
    private volatile boolean configDown = false;

    private StandInServer(JSONObject apps) throws IOException {
        this.apps = apps;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/config", this::config);
        route("/cdn/", this::cdn);
        route("/collect", this::collect);
        route("/v2/", this::gameAnalytics);
        server.start();
    }

    /** Starts a server serving the given config file. */
    public static StandInServer start(String configFile) throws IOException, JSONException {
        return new StandInServer(new JSONObject(Files.readString(Path.of(configFile))));
    }

    /** "http://<host>:<port>", no path. */
    public String getUrl() throws URISyntaxException {
        InetSocketAddress address = server.getAddress();
        return new URI("http", null, address.getAddress().getHostAddress(), address.getPort(), null, null, null).toString();
    }

    /** Points the SDK's four address settings at this server. */
    public void setSdkProperties() throws URISyntaxException {
        String url = getUrl();
        System.setProperty("drateno.config.url", url + "/config");
        System.setProperty("drateno.config.cdn", url + "/cdn/");
        System.setProperty("drateno.collect.url", url + "/collect");
        System.setProperty("drateno.ga.base", url);
    }

    /** When down, the config endpoint answers HTTP 500, so the SDK falls back to the CDN. */
    public void setConfigDown(boolean down) {
        configDown = down;
    }

    /** Each item of the collector's batches' "data". */
    public List<JSONObject> getCollected() {
        return collected;
    }

    /** Each GameAnalytics event accepted. */
    public List<JSONObject> getGaEvents() {
        return gaEvents;
    }

    private void config(HttpExchange exchange, byte[] body) throws Exception {
        if (configDown) {
            send(exchange, 500, error(500, "config_down"));
            return;
        }
        JSONObject request = new JSONObject(new String(body, UTF_8));
        String appKey = request.getString("game_appkey");
        JSONObject app = apps.optJSONObject(appKey);
        String sign = md5(appKey + request.getString("version") + request.getString("channel") + request.getString("timestamp"));
        if (app == null) {
            send(exchange, 200, error(2, "unknown_appkey"));
        } else if (!sign.equals(request.optString("sign"))) {
            send(exchange, 200, error(3, "wrong_sign"));
        } else if (app.getString("data_identifer").equals(request.optString("data_identifer"))) {
            send(exchange, 200, "{\"error_code\":10}");
        } else {
            send(exchange, 200, served(app).put("error_code", 0)
                    .put("location_identifer", app.getString("location_identifer"))
                    .put("location_identifer_ttl", app.getString("location_identifer_ttl")).toString());
        }
    }

    private void cdn(HttpExchange exchange, byte[] body) throws Exception {
        String file = exchange.getRequestURI().getPath().substring("/cdn/".length());
        for (Iterator<String> keys = apps.keys(); keys.hasNext(); ) {
            String appKey = keys.next();
            if (file.equals(md5(appKey) + ".json")) {
                send(exchange, 200, served(apps.getJSONObject(appKey)).toString());
                return;
            }
        }
        send(exchange, 404, error(404, "not_found"));
    }

    private void collect(HttpExchange exchange, byte[] body) throws Exception {
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        JSONObject batch = new JSONObject(new String(body, UTF_8));
        if (!md5(batch.getString("game_appkey") + batch.getString("timestamp") + "logupload").equals(batch.optString("sign"))) {
            send(exchange, 200, error(3, "wrong_sign"));
            return;
        }
        JSONArray data = batch.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            collected.add(data.getJSONObject(i));
            System.out.println("server: " + data.getJSONObject(i));
        }
        send(exchange, 200, "{\"error_code\":0}");
    }

    /** POST /v2/<game key>/init and /v2/<game key>/events. */
    private void gameAnalytics(HttpExchange exchange, byte[] body) throws Exception {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String gameKey = path.length == 4 ? path[2] : "";
        String secretKey = null;
        for (Iterator<String> keys = apps.keys(); keys.hasNext(); ) {
            JSONObject data = apps.getJSONObject(keys.next()).getJSONObject("data");
            if (!gameKey.isEmpty() && gameKey.equals(data.optString("Platform_GAGameKey"))) {
                secretKey = data.optString("Platform_GASecretKey");
            }
        }
        if (secretKey == null || !hmac(secretKey, body).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "{\"error\":\"unauthorized\"}");
        } else if (path[3].equals("init")) {
            // Answers only enabled; the real GameAnalytics init also returns server_ts, the
            // server's time.
            send(exchange, 200, "{\"enabled\":true}");
        } else if (path[3].equals("events")) {
            // The body is read as plain JSON and any array is kept as it is, while the real API
            // accepts gzip-encoded batches and answers HTTP 400 for invalid events; here a gzipped
            // body fails to parse and route answers 400.
            JSONArray events = new JSONArray(new String(body, UTF_8));
            for (int i = 0; i < events.length(); i++) {
                gaEvents.add(events.getJSONObject(i));
                System.out.println("server: ga " + events.getJSONObject(i).optString("event_id"));
            }
            send(exchange, 200, "{}");
        } else {
            send(exchange, 404, "{\"error\":\"not_found\"}");
        }
    }

    private interface Endpoint {
        void serve(HttpExchange exchange, byte[] body) throws Exception;
    }

    /** Serves one path; what can't be read answers HTTP 400. */
    private void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            try {
                endpoint.serve(exchange, exchange.getRequestBody().readAllBytes());
            } catch (Exception e) {
                send(exchange, 400, "{\"error_code\":1,\"error\":\"bad_request\"}");
            }
        });
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The CDN file of an app: its data identifier and config. */
    private static JSONObject served(JSONObject app) throws JSONException {
        return new JSONObject().put("data_identifer", app.getString("data_identifer")).put("data", app.getJSONObject("data"));
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error", message).toString();
    }

    private static String md5(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
    }

    private static String hmac(String secretKey, byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(body));
    }
}
