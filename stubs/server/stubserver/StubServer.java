// Stand-in for the outside servers that the app reaches over HTTP (its own data server,
// services.swpc.noaa.gov, api.openweathermap.org): a small file server on loopback. A request for
// http://<host>/<path> (query ignored) is answered with the file <folder>/<host>/<path>, or 404.
// The app reaches it unchanged with the server set as the JVM's HTTP proxy (useAsProxy).
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StubServer {
    private final HttpServer server;

    public StubServer(Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the request line carries the absolute URL, host included.
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            Path file = root.resolve(host + uri.getPath()).normalize();
            byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /** Sends the JVM's plain HTTP requests through this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
