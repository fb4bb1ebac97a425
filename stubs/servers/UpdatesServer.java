/*
 * Stand-in for the update server (updates.example). Serves the version XML (<arm>, <x86>,
 * <api14>) of a package under the debug and production paths that UpdateChecker uses, built from
 * data/updates/<package>.properties. 404 for an unknown package.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Pattern;

public class UpdatesServer implements HttpHandler {
    private static final Pattern PATH = Pattern.compile("/a/update/(?:debug|production)/([\\w.]+)\\.xml");
    private final Path data;

    UpdatesServer(Path data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Path file = StubServers.dataFile(ex, PATH, data, "no such package");
        if (file == null)
            return;
        Properties versions = StubServers.load(file);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<versions>");
        for (String arch : new String[]{"arm", "x86", "api14"}) {
            if (versions.getProperty(arch) != null)
                xml.append("<").append(arch).append(">").append(versions.getProperty(arch))
                        .append("</").append(arch).append(">");
        }
        StubServers.send(ex, 200, "text/xml", xml.append("</versions>\n").toString());
    }
}
