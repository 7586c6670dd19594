/*
 * Stand-in for the book vendor's catalogue server, which can't be had here. It serves the rows of
 * a catalogue file (one book a line, fields separated by '|') over HTTPS on 127.0.0.1:443, the two
 * ways the app asks for them:
 *   POST /inventory/php_test/zbookGetLatestData_test.php with the form field app: for the app whose
 *        catalogue it holds, the rows joined by "@@", then "&&Success"; for another app, no rows and
 *        a status without "Success".
 *   GET  /wp-content/uploads/productbookfairs.txt: the rows, one a line.
 * Its key and certificate are read from the PKCS12 keystore named by the system properties
 * catalogue.keystore and catalogue.keystore.password (made by keytool for the code's host names).
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CatalogueServer {

    private final HttpsServer server;
    private final List<String> rows;
    private final String app;

    /** A server holding the catalogue file's rows for the named app. */
    public CatalogueServer(Path catalogue, String app) throws Exception {
        this.rows = Files.readAllLines(catalogue, StandardCharsets.UTF_8);
        this.app = app;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/inventory/php_test/zbookGetLatestData_test.php", this::latestData);
        server.createContext("/wp-content/uploads/productbookfairs.txt", this::catalogueFile);
    }

    private static SSLContext tls() throws Exception {
        char[] password = System.getProperty("catalogue.keystore.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("catalogue.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void latestData(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String asked = "";
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], "UTF-8").equals("app")) {
                asked = URLDecoder.decode(pair[1], "UTF-8");
            }
        }
        String reply = asked.equals(app) ? String.join("@@", rows) + "&&Success" : "&&No catalogue for app " + asked;
        answer(exchange, "POST", reply);
    }

    private void catalogueFile(HttpExchange exchange) throws IOException {
        answer(exchange, "GET", String.join("\n", rows) + "\n");
    }

    private static void answer(HttpExchange exchange, String method, String body) throws IOException {
        if (!exchange.getRequestMethod().equals(method)) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
