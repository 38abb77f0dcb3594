/*
 * Serves the app's HTTP endpoints from a single JDK HttpServer on the loopback address at PORT,
 * answering each path from the JSON and HTML files under stubs/data. The answer is chosen by query
 * fields such as language (falling back to en) or appname. Form posts to the sign-up path are
 * recorded in POSTED. start forwards to the copy of the class loaded by the system class loader,
 * so every Robolectric sandbox in the JVM reaches the same server and the same POSTED list. A port
 * that is already bound is only reported, and any failure while handling a request becomes a 500
 * carrying the exception text.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had: serves on http://localhost:8642/ (the
 * string resource server_url) the endpoints the app calls, answering from the request over the
 * data files in stubs/data, and keeps what is posted.
 */
public class BackendServer {

    public static final int PORT = 8642;
    /** The forms posted to the server, oldest first. */
    public static final List<Map<String, String>> POSTED = Collections.synchronizedList(new ArrayList<>());

    private static final Path DATA = Paths.get("stubs", "data");
    private static HttpServer server;

    public static void main(String[] args) {
        start();
    }

    /**
     * Starts the server once. The one server of a JVM lives in the system class loader, so that
     * Robolectric's sandboxes (each with its own copy of this class) share it; when the port is
     * already held by another of these servers, nothing is started.
     */
    public static synchronized void start() {
        try {
            if (home() != BackendServer.class) {
                home().getMethod("start").invoke(null);
                return;
            }
            if (server != null) return;
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", BackendServer::handle);
            server.start();
        } catch (BindException e) {
            System.out.println("backend: port " + PORT + " already served");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The forms posted to the running server of this JVM. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> posted() throws Exception {
        return (List<Map<String, String>>) home().getField("POSTED").get(null);
    }

    private static Class<?> home() throws ClassNotFoundException {
        return Class.forName(BackendServer.class.getName(), true, ClassLoader.getSystemClassLoader());
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().substring(1);
            Map<String, String> q = params(x.getRequestURI().getRawQuery());
            String lang = q.getOrDefault("language", "en");
            switch (path) {
                case "home/random-category.php": json(x, pick("categories.json", lang, "en")); break;
                case "splash.php": json(x, pick("splash.json", lang, "en")); break;
                case "api/notifications": json(x, pick("notifications.json", lang, "en")); break;
                case "app-console/get-learn-series-apps-list-api.php": json(x, pick("courses.json", lang, "en")); break;
                case "app-console/get-learn-series-api.php": json(x, pick("plans.json", q.get("appname"))); break;
                case "apps-grouping-console/get-apps-api.php": json(x, pick("groups.json", lang, "en")); break;
                case "stories.php": json(x, stories(q.get("query"), lang)); break;
                case "otherapps/videoFeeds/article_json.php": json(x, articles(q.get("id"), lang)); break;
                case "otherapps/videoFeeds/makeup_json.php": signUp(x); break;
                case "wellness/privacy.php":
                case "wellness/terms.php":
                    html(x, page(path.substring(9).replace(".php", ".html"), "{apptitle}", q.getOrDefault("apptitle", ""))); break;
                case "playVertical.html":
                case "playUnified.html":
                case "playRstream.html":
                    html(x, page("player.html", "{page}", path.substring(4, path.indexOf('.')), "{video}", q.getOrDefault("v", ""),
                            "{title}", q.getOrDefault("nameinapp", q.getOrDefault("v", "")), "{channel}", q.getOrDefault("channel", ""))); break;
                default:
                    if (path.startsWith("languages/")) json(x, pick("languages.json", path.substring(10)));
                    else if (path.startsWith("images/") && Files.isRegularFile(DATA.resolve(path)))
                        send(x, 200, "image/png", Files.readAllBytes(DATA.resolve(path)));
                    else send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The entry of a data file under the first key it holds; the empty answer [] when none. */
    private static JsonElement pick(String file, String... keys) throws IOException {
        return pick(read(file), keys);
    }

    private static JsonElement pick(JsonObject data, String... keys) {
        for (String key : keys) {
            if (key != null && data.has(key)) return data.get(key);
        }
        return new JsonArray();
    }

    /** The stories of the plan (its JSON, as the app sends it) that has its own, else the common ones; by language. */
    private static JsonElement stories(String query, String lang) throws IOException {
        JsonObject data = read("stories.json");
        String plan = "";
        try {
            plan = JsonParser.parseString(query).getAsJsonObject().get("package_name").getAsString();
        } catch (RuntimeException notAPlan) {
            // another query: the common stories
        }
        return pick(data.has(plan) ? data.getAsJsonObject(plan) : data, lang, "en");
    }

    /** The feed in the asked language, or the one article with the asked id. */
    private static JsonArray articles(String id, String lang) throws IOException {
        if (id == null) return pick("articles.json", lang, "en").getAsJsonArray();
        JsonArray found = new JsonArray();
        for (Map.Entry<String, JsonElement> list : read("articles.json").entrySet()) {
            if (!list.getValue().isJsonArray()) continue;
            for (JsonElement article : list.getValue().getAsJsonArray()) {
                if (id.equals(article.getAsJsonObject().get("id").getAsString())) found.add(article);
            }
        }
        return found;
    }

    private static void signUp(HttpExchange x) throws IOException {
        Map<String, String> form = params(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        POSTED.add(form);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", form.containsKey("email") ? "ok" : "error");
        answer.addProperty("email", form.get("email"));
        answer.addProperty("newsletter", "1".equals(form.get("newsletter")));
        json(x, answer);
    }

    private static JsonObject read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(DATA.resolve(file))).getAsJsonObject();
    }

    /** A data page with each placeholder replaced by its (escaped) value. */
    private static String page(String file, String... pairs) throws IOException {
        String text = Files.readString(DATA.resolve(file));
        for (int i = 0; i < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
        }
        return text;
    }

    /** Query or form fields; a repeated name keeps its last value, as the backend's PHP does. */
    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void json(HttpExchange x, JsonElement body) throws IOException {
        send(x, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange x, String body) throws IOException {
        send(x, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
