// Stand-in for the app's own backend, which can't be had here: a small HTTPS server on
// 127.0.0.1:443 that answers the paths the app posts to. It loads the users and the ad keys from
// stubs/data.json, keeps help queries, credits and impressions in memory, and serves the uploaded
// photos in stubs/uploads. Tests and the start command run it in-process; the app's host names
// reach it through the hosts file stubs/hosts and the certificate the build makes (pom.xml).
package com.ralnomex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String[] AD_KEYS = { "banner", "fullscreen", "video", "key1", "key2", "key3", "key4" };
    private static BackendServer running;

    private final Map<String, JSONObject> users = new HashMap<>();
    private final JSONObject ads;
    private final List<JSONObject> queries = new ArrayList<>();
    private final Map<String, Integer> credits = new HashMap<>();
    private final Map<String, Integer> impressionSeconds = new HashMap<>();

    private BackendServer(JSONObject data) throws JSONException {
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++)
            users.put(list.getJSONObject(i).getString("unique_id"), list.getJSONObject(i));
        ads = data.getJSONObject("ads");
    }

    // Starts the server once for this JVM; the key store is the trust store the build made.
    public static synchronized void start() throws Exception {
        if (running != null)
            return;
        String data = new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8);
        BackendServer backend = new BackendServer(new JSONObject(data));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        running = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                File photo = new File("stubs/uploads", new File(path).getName());
                if (path.startsWith("uploads/") && photo.isFile())
                    send(exchange, 200, Files.readAllBytes(photo.toPath()));
                else
                    send(exchange, 404, new byte[0]);
                return;
            }
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject reply;
            synchronized (this) {
                reply = answer(path, request);
            }
            if (reply == null)
                send(exchange, 404, new byte[0]);
            else
                send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        String id = request.optString(path.equals("Registration/check_network") ? "unique_id" : "user_unique_id");
        JSONObject user = users.get(id);
        JSONObject reply = new JSONObject();
        switch (path) {
        case "Registration/get_profile":
            if (user == null)
                return reply.put("flag", false).put("message", "No user is registered with this id.");
            long joined = user.getLong("join_date");
            return reply.put("flag", true).put("message", "Profile found.")
                    .put("user_name", user.getString("user_name")).put("email_id", user.getString("email_id"))
                    .put("mobile_no", user.getString("mobile_no")).put("join_date", joined)
                    .put("total_days", (System.currentTimeMillis() - joined) / DAY_MILLIS)
                    .put("data", user.getJSONArray("photos"));
        case "Registration/check_network":
            JSONArray team = new JSONArray();
            for (JSONObject member : users.values())
                if (member.getString("referrer").equals(id))
                    team.put(new JSONObject().put("user_name", member.getString("user_name"))
                            .put("join_date", member.getLong("join_date")));
            if (team.length() == 0)
                return reply.put("flag", false).put("message", "No one has joined your team yet.");
            return reply.put("flag", true).put("message", team.length() + " members").put("data", team);
        case "Help_Support/add":
            queries.add(new JSONObject().put("user_unique_id", id).put("type", request.getString("type"))
                    .put("description", request.getString("description")).put("version", request.get("version")));
            return reply.put("flag", true).put("message", "Thank you for your query. We will answer it soon.");
        case "Help_Support/report":
            JSONArray history = new JSONArray();
            for (JSONObject query : queries)
                if (query.getString("user_unique_id").equals(id))
                    history.put(query);
            if (history.length() == 0)
                return reply.put("flag", false).put("message", "You have sent no query yet.");
            return reply.put("flag", true).put("message", history.length() + " queries").put("data", history);
        case "Credit/advertise_view":
        case "Credit/advertise_fack_view":
            boolean viewed = path.equals("Credit/advertise_view");
            if (viewed)
                credits.put(id, credits.getOrDefault(id, 0) + 1);
            reply.put("flag", true).put("code", 5).put("message", (viewed ? "Credit added." : "No credit: the ad was not viewed as required.")
                    + " Your credits: " + credits.getOrDefault(id, 0));
            for (String key : AD_KEYS)
                reply.put(key, ads.getJSONArray(key));
            return reply;
        case "Impression/impression_view":
            impressionSeconds.put(id, impressionSeconds.getOrDefault(id, 0) + request.getInt("second"));
            return reply.put("flag", true).put("code", 1).put("message", "Impression recorded: "
                    + request.getInt("second") + " seconds, " + impressionSeconds.get(id) + " in all.");
        default:
            return null;
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
