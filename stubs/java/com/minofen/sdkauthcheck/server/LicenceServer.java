package com.minofen.sdkauthcheck.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SDK auth check's licence server (oauth token endpoint), on 127.0.0.1: it always
 * refuses, answering every request with an error and no access token. The setting za.sdk.host
 * points the check at url().
 */
public class LicenceServer {
    private final HttpServer http;

    private LicenceServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = "{\"error\":\"unauthorized_client\",\"error_description\":\"no licence for this client\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
    }

    public static LicenceServer start() throws IOException {
        return new LicenceServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/oauth/token";
    }

    public void stop() {
        http.stop(0);
    }
}
