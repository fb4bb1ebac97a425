/*
 * Stand-in servers for the hosts the app names (README lists them). Started by stubs/run.sh on one
 * loopback address, port 80 and 443 (https, self-signed certificate made by run.sh). Requests are
 * routed by their Host header; a key that starts with "/" routes by path prefix on any host (for
 * the addresses the project writes itself, which point at this machine).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
    static final Map<String, HttpHandler> routes = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        String ip = args[0];
        Path data = Paths.get(args[1]);
        routes.put("messages.example", new MessagesServer(data.resolve("messages")));
        routes.put("updates.example", new UpdatesServer(data.resolve("updates")));
        routes.put("www.google-analytics.com", new AnalyticsServer());
        routes.put("www.google.com", new TransliterationServer());
        routes.put("/news/", new NewsServer(data.resolve("news")));
        routes.put(PaymentServer.PREFIX, new PaymentServer(data.resolve("payment")));
        routes.put("www.googleapis.com", new ImageSearchServer(data.resolve("images")));

        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        http.createContext("/", StubServers::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[2])) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServers::dispatch);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("ready");
    }

    static void dispatch(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        HttpHandler handler = routes.get(host);
        for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
            if (handler == null && route.getKey().startsWith("/")
                    && ex.getRequestURI().getPath().startsWith(route.getKey()))
                handler = route.getValue();
        }
        try {
            if (handler == null)
                send(ex, 404, "text/plain", "no such host or path");
            else
                handler.handle(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Query string or form body parameters, decoded. */
    static Map<String, String> params(String encoded) {
        Map<String, String> out = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty())
            return out;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    static Map<String, String> query(HttpExchange ex) {
        return params(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        return params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * The data file <name>.properties under data for the name that the request path gives (group 1
     * of path), or null after answering 404 when there is none.
     */
    static Path dataFile(HttpExchange ex, Pattern path, Path data, String missing) throws IOException {
        Matcher m = path.matcher(ex.getRequestURI().getPath());
        Path file = m.matches() ? data.resolve(m.group(1) + ".properties") : null;
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", missing);
            return null;
        }
        return file;
    }

    static Properties load(Path file) throws IOException {
        Properties values = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            values.load(in);
        }
        return values;
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head)
            ex.getResponseBody().write(body);
        ex.close();
    }
}
