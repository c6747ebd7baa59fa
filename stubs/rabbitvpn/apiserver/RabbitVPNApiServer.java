// Stand-in for the app's API server: the "/newapp/" HTTP API that http/api/RabbitVPNSSController calls,
// served on loopback with per-cuid state; its server list comes from servers.json next to this class.
package rabbitvpn.apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNEnyUtils;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RabbitVPNApiServer {
    public static final String ERR_DENIED = "1001", ERR_SECRET = "1002", ERR_PARAMS = "1003";
    static final long FIRST_GRANT = 3600;          // seconds a new cuid starts with
    static final long INVITE_GRANT = 100 * 3600;   // "invite one friend ... receive 100 hours"
    static final int WHEEL_SLOTS = 8;              // RabbitVPNLuckyActivity's eight prize wedges
    static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("getssUrl", "getServerAddress",
            "reduceTime", "GetRandomTime", "setunreadtimestotime", "addNewConnectSuccessTimes",
            "setenjoytime", "feedback"));

    static class Account {
        long left = FIRST_GRANT;
        boolean told;   // is_new_user was answered once
        int unread;     // invites not yet turned into time
        int connects;
    }

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Map<String, Object>> servers = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();   // what "feedback" kept, with its cuid
    private final Set<String> deniedMcc;
    private final Random random = new Random();
    private HttpServer http;

    public RabbitVPNApiServer(String ssHost, int ssPort, String ssPassword, Set<String> deniedMcc) {
        this.deniedMcc = deniedMcc == null ? Collections.<String>emptySet() : deniedMcc;
        JsonObject file;
        try (Reader r = new InputStreamReader(RabbitVPNApiServer.class.getResourceAsStream("servers.json"), UTF_8)) {
            file = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String plain = file.get("method").getAsString() + ":" + ssPassword + "@" + ssHost + ":" + ssPort;
        String ssUrl = "ss://" + Base64.getEncoder().encodeToString(plain.getBytes(UTF_8));
        for (JsonElement e : file.getAsJsonArray("servers")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("server_id", o.get("id").getAsString());
            s.put("country", o.get("country").getAsString());
            s.put("address_name", o.get("name").getAsString());
            s.put("ping", o.get("ping").getAsInt());
            s.put("ssurl", ssUrl + "#" + o.get("id").getAsString());   // the tag tells the regions apart
            servers.add(s);
        }
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/newapp/", this::exchange);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private void exchange(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/newapp/".length());
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Object> reply;
        try {
            reply = answer(name, q);
        } catch (NumberFormatException e) {
            reply = reply(ERR_PARAMS, "bad number: " + e.getMessage(), null);
        }
        byte[] body = gson.toJson(reply == null ? reply("404", "no such endpoint: " + name, null) : reply).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Map<String, Object> answer(String name, Map<String, String> q) {
        if (!ENDPOINTS.contains(name)) return null;
        String cuid = q.get("cuid");
        if (cuid == null || cuid.isEmpty()) {
            return reply(ERR_PARAMS, "cuid missing", null);
        }
        Account a = account(cuid);
        Map<String, Object> data = new LinkedHashMap<>();
        switch (name) {
            case "getssUrl": {
                if (deniedMcc.contains(q.get("net_mmc")) || deniedMcc.contains(q.get("sim_mmc"))) {
                    return reply(ERR_DENIED, "service not available in your region", null);
                }
                Map<String, Object> s = server(q.get("server_id"));
                data.put("ssUrl", RabbitVPNEnyUtils.xorPass(cuid, (String) s.get("ssurl")));
                data.put("left_time", a.left);
                data.put("address_name", s.get("address_name"));
                data.put("is_new_user", a.told ? 0 : 1);
                data.put("server_id", s.get("server_id"));
                a.told = true;
                return reply("0", "ok", data);
            }
            case "getServerAddress": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> s : servers) {
                    Map<String, Object> row = new LinkedHashMap<>(s);
                    row.put("ssurl", RabbitVPNEnyUtils.xorPass(cuid, (String) s.get("ssurl")));
                    list.add(row);
                }
                data.put("list", list);
                return reply("0", "ok", data);
            }
            case "reduceTime": {
                // "time" is the time the device has left; the used time is what the server held above it
                int left = Integer.parseInt(q.getOrDefault("time", ""));
                if (!signed(cuid, left, q)) return reply(ERR_SECRET, "wrong secret", false);
                long used = a.left - left;
                a.left = left;
                return reply("0", "used " + used + " s", true);
            }
            case "GetRandomTime": {
                int left = Integer.parseInt(q.getOrDefault("left_time", ""));
                if (!signed(cuid, left, q)) return reply(ERR_SECRET, "wrong secret", null);
                if ("1".equals(q.get("step"))) {
                    a.left = left;
                    data.put("index", random.nextInt(WHEEL_SLOTS));
                } else {
                    long ms = Long.parseLong(q.getOrDefault("seconds", "0"));
                    a.left = left + Math.max(0, ms) / 1000;
                }
                data.put("total_time", a.left);
                return reply("0", "ok", data);
            }
            case "setunreadtimestotime": {
                int n = a.unread;
                a.left += n * INVITE_GRANT;
                a.unread = 0;
                return reply("0", "ok", n);
            }
            case "setenjoytime": {
                // the new device (cuid) names its inviter (enjoy_cuid), who gets one unread invite
                String inviter = q.get("enjoy_cuid");
                if (!RabbitVPNEnyUtils.getSecretStr(cuid, inviter).equals(q.get("secret"))) {
                    return reply(ERR_SECRET, "wrong secret", false);
                }
                account(inviter).unread++;
                return reply("0", "ok", true);
            }
            case "feedback": {
                Map<String, String> kept = new LinkedHashMap<>();
                for (String key : new String[] {"cuid", "type_id", "type", "description", "country", "device"}) {
                    kept.put(key, q.get(key));
                }
                feedbacks.add(kept);
                return reply("0", "ok", "0");
            }
            default: // addNewConnectSuccessTimes
                a.connects++;
                return reply("0", "connects " + a.connects, true);
        }
    }

    private Account account(String cuid) {
        return accounts.computeIfAbsent(cuid, c -> new Account());
    }

    /** The chosen server, or the first one when the id is "-1" or unknown. */
    private Map<String, Object> server(String id) {
        for (Map<String, Object> s : servers) {
            if (s.get("server_id").equals(id)) return s;
        }
        return servers.get(0);
    }

    private static boolean signed(String cuid, int value, Map<String, String> q) {
        return RabbitVPNEnyUtils.getSecretStr(cuid, value).equals(q.get("secret"));
    }

    private static Map<String, Object> reply(String errCode, String errMsg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errCode", errCode);
        r.put("errMsg", errMsg);
        r.put("data", data);
        return r;
    }
}
