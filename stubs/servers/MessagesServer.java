/*
 * Stand-in for the message server (messages.example). Serves <package>.zip under the debug and
 * production paths that MessageLoader uses: a zip of the message XML built from
 * data/messages/<package>.properties, with that file's time as Last-Modified. 404 for an unknown
 * package.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MessagesServer implements HttpHandler {
    private static final Pattern PATH = Pattern.compile(
            "/(?:urdunews/XMLgenerator/public/xml/debug|a/xml/production)/([\\w.]+)\\.zip");
    /** The fields of the message XML, in order. The text fields travel URL-encoded. */
    private static final String[] FIELDS = {"title", "title_ar", "text", "text_ar", "htmlText",
            "htmlText_ar", "button", "button_ar", "url", "ts", "isUrgent"};
    private static final String ENCODED = " text text_ar htmlText htmlText_ar ";
    private final Path data;

    MessagesServer(Path data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Path file = StubServers.dataFile(ex, PATH, data, "no message for this package");
        if (file == null)
            return;
        Properties message = StubServers.load(file);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<message>\n");
        for (String field : FIELDS) {
            String value = message.getProperty(field);
            if (value == null)
                continue;
            if (ENCODED.contains(" " + field + " "))
                value = URLEncoder.encode(value, StandardCharsets.UTF_8);
            xml.append("<").append(field).append(">").append(escape(value))
                    .append("</").append(field).append(">\n");
        }
        xml.append("</message>\n");

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("PDMSMessageXML.xml"));
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Last-Modified",
                http.format(new Date(Files.getLastModifiedTime(file).toMillis())));
        StubServers.send(ex, 200, "application/zip", zip.toByteArray());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
