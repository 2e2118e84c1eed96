// Stand-in for the app's web service, whose real server can't be had. It answers the two calls the
// app makes, GetLatestVersion and GetNews, from the data file it reads at each request, on
// 127.0.0.1 at the port of R.string.arg_ws.
// Run: java stubs/webservice/WebService.java [data file] [port]
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class WebService {

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/webservice/data.tsv");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String[] call = exchange.getRequestURI().getPath().substring(1).split("/", 2);
            String body = null;
            if (call.length == 2 && call[0].equals("GetLatestVersion")) {
                body = latestVersion(read(data), call[1].split(","));
            } else if (call.length == 2 && call[0].equals("GetNews")) {
                body = news(read(data), call[1].split(","));
            }
            byte[] bytes = (body != null ? body : "unknown call").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("web service on http://127.0.0.1:" + port + "/ serving " + data);
    }

    /** The data file's rows, split at tabs; blank lines and # comments are left out. */
    static List<String[]> read(Path data) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    /** GetLatestVersion/<currentVersion>,<appStore>: the highest version the data gives that store. */
    static String latestVersion(List<String[]> rows, String[] fields) {
        double latest = 0;
        String version = "0";
        for (String[] row : rows) {
            if (row[0].equals("version") && fields.length > 1 && row[1].equals(fields[1])
                    && Double.parseDouble(row[2]) > latest) {
                latest = Double.parseDouble(row[2]);
                version = row[2];
            }
        }
        return "{\"LatestVersion\": \"" + version + "\"}";
    }

    /**
     * GetNews/<date>,<appId>,...: the news items whose AppIDs hold (appId) and whose date is on or
     * after the given one, with the fields NewsRecipient reads.
     */
    static String news(List<String[]> rows, String[] fields) {
        LocalDate since = date(fields[0]);
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows) {
            if (!row[0].equals("news") || !row[2].contains("(" + fields[1] + ")") || date(row[3]).isBefore(since)) {
                continue;
            }
            json.append(json.length() > 1 ? "," : "").append("{\"ID\": ").append(Integer.parseInt(row[1]));
            String[] names = {"AppIDs", "NewsDate", "Deleted", "FileType", "Link", "Subject", "Text"};
            for (int i = 0; i < names.length; i++) {
                json.append(", \"").append(names[i]).append("\": \"").append(escape(row[i + 2])).append('"');
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    /** A date as year-month-day, with or without leading zeros. */
    static LocalDate date(String text) {
        String[] parts = text.trim().split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
