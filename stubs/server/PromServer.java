// Stand-in for the app's server (promtests.example), which can't be had: it serves the plain files
// under stubs/server/www over http on 127.0.0.1:80 and over https on 127.0.0.1:443, with the
// self-signed certificate in stubs/server/promtests.p12. A hosts file maps promtests.example to
// 127.0.0.1 for the JVM (see README). Start it alone with `java stubs/server/PromServer.java`.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PromServer {
    public static final Path ROOT = Path.of("stubs", "server");
    private static final char[] PASSWORD = "promtests".toCharArray();

    private final HttpServer http;
    private final HttpsServer https;

    private PromServer(HttpServer http, HttpsServer https) {
        this.http = http;
        this.https = https;
    }

    /** Starts both servers on 127.0.0.1 (ports 80 and 443), serving ROOT/www. */
    public static PromServer start() throws Exception {
        Path files = ROOT.resolve("www").toAbsolutePath().normalize();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ROOT.resolve("promtests.p12"))));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", exchange -> serve(files, exchange));
            server.start();
        }
        return new PromServer(http, https);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private static SSLContext sslContext(Path keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile.toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** GET of a file under the root gives its bytes; anything else gives 404. */
    private static void serve(Path files, HttpExchange exchange) throws IOException {
        try {
            Path file = files.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!exchange.getRequestMethod().equals("GET") || !file.startsWith(files) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server: http://127.0.0.1:80 and https://127.0.0.1:443 serving " + ROOT.resolve("www"));
    }
}
