/*
 * Stand-in for the analytics host (www.google-analytics.com). Accepts __utm.gif hits and keeps
 * them; GET /hits lists the query strings of the hits received so far, one a line, so a test can
 * read what arrived.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsServer implements HttpHandler {
    /** A 1x1 transparent GIF, the answer to a hit. */
    private static final byte[] PIXEL = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0,
            -1, -1, -1, 33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};
    private final List<String> hits = new ArrayList<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/__utm.gif")) {
            synchronized (hits) {
                hits.add(ex.getRequestURI().getRawQuery());
            }
            StubServers.send(ex, 200, "image/gif", PIXEL);
        } else if (path.equals("/hits")) {
            synchronized (hits) {
                StubServers.send(ex, 200, "text/plain", String.join("\n", hits));
            }
        } else {
            StubServers.send(ex, 404, "text/plain", "unknown path");
        }
    }
}
