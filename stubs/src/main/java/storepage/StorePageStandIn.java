// Stand-in for the app store's details page (the real store can't be reached here): serves
// GET /store/apps/details?id=PACKAGE over HTTP on 127.0.0.1 for the one package it publishes, with the
// version it was started with where the app's version check reads it; any other id gets 404.
// Alone: java -cp <compiled classes> storepage.StorePageStandIn PACKAGE VERSION [port]; then run the
// app with -Dstore.endpoint=http://127.0.0.1:<port>.
package storepage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

public class StorePageStandIn {
    private final HttpServer server;
    private final String packageName;
    private final String version;
    private final String started = LocalDate.now().toString();

    private StorePageStandIn(int port, String packageName, String version) throws IOException {
        this.packageName = packageName;
        this.version = version;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/store/apps/details", this::handle);
        server.start();
    }

    /** Publishes version for packageName on port (0: a free one). */
    public static StorePageStandIn start(int port, String packageName, String version) throws IOException {
        return new StorePageStandIn(port, packageName, version);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        StorePageStandIn s = start(args.length > 2 ? Integer.parseInt(args[2]) : 0, args[0], args[1]);
        System.out.println("Store page stand-in: store.endpoint=http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        String id = null;
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
            }
        }
        int status = 200;
        String body;
        if (!packageName.equals(id)) {
            status = 404;
            body = "<html><body>Not found</body></html>";
        } else {
            // the details list: a row is a label span and a value span; the version is the fourth row
            body = "<html><body><div class=\"details\">" + row("Package", packageName) + row("Offered by", "store page stand-in")
                    + row("Listed since", started) + row("Current Version", version) + "</div></body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String row(String label, String value) {
        return "<div class=\"hAyfc\"><span>" + label + "</span><span><div><span>" + value + "</span></div></span></div>";
    }
}
