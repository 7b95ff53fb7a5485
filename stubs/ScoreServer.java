// Stand-in for the game's score server, which is not part of this project: it keeps the entries
// in memory for as long as it runs. Start it with `java stubs/ScoreServer.java [port]` (8081 when
// no port is given); it listens on localhost only, under the path /scores.
//   GET  answers the scorecard, one "place. name (country) score" line an entry, highest first.
//   POST takes an entry as three lines, name, country and score, stores it and answers its place.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

    /** Each entry is {name, country, score}, highest score first. */
    private static final List<String[]> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/scores", ScoreServer::handle);
        server.start();
        System.out.println("Score server listening on port " + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String reply;
        if (exchange.getRequestMethod().equals("POST")) {
            String[] entry = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n");
            int score = Integer.parseInt(entry[2].trim());
            int place = 0;
            while (place < entries.size() && Integer.parseInt(entries.get(place)[2]) >= score) {
                ++place;
            }
            entries.add(place, new String[] {entry[0], entry[1], String.valueOf(score)});
            reply = String.valueOf(place + 1);
        } else {
            StringBuilder card = new StringBuilder();
            for (int i = 0; i < entries.size(); ++i) {
                String[] entry = entries.get(i);
                card.append(i + 1).append(". ").append(entry[0]).append(" (").append(entry[1]).append(") ").append(entry[2]).append('\n');
            }
            reply = card.toString();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
