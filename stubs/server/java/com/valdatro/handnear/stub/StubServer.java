/*
 * A plain stand-in for the app's backend, for tests and the start example. It is not the real
 * server: it answers every host by path from a data folder. For /a/b/c it returns the file
 * a/b/c.json (the whole {"code","msg","data"} envelope, as the app reads it) or, for another
 * existing file such as an image, its bytes with Content-Length; 404 otherwise. It records each
 * request (method, path, query, body) so that a test can check what the app sent.
 * Uses only the JDK (com.sun.net.httpserver) and listens on a free loopback port.
 */
package com.valdatro.handnear.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StubServer {

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        /** The raw query string (without "?"), or null. */
        public final String query;
        /** The body as UTF-8 text ("" when empty). */
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The decoded value of a query parameter, or null. */
        public String queryParam(String name) {
            if (query == null) {
                return null;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (decode(key).equals(name)) {
                    return eq < 0 ? "" : decode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + (body.isEmpty() ? "" : " " + body);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final File dataDir;
    private final List<Request> requests = new ArrayList<Request>();
    private HttpServer server;

    /** @param dataDir the data folder that the paths are looked up in */
    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free loopback port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to put into the system property handnear.server, e.g. http://127.0.0.1:40123 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Every request received so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The requests received so far for one path, oldest first. */
    public List<Request> getRequests(String path) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : getRequests()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (requests) {
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
        }

        String relative = path.startsWith("/") ? path.substring(1) : path;
        File json = new File(dataDir, relative + ".json");
        File other = new File(dataDir, relative);
        if (relative.contains("..")) {
            send(exchange, 404, null, null);
        } else if (relative.length() > 0 && json.isFile()) {
            send(exchange, 200, "application/json;charset=UTF-8", Files.readAllBytes(json.toPath()));
        } else if (relative.length() > 0 && other.isFile()) {
            String type = Files.probeContentType(other.toPath());
            send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(other.toPath()));
        } else {
            send(exchange, 404, null, null);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        if (data == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
