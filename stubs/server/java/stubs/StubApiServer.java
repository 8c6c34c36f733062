// Stand-in for the app's backend API, which can't be had here: a small working HTTP server on a
// free loopback port that serves only the paths the app calls, answers each from the request and
// its own data file (stubs/server/api-data.json), and keeps every form posted to it.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubApiServer {
    /** The served data: a test may change it before the app asks. */
    public final JsonObject data;
    private final Map<String, List<Map<String, String>>> posted = new ConcurrentHashMap<>();
    private final HttpServer server;
    private volatile long lastRequestTime = System.currentTimeMillis();

    public StubApiServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/api-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The forms posted to a path, oldest first. */
    public List<Map<String, String>> posted(String path) {
        return posted.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
    }

    public long lastRequestTime() {
        return lastRequestTime;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/img/")) {
            body = Files.readAllBytes(Paths.get("stubs/server/ad.png"));
            type = "image/png";
        } else {
            Map<String, String> form = new HashMap<>();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            posted(path).add(form);
            JsonObject answer = answer(path, form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        lastRequestTime = System.currentTimeMillis();
    }

    private JsonObject answer(String path, Map<String, String> form, String base) {
        switch (path) {
            case "/userInfo/getAdList": {
                JsonElement ads = find("adList", form.get("type"));
                if (ads == null) {
                    return error("该位置没有广告");
                }
                JsonArray list = ads.deepCopy().getAsJsonArray();
                for (JsonElement ad : list) {
                    for (String key : new String[]{"imgUrl", "linkUrl"}) {
                        String value = ad.getAsJsonObject().get(key).getAsString();
                        if (value.startsWith("/")) {
                            ad.getAsJsonObject().addProperty(key, base + value);
                        }
                    }
                }
                JsonObject ok = ok();
                ok.add("list", list);
                return ok;
            }
            case "/userInfo/addAdRecord":
                for (Map.Entry<String, JsonElement> position : data.getAsJsonObject("adList").entrySet()) {
                    for (JsonElement ad : position.getValue().getAsJsonArray()) {
                        if (ad.getAsJsonObject().get("id").getAsString().equals(form.get("id"))) {
                            return ok();
                        }
                    }
                }
                return error("广告不存在");
            case "/exam/findClassTabbar": {
                // with type: the red dot of that tab type; without: whether the exam has classes
                boolean redDot = form.containsKey("type");
                JsonElement value = find(redDot ? "redDot" : "classTab", form.get("categoryId"));
                if (value == null) {
                    return error("考试不存在");
                }
                JsonObject ok = ok();
                ok.add(redDot ? "redDot" : "isShow", value);
                return ok;
            }
            case "/exam/findCategoryCourse":
                return merge(find("catalog", form.get("categoryIds")), "考试不存在");
            case "/index/addGIOMsg":
            case "/userInfo/updateNoticeAuthority":
                return ok();
            case "/live/getvideocodebychannelnumber_v2":
                return merge(find("channels", form.get("channelnumber")), "直播间不存在");
            case "/live/getlastplayposition":
                return merge(find("playPositions", form.get("courseid")), "没有播放记录");
            case "/video/isEvaluateAuditionClass":
                return data.getAsJsonArray("evaluations").contains(new JsonPrimitive(String.valueOf(form.get("vid"))))
                        ? ok() : error("未评价");
            default:
                return null;
        }
    }

    private JsonElement find(String table, String key) {
        return key == null ? null : data.getAsJsonObject(table).get(key);
    }

    private JsonObject merge(JsonElement found, String missing) {
        if (found == null) {
            return error(missing);
        }
        JsonObject ok = found.deepCopy().getAsJsonObject();
        ok.addProperty("errcode", 0);
        return ok;
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("errcode", 0);
        return ok;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", 1);
        error.addProperty("errmsg", message);
        return error;
    }
}
