// Stand-in for the CRM server: records and prints each device-info POST, serves the files of a folder.
// Alone: java stubs/server/CrmServer.java PORT FOLDER
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Listens on loopback only: a /deviceInfo body is split on & and = into an ordered map, printed
 * and queued in deviceInfos, answered with an empty 200; other paths return the folder's file
 * there, or 404.
 */
public class CrmServer {
    public final HttpServer http;
    public final BlockingQueue<Map<String, String>> deviceInfos = new LinkedBlockingQueue<>();

    public CrmServer(int port, File folder) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/deviceInfo", this::deviceInfo);
        http.createContext("/", exchange -> serveFile(exchange, folder));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void deviceInfo(HttpExchange exchange) throws IOException {
        Map<String, String> info = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            info.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        System.out.println("device info: " + info);
        deviceInfos.add(info);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private void serveFile(HttpExchange exchange, File folder) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream os = exchange.getResponseBody()) {
                Files.copy(file.toPath(), os);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        CrmServer server = new CrmServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("CRM server stand-in on http://localhost:" + server.port() + "/");
    }
}
