package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the maker's notification server, which can't be had here: an HTTP server on a
 * loopback port that serves notification.json and notification.png, the files beside this one, for
 * any request path ending in those names, and 404 for anything else. The app's URL stays as it is:
 * Java's http.proxyHost and http.proxyPort point it (and the JSON's image URL) at this server.
 */
public final class NotificationServer {

    /** The folder that holds this file and the files it serves, from the project's root. */
    public static final Path FILES = Paths.get("stubs", "notification-server", "server");

    private NotificationServer() {
    }

    /** Starts serving on the given loopback port (0 for a free one); getAddress() tells which. */
    public static HttpServer start(int port, Path files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = null;
            String type = null;
            if (path.endsWith("notification.json")) {
                file = files.resolve("notification.json");
                type = "application/json";
            } else if (path.endsWith("notification.png")) {
                file = files.resolve("notification.png");
                type = "image/png";
            }
            if (file == null || !Files.exists(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Serves until stopped, on the port given as the first argument (8080 without one). */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, FILES);
        System.out.println("Notification server on " + server.getAddress());
    }
}
