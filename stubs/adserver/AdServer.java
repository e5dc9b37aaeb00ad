// Stand-in for the ad service that AdsGridDialog and AdsLoader post to: lists the apps in apps.tsv
// beside it, serves their icons, and counts clicks and downloads per package in memory.
// Run: java stubs/adserver/AdServer.java [port] (from the project's root; default 8765).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    private static final Path DIR = Paths.get("stubs", "adserver");
    public final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    public final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getad.php", ex -> reply(ex, "application/json", listApps(ex).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/updatecount.php", ex -> reply(ex, "text/plain", count(clicks, form(ex).get("clickedpackagename"))));
        server.createContext("/updatedownloadcount.php", ex -> reply(ex, "text/plain", count(downloads, form(ex).get("packagename"))));
        server.createContext("/icons/", ex -> reply(ex, "image/png",
                Files.readAllBytes(DIR.resolve("icons").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName()))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String listApps(HttpExchange ex) throws IOException {
        String asking = form(ex).get("packagename");
        String iconUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/icons/";
        StringBuilder data = new StringBuilder();
        for (String line : Files.readAllLines(DIR.resolve("apps.tsv"))) {
            String[] app = line.split("\t");
            if (app.length < 3 || app[1].equals(asking)) continue;
            data.append(data.length() == 0 ? "" : ",").append(String.format(
                    "{\"app_name\":\"%s\",\"package_name\":\"%s\",\"app_icon\":\"%s%s\"}", app[0], app[1], iconUrl, app[2]));
        }
        return "{\"success\":1,\"data\":[" + data + "]}";
    }

    private static byte[] count(Map<String, Integer> counts, String packageName) {
        int n = counts.merge(String.valueOf(packageName), 1, Integer::sum);
        System.out.println("count " + packageName + " = " + n);
        return String.valueOf(n).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new AdServer(port);
        System.out.println("Ad service stand-in on http://127.0.0.1:" + port + "/");
    }
}
