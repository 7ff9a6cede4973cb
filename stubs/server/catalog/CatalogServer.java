package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's catalog server, which can't be had: a small HTTP server on 127.0.0.1
 * that answers GET splash_43/<appID> (the home strip, with ac_link and privacy_link) and
 * exit_43/<appID> (the exit grid) in the shape that the app's showMoreApps() reads, built from
 * apps.tsv beside this file, and media/images/<file> (an app's icon) from the images folder beside
 * it. Anything else gets 404.
 * Run: java stubs/server/catalog/CatalogServer.java [port] [data file]; then point Glob.api_link at
 * http://127.0.0.1:<port>/ and Glob.image_link at http://127.0.0.1:<port>/media/images/.
 */
public class CatalogServer {
    private final HttpServer server;
    private final Path data;
    /** How many lists it has answered. */
    public final AtomicInteger answered = new AtomicInteger();

    public CatalogServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int code = 404;
        String type = "application/json";
        byte[] bytes = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        boolean get = exchange.getRequestMethod().equals("GET");
        if (get && path.length == 3 && path[2].matches("\\d+")
                && (path[1].equals("splash_43") || path[1].equals("exit_43"))) {
            code = 200;
            bytes = list(path[1].equals("splash_43")).getBytes(StandardCharsets.UTF_8);
            answered.incrementAndGet();
        } else if (get && path.length == 4 && path[1].equals("media") && path[2].equals("images") && path[3].matches("[\\w-]+\\.png")) {
            Path icon = data.resolveSibling("images").resolve(path[3]);
            if (Files.isRegularFile(icon)) {
                code = 200;
                type = "image/png";
                bytes = Files.readAllBytes(icon);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String list(boolean withLinks) throws IOException {
        StringBuilder apps = new StringBuilder();
        StringBuilder links = new StringBuilder();
        List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] field = line.split("\t");
            if (field[0].equals("app") && field.length == 4) {
                apps.append(apps.length() == 0 ? "" : ",").append("{\"application_name\":").append(quote(field[1]))
                        .append(",\"application_link\":").append(quote(field[2])).append(",\"icon\":").append(quote(field[3])).append('}');
            } else if (withLinks && field.length == 2 && (field[0].equals("ac_link") || field[0].equals("privacy_link"))) {
                links.append(",\"").append(field[0]).append("\":").append(quote(field[1]));
            }
        }
        return "{\"data\":[" + apps + "]" + links + "}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8043;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/catalog/apps.tsv");
        CatalogServer server = new CatalogServer(port, data);
        System.out.println("Catalog stand-in on http://127.0.0.1:" + server.port() + "/");
    }
}
