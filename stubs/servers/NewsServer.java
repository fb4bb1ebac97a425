/*
 * Stand-in for the news feed (the app's news_feed_url, http://localhost/news/feed). GET
 * /news/feed?category=NAME answers {"category": NAME, "articles": [...]} with the articles of
 * data/news/NAME.json (title, date, content, news_text). 400 without a category, 404 for an
 * unknown one.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class NewsServer implements HttpHandler {
    private final Path data;

    NewsServer(Path data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String category = StubServers.query(ex).get("category");
        if (!"/news/feed".equals(ex.getRequestURI().getPath()) || !"GET".equals(ex.getRequestMethod())) {
            StubServers.send(ex, 404, "application/json", "{\"error\": \"no such feed\"}");
        } else if (category == null || category.isEmpty()) {
            StubServers.send(ex, 400, "application/json", "{\"error\": \"category is missing\"}");
        } else if (!category.matches("[a-z]+") || !Files.isRegularFile(data.resolve(category + ".json"))) {
            StubServers.send(ex, 404, "application/json", "{\"error\": \"unknown category\"}");
        } else {
            String articles = new String(Files.readAllBytes(data.resolve(category + ".json")), StandardCharsets.UTF_8);
            StubServers.send(ex, 200, "application/json; charset=utf-8",
                    "{\"category\": \"" + category + "\", \"articles\": " + articles.trim() + "}");
        }
    }
}
