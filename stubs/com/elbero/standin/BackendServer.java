/*
 * Stand-in for the robot's backend at api.service.example:8090 (not reachable here): a small local
 * HTTP server. A POST to /machine/machine_NAME.do is answered with JSON made from what was posted:
 * {"api":"NAME","params":{each posted form parameter}}. Anything else gets 404.
 */
package com.elbero.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    public static final int PORT = 8090;

    /**
     * Starts the server on the loopback address; stop it with stop(0).
     */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/machine/", BackendServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = new byte[0];
        int status = 404;
        if ("POST".equals(exchange.getRequestMethod()) && name.startsWith("machine_") && name.endsWith(".do")) {
            try {
                JSONObject params = new JSONObject();
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : form.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                JSONObject reply = new JSONObject();
                reply.put("api", name.substring("machine_".length(), name.length() - ".do".length()));
                reply.put("params", params);
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } catch (JSONException e) {
                status = 500;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
