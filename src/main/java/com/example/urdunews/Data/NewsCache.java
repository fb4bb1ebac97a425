/*
 * Downloads the articles of each fixed category on one shared background thread and merges them
 * into a single JSON array, tagging each article with its category. That array overwrites
 * news.json in the app's files directory. getNews reads the file back, filters it by category and
 * sorts by date text, newest first. fetchNews blocks its caller until the download finishes and
 * replaces the file only when every category succeeded; the refresh listener is then told on the
 * caller's thread.
 */
package com.example.urdunews.Data;

import android.content.Context;

import com.newsmodule.core.listener.OnRefreshListener;
import com.tornetor.easybangla.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the articles of every category from the news feed, keeps them in a file of the app and
 * hands each category's articles to the lists. "AllCategories" is every article, newest first.
 */
public class NewsCache {

    public static final String[] CATEGORIES = {"world", "pakistan", "sports"};
    /**
     * Static and single-threaded, so downloads from any NewsCache instance run one at a time in
     * submission order.
     */
    private static final ExecutorService network = Executors.newSingleThreadExecutor();

    private final Context context;
    private final File store;
    /**
     * Optional; when it is null, a fetch stores the articles without telling anyone.
     */
    private OnRefreshListener onRefreshListener;

    public NewsCache(Context context) {
        this.context = context;
        store = new File(context.getFilesDir(), "news.json");
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Downloads on the network thread and waits for it. A failed download keeps the stored news
     * and arrives as the ExecutionException.
     */
    public void fetchNews() throws ExecutionException, InterruptedException {
        // download declares checked exceptions, so this::download is a Callable. get rethrows its
        // IOException or JSONException wrapped in ExecutionException, and the file is not touched
        // when any category fails.
        JSONArray articles = network.submit(this::download).get();
        // FileOutputStream truncates, so the file holds only the latest fetch. A write failure
        // surfaces as ExecutionException like a download failure, and the listener is then not
        // called.
        try (OutputStream out = new FileOutputStream(store)) {
            out.write(articles.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ExecutionException(e);
        }
        if (onRefreshListener != null) {
            // The count is the total over all categories: 10 world, 5 pakistan and 0 sports
            // articles give 15.
            onRefreshListener.onRefresh(articles.length());
        }
    }

    private JSONArray download() throws IOException, JSONException {
        JSONArray articles = new JSONArray();
        for (String category : CATEGORIES) {
            // One request per category, made of the feed URL from resources plus a category
            // parameter, for example ...?category=sports.
            URL url = new URL(context.getString(R.string.news_feed_url) + "?category=" + category);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Any status other than 200 aborts the whole download, discarding the articles already
            // gathered from earlier categories.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                JSONArray items = new JSONObject(read(in)).getJSONArray("articles");
                for (int i = 0; i < items.length(); i++) {
                    // put returns the same object, so each article gets a category field naming
                    // the request it came from, replacing any category value the feed sent.
                    articles.put(items.getJSONObject(i).put("category", category));
                }
            }
        }
        return articles;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        // The bytes are decoded in one go after reading, so a multibyte UTF-8 character split
        // across two chunks still decodes correctly.
        return bytes.toString("UTF-8");
    }

    /**
     * The stored articles of category (title, content, news_text, date), newest first; none
     * before the first fetch.
     */
    public List<JSONObject> getNews(String category) {
        List<JSONObject> news = new ArrayList<>();
        try {
            // Before the first successful fetch there is no file, and the result is empty.
            if (store.exists()) {
                JSONArray articles;
                try (InputStream in = new FileInputStream(store)) {
                    articles = new JSONArray(read(in));
                }
                for (int i = 0; i < articles.length(); i++) {
                    JSONObject article = articles.getJSONObject(i);
                    // "AllCategories" keeps every article; any other value must equal an article's
                    // category tag exactly.
                    if (category.equals("AllCategories") || category.equals(article.getString("category"))) {
                        news.add(article);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // Read or parse failures are logged. Articles matched before the failure are still
            // returned, sorted.
            e.printStackTrace();
        }
        // dates are written yyyy-MM-dd HH:mm:ss, so text order is time order
        Collections.sort(news, (a, b) -> b.optString("date").compareTo(a.optString("date")));
        return news;
    }
}
