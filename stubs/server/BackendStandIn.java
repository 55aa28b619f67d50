// Stand-in for the app's backend: serves the .example endpoints the app calls from data files.
// java BackendStandIn.java DATA_DIR KEYSTORE PASSWORD SIGNUP_FILE [WATCH_PID] [MAX_MINUTES]
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.stream.*;
import javax.net.ssl.*;

public class BackendStandIn {
    static Path data;
    static Path signups;

    public static void main(String[] args) throws Exception {
        data = Paths.get(args[0]).toAbsolutePath().normalize();
        signups = Paths.get(args[3]);
        char[] pw = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[1]))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendStandIn::handle);
        server.start();
        // exit with the process that started us, or after the max lifetime at the latest
        if (args.length > 4) {
            ProcessHandle.of(Long.parseLong(args[4])).ifPresentOrElse(
                    p -> p.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        }
        long minutes = args.length > 5 ? Long.parseLong(args[5]) : 30;
        Thread.sleep(minutes * 60000);
        System.exit(0);
    }

    static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            // the last value of a repeated name wins, as the code appends appname over earlier ones
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String app = q.get("appname");
            String lang = q.getOrDefault("languageset", "en");
            switch (host + path) {
                case "app-service.example/splash.php":
                    json(ex, file("splash/" + q.get("apppage") + "/" + app, lang));
                    return;
                case "app-service.example/app-console/get-learn-series-apps-list-api.php":
                    json(ex, file("courses/" + app, lang));
                    return;
                case "app-service.example/app-console/home-categories.php":
                    json(ex, file("categories/" + app, lang));
                    return;
                case "api.example/app-console/get-learn-series-api.php":
                    json(ex, file("plans/" + q.get("page") + "-" + q.get("type") + "/" + app, lang));
                    return;
                case "forking.apps.example/apps-grouping-console/get-apps-api.php":
                    json(ex, file("groupings/" + app, lang));
                    return;
                case "content-host.example/otherapps/videoFeeds/article_json.php":
                    articles(ex, app, q.get("id"));
                    return;
                case "backend.example/otherapps/videoFeeds/makeup_json.php":
                    signup(ex);
                    return;
                case "legal.example/wellness/privacy.php":
                case "legal.example/wellness/terms.php":
                    send(ex, 200, "text/html; charset=utf-8", read(data.resolve("legal" + path.replace(".php", ".html"))));
                    return;
            }
            if (host.equals("app-service.example") && path.startsWith("/app-console/languages/")) {
                byte[] body = file("languages/" + path.substring(23), lang);
                json(ex, body != null ? body : "{\"languages\":[]}".getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("content-host.example") && path.startsWith("/images/")) {
                send(ex, 200, "image/png", read(data.resolve(path.substring(1))));
            } else {
                send(ex, 404, "text/plain", null);
            }
        } catch (NoSuchFileException | IllegalArgumentException e) {
            send(ex, 404, "text/plain", null);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // data/<name>_<lang>.json for the chosen language, else data/<name>.json, else null
    static byte[] file(String name, String lang) throws IOException {
        for (String n : new String[]{name + "_" + lang + ".json", name + ".json"}) {
            Path p = data.resolve(n).normalize();
            if (p.startsWith(data) && Files.isRegularFile(p)) return Files.readAllBytes(p);
        }
        return null;
    }

    static byte[] read(Path p) throws IOException {
        if (!p.normalize().startsWith(data)) throw new NoSuchFileException(p.toString());
        return Files.readAllBytes(p);
    }

    // one article per file data/articles/<app>/<id>.json; the list is all of them in id order
    static void articles(HttpExchange ex, String app, String id) throws IOException {
        Path dir = data.resolve("articles/" + app).normalize();
        if (!dir.startsWith(data) || !Files.isDirectory(dir)) {
            send(ex, 404, "text/plain", null);
            return;
        }
        List<String> items = new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            for (Path p : s.sorted().collect(Collectors.toList())) {
                String n = p.getFileName().toString();
                if (id == null || n.equals(id + ".json")) items.add(Files.readString(p).trim());
            }
        }
        json(ex, ("[" + String.join(",", items) + "]").getBytes(StandardCharsets.UTF_8));
    }

    // the sign-up form is appended as one url-encoded line to the sign-up file
    static void signup(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, String> form = params(body);
        if (!ex.getRequestMethod().equals("POST") || !"signup".equals(form.get("action")) || form.get("email") == null) {
            json(ex, 400, "{\"success\":false}");
            return;
        }
        synchronized (BackendStandIn.class) {
            Files.writeString(signups, body + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        json(ex, 200, "{\"success\":true}");
    }

    static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void json(HttpExchange ex, byte[] body) throws IOException {
        send(ex, body == null ? 404 : 200, body == null ? "text/plain" : "application/json; charset=utf-8", body);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (body == null) body = "not found".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
