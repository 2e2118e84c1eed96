/*
 * Runs an HTTP server for a test; it answers every path with the same status and UTF-8 body and
 * records each requested path, and closing it stops the server.
 */
package ir.cylenex.books;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A web service of the test's own on 127.0.0.1 at the port of R.string.arg_ws: one answer, requests recorded. */
public class TestService implements AutoCloseable {

    /**
     * Written on the server's thread and read by the test, hence a copy-on-write list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TestService(final int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // Records the path only, so any query string is not kept.
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        // Stops at once, freeing the fixed port for the next test's server.
        server.stop(0);
    }
}
