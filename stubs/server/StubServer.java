/*
 * Stand-in for the station's web servers (broadcaster.example, prayer-times.example), which can't
 * be reached here. An HTTPS file server on 127.0.0.1:443: GET https://HOST/PATH?QUERY answers with
 * the file DATA/HOST/PATH?QUERY (PATH/index for a path ending in /), 404 where there is none.
 * DATA is the folder in the system property stub.data; the certificate is the PKCS12 store in
 * stub.store. The JVM finds both names through stubs/hosts (-Djdk.net.hosts.file).
 * Surefire starts it as a JUnit run listener, so it runs for the whole test run and ends with it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.store"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        final Path data = Paths.get(System.getProperty("stub.data"));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Path file = data.resolve(fileName(exchange.getRequestHeaders().getFirst("Host"), exchange.getRequestURI()));
                if (!Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The file under the data folder that answers a request: HOST/PATH[index][?QUERY]. */
    static String fileName(String host, URI uri) {
        String name = host.replaceFirst(":\\d+$", "") + uri.getPath();
        if (name.endsWith("/")) {
            name += "index";
        }
        if (uri.getRawQuery() != null) {
            name += "?" + uri.getRawQuery();
        }
        return name;
    }
}
