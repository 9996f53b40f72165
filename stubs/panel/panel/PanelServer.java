// Stand-in for the panel server that the app logs in against, which can't be had here. It listens on
// 127.0.0.1 and keeps its accounts in memory, seeded from stubs/panel/accounts.tsv (name, password, reseller
// name, phone, im); a device that registers gets an account of its own.
package panel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PanelServer {
    private final List<String[]> accounts = new ArrayList<>(); // user id N is accounts[N - 1]
    private final Map<String, Integer> deviceAccounts = new HashMap<>();
    private final HttpServer server;
    public final int port;
    public final String baseUrl;

    // port 0: any free one
    public PanelServer(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/panel/accounts.tsv"))) {
            accounts.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + this.port;
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        String query = exchange.getRequestURI().getQuery();
        Object answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/config":
                answer = config();
                break;
            case "/login":
                answer = login(form.getOrDefault("username", ""), form.get("password"));
                break;
            case "/register":
                answer = register(form.getOrDefault("did", ""));
                break;
            case "/custom":
                answer = custom(query == null ? "" : query.replaceFirst("^id=", ""));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // columns 3 to 5 of table "2" are the parts of this server's base address
    private Map<String, Object> config() {
        return Map.of("2", List.of(List.of("p2p", "v6", "Panel stand-in", "http://127.0.0.1", ":" + port, "/")),
                "3", List.of(List.of("Welcome")));
    }

    private JSONObject login(String username, String password) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i)[0].equals(username)) {
                return accounts.get(i)[1].equals(password) ? loggedIn(i + 1) : failure(-1, "Wrong password");
            }
        }
        return failure(-2, "Unknown user");
    }

    private JSONObject register(String deviceId) {
        if (deviceId.isEmpty()) {
            return failure(-3, "No device id");
        }
        return loggedIn(deviceAccounts.computeIfAbsent(deviceId, id -> {
            accounts.add(new String[] {"device-" + id, UUID.randomUUID().toString()});
            return accounts.size();
        }));
    }

    private JSONObject loggedIn(int userId) {
        JSONObject service = new JSONObject().fluentPut("token", UUID.randomUUID().toString());
        for (String name : new String[] {"auth", "ch", "vod", "epg", "update", "message"}) {
            service.put(name + "_url", baseUrl + "/" + name);
        }
        return new JSONObject().fluentPut("code", 0).fluentPut("result", "OK")
                .fluentPut("user", Map.of("user_id", userId)).fluentPut("service", service);
    }

    // the app shows the result only of an answer that has a service
    private JSONObject failure(int code, String result) {
        return new JSONObject().fluentPut("code", code).fluentPut("result", result).fluentPut("service", Map.of());
    }

    private JSONObject custom(String id) {
        int userId = id.matches("\\d{1,9}") ? Integer.parseInt(id) : 0;
        if (userId < 1 || userId > accounts.size()) {
            return new JSONObject().fluentPut("code", "1");
        }
        String[] account = accounts.get(userId - 1);
        JSONObject reseller = new JSONObject();
        for (int i = 2; i < account.length; i++) {
            reseller.put(new String[] {"name", "phone", "im"}[i - 2], account[i]);
        }
        return new JSONObject().fluentPut("code", "0").fluentPut("reseller", reseller);
    }
}
