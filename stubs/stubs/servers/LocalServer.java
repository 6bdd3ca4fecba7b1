// Shared plumbing for the local server stand-ins: an HttpServer on 127.0.0.1 that passes each
// request body to answer() and writes its JSON back (null = 400, "" = empty 200 answer).
package stubs.servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public abstract class LocalServer {
    private HttpServer server;

    protected abstract String answer(String body);

    protected <T extends LocalServer> T listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String reply = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 tells the JDK HttpServer that no body follows, so both a null answer
            // (400) and an empty answer (200) go out without a body.
            exchange.sendResponseHeaders(reply == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    protected static void block(LocalServer s) throws InterruptedException {
        System.out.println("Listening on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }
}
