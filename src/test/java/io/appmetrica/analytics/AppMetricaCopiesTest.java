/*
 * Checks the project's NetworkClient copy and BillingInfoMessage without any outside server. The
 * first test sends to a plain-http URL and expects a failed Response that carries the error. The
 * second makes a throwaway self-signed certificate, runs a local HttpsServer with it and a client
 * that trusts it, and checks codes, bodies and error bodies. The third serialises, parses and
 * merges billing messages.
 */
package io.appmetrica.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import io.appmetrica.analytics.billing.impl.BillingInfoEntry;
import io.appmetrica.analytics.billing.impl.BillingInfoMessage;
import io.appmetrica.analytics.network.internal.NetworkClient;
import io.appmetrica.analytics.network.internal.Request;
import io.appmetrica.analytics.network.internal.Response;
import io.appmetrica.analytics.protobuf.nano.MessageNano;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The project's copies of the network call (impl.c) and the billing message. */
@RunWith(RobolectricTestRunner.class)
public class AppMetricaCopiesTest {

    @Test
    public void plainHttpUrlGivesFailedResponse() {
        // Port 9 over plain http: execute() returns a Response holding the exception rather than
        // throwing it.
        Response response = new NetworkClient.Builder().build()
                .newCall(new Request.Builder("http://127.0.0.1:9/report").build()).execute();
        assertFalse(response.isCompleted());
        assertTrue(response.getException() instanceof IllegalArgumentException);
        assertEquals("Connection created for http://127.0.0.1:9/report does not represent https connection",
                response.getException().getMessage());
    }

    @Test
    public void httpsRequestGivesCodeAndBody() throws Exception {
        char[] pass = "secret".toCharArray();
        File dir = Files.createTempDirectory("tls").toFile();
        File store = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The client trusts only the certificate in this keystore, so it accepts the self-signed
        // server certificate.
        tmf.init(keyStore);
        SSLContext serverTls = SSLContext.getInstance("TLS");
        // The server side needs only key managers, since no client certificate is asked for.
        serverTls.init(kmf.getKeyManagers(), null, null);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);

        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        server.createContext("/", exchange -> {
            byte[] sent = exchange.getRequestBody().readAllBytes();
            // The reply echoes path, body and header. A POST of "ping" to /report with X-Key k1
            // gives 201 "got ping k1". A bodiless GET to /other without the header gives 404 "no
            // null", where the double space comes from the empty body.
            boolean known = exchange.getRequestURI().getPath().equals("/report");
            byte[] reply = ((known ? "got " : "no ") + new String(sent, StandardCharsets.UTF_8)
                    + " " + exchange.getRequestHeaders().getFirst("X-Key")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(known ? 201 : 404, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            NetworkClient client = new NetworkClient.Builder().withSslSocketFactory(clientTls.getSocketFactory())
                    .withConnectTimeout(5000).withReadTimeout(5000).build();
            String base = "https://127.0.0.1:" + server.getAddress().getPort();
            Response ok = client.newCall(new Request.Builder(base + "/report").addHeader("X-Key", "k1")
                    .post("ping".getBytes(StandardCharsets.UTF_8)).build()).execute();
            assertTrue(ok.isCompleted());
            assertEquals(201, ok.getCode());
            assertEquals("got ping k1", new String(ok.getResponseData(), StandardCharsets.UTF_8));

            // An error status has no body: its text comes from the error stream.
            Response missing = client.newCall(new Request.Builder(base + "/other").build()).execute();
            assertEquals(404, missing.getCode());
            // On an error status the copy leaves the response data empty and puts the body into
            // the error data.
            assertEquals(0, missing.getResponseData().length);
            assertEquals("no  null", new String(missing.getErrorData(), StandardCharsets.UTF_8));
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void billingMessageRoundTripsAndAppendsOnMerge() throws Exception {
        BillingInfoMessage first = new BillingInfoMessage();
        first.entries = new BillingInfoEntry[] {new BillingInfoEntry(), new BillingInfoEntry()};
        first.enabled = true;
        BillingInfoMessage parsed = BillingInfoMessage.parseFrom(MessageNano.toByteArray(first));
        assertEquals(2, parsed.entries.length);
        assertTrue(parsed.enabled);

        BillingInfoMessage second = new BillingInfoMessage();
        second.entries = new BillingInfoEntry[] {new BillingInfoEntry(), new BillingInfoEntry(), new BillingInfoEntry()};
        // Merging appends the repeated field (2 + 3 = 5 entries), while the test expects enabled
        // to end false, as in second.
        MessageNano.mergeFrom(parsed, MessageNano.toByteArray(second));
        assertEquals(5, parsed.entries.length);
        assertFalse(parsed.enabled);
    }
}
