/*
 * The replacement of the app's backend server (stubs/server), which can't be had: a small working
 * server on the JDK's HttpServer with its state in memory. Each endpoint is the path /<name> of its
 * constant in rest.Webapis; every answer is HTTP 200 with a UTF-8 JSON object. Uploaded files are
 * served back under /uploaded/..., the data's media files under /media/....
 *
 * Alone: java -cp <test classes>:<android-all jar, for org.json> com.fenravan.server.BackendServer [port [data dir]]
 */
package com.fenravan.server;

import com.fenravan.server.Store.Refusal;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    public interface Handler {
        JSONObject answer(Call call) throws Exception;
    }

    private final Store store;
    private final Path media;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;

    /** Reads the data files and starts serving on the loopback port (0 for a free one). */
    public BackendServer(int port, Path dataDir) throws IOException {
        store = new Store(dataDir);
        media = dataDir.resolve("media");
        new AccountApi(store).routes(routes);
        new FriendsApi(store).routes(routes);
        new PostsApi(store).routes(routes);
        new ContentApi(store).routes(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The state, to be read while no request runs. */
    public Store store() {
        return store;
    }

    /** The last code sent for a user id, username, email or phone; null when none was. */
    public String lastOtp(String key) {
        synchronized (store) {
            return store.lastOtp(key);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("uploaded/") || path.startsWith("media/")) {
                serve(exchange, (path.startsWith("media/") ? media : store.uploads).resolve(path.substring(path.lastIndexOf('/') + 1)));
                return;
            }
            Handler handler = routes.get(path);
            Call call = new Call(exchange);
            JSONObject answer;
            synchronized (store) {
                try {
                    answer = handler == null ? Api.fail("Unknown request: /" + path) : handler.answer(call);
                } catch (Refusal refusal) {
                    answer = Api.fail(refusal.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = Api.fail("The server could not read this request.");
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** A file with its length, so that the app can show a download's progress. */
    private static void serve(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("[fenravan-server] serving " + server.baseUrl() + " until stopped (Ctrl-C)");
    }
}
