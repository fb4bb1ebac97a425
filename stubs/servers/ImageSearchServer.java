/*
 * Stand-in for Google Custom Search (www.googleapis.com/customsearch/v1), used by the photo
 * editor's Gallery. Searches the PNGs in data/images by name: a file matches when a word of its
 * name (split at "-") is a word of q. Answers the JSON shape of the real API (items[].link,
 * items[].pagemap.cse_image[].src), with no "items" when nothing matches, and serves the images
 * it names under /images/.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class ImageSearchServer implements HttpHandler {
    private final Path images;

    ImageSearchServer(Path images) {
        this.images = images;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/customsearch/v1")) {
            search(ex);
        } else if (path.matches("/images/[\\w-]+\\.png") && Files.isRegularFile(images.resolve(path.substring(8)))) {
            StubServers.send(ex, 200, "image/png", Files.readAllBytes(images.resolve(path.substring(8))));
        } else {
            StubServers.send(ex, 404, "text/plain", "not found");
        }
    }

    private void search(HttpExchange ex) throws IOException {
        String q = StubServers.query(ex).get("q");
        if (q == null || q.isBlank()) {
            StubServers.send(ex, 400, "application/json",
                    "{\"error\":{\"code\":400,\"message\":\"Missing required parameter: q\"}}");
            return;
        }
        List<String> words = Arrays.asList(q.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.list(images)) {
            files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".png")).sorted().forEach(n -> {
                for (String part : n.substring(0, n.length() - 4).split("-")) {
                    if (words.contains(part)) {
                        found.add(n);
                        break;
                    }
                }
            });
        }
        String base = (ex instanceof HttpsExchange ? "https://" : "http://")
                + ex.getRequestHeaders().getFirst("Host") + "/images/";
        StringBuilder json = new StringBuilder("{\"kind\":\"customsearch#search\",\"searchInformation\":{\"totalResults\":\"")
                .append(found.size()).append("\"}");
        if (!found.isEmpty()) {
            json.append(",\"items\":[");
            for (int i = 0; i < found.size(); i++) {
                String name = found.get(i), src = base + name;
                json.append(i > 0 ? "," : "").append("{\"kind\":\"customsearch#result\",\"title\":\"")
                        .append(name, 0, name.length() - 4).append("\",\"link\":\"").append(src)
                        .append("\",\"pagemap\":{\"cse_image\":[{\"src\":\"").append(src).append("\"}]}}");
            }
            json.append("]");
        }
        StubServers.send(ex, 200, "application/json; charset=UTF-8", json.append("}\n").toString());
    }
}
