/*
 * Stand-in for LabelUtil's servers, which can't be had here: the label server and the IP-location service.
 * It serves a folder:
 *   /label/<name>  the folder's file <name> as it is (configcity.json, <label>.json)
 *   /ip/ip         {"City":"<city>"} for the caller's address, from the folder's locations.properties
 * Anything missing answers 404.
 * Run: java stubs/label-server/labelserver/LabelServer.java stubs/label-server/data 8099
 */
package labelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class LabelServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("label server on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + args[0]);
    }

    public static HttpServer start(final Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/label/", exchange -> {
            Path file = folder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            reply(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
        });
        server.createContext("/ip/ip", exchange -> {
            Properties table = new Properties();
            try (Reader reader = Files.newBufferedReader(folder.resolve("locations.properties"))) {
                table.load(reader);
            }
            String city = table.getProperty(exchange.getRemoteAddress().getAddress().getHostAddress());
            reply(exchange, city == null ? null : ("{\"City\":\"" + city + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
