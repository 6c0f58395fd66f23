// A plain stand-in for the SDK's ad settings server, for runs and tests on this machine only.
// Run: java stubs/AdServer.java PORT FOLDER. GET /store?t=json&k=APPID answers FOLDER/APPID.json;
// an unknown app key, or t other than json, gets 404.

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class AdServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path folder = Paths.get(args[1]);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/store", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null)
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }

            String appId = query.get("k");
            Path file = appId == null || !appId.matches("[A-Za-z0-9_-]+") ? null : folder.resolve(appId + ".json");
            byte[] body;
            int status;
            if ("GET".equals(exchange.getRequestMethod()) && "json".equals(query.get("t")) && file != null && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                status = 200;
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else {
                body = "not found".getBytes("UTF-8");
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("AdServer on http://127.0.0.1:" + port + "/store serving " + folder);
    }
}
