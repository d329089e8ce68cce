/*
 * Small working replacement for the app's REST server, which cannot be had here: the JDK's HTTP
 * server and Gson, with its state in memory (State, seeded from seed.json). Paths and parameter
 * names are matched without regard to case, as the app spells them both ways.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: computes its answer from the request and the state. */
    public interface Route {
        Object handle(Request request) throws HttpError;
    }

    /** Answers with this HTTP status and body. */
    public static final class HttpError extends Exception {
        final int status;
        final JsonElement body;

        public HttpError(int status, JsonElement body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    public final State state;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(State state, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        Accounts.register(this);
        Contacts.register(this);
        Notices.register(this);
        Profile.register(this);
    }

    /** Starts a server with freshly seeded state on the port of the app's setting. */
    public static StubServer start() throws IOException {
        return start(URI.create(baseUrl()).getPort());
    }

    public static StubServer start(int port) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt < 50; attempt++) {
            try {
                StubServer s = new StubServer(State.seeded(), port);
                s.server.start();
                return s;
            } catch (java.net.BindException e) {
                last = e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        throw last;
    }

    public static String baseUrl() {
        String url = System.getProperty("easynotifies.baseUrl", "http://127.0.0.1:8089/");
        return url.endsWith("/") ? url : url + "/";
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public void route(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    /** The usual envelope: status 1, an empty message and the payload. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", "");
        o.add("data", State.GSON.toJsonTree(data == null ? JsonNull.INSTANCE : data));
        return o;
    }

    /** A business failure: status 0, the message to show and a payload of the right type. */
    public static JsonObject fail(String message, Object data) {
        JsonObject o = ok(data);
        o.addProperty("status", 0);
        o.addProperty("message", message);
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "").toLowerCase(Locale.ROOT);
        int status = 200;
        JsonElement body;
        try {
            Route route = routes.get(path);
            State.UploadedFile file = route == null ? state.files.get(path) : null;
            if (file != null) {
                send(exchange, 200, file.contentType, file.bytes);
                return;
            }
            if (route == null) {
                throw new HttpError(404, State.GSON.toJsonTree("no such path: " + path));
            }
            Request request = new Request(exchange);
            synchronized (state) {
                Object answer = route.handle(request);
                if (answer instanceof Raw) {
                    send(exchange, 200, ((Raw) answer).contentType, ((Raw) answer).bytes);
                    return;
                }
                body = answer instanceof JsonElement ? (JsonElement) answer : State.GSON.toJsonTree(answer);
            }
        } catch (HttpError e) {
            status = e.status;
            body = e.body;
        } catch (RuntimeException e) {
            status = 500;
            body = State.GSON.toJsonTree(String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A non-JSON answer, such as a page or a stored file. */
    public static final class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: its parameters from the query, a form or a JSON body, names without case. */
    public final class Request {
        final HttpExchange exchange;
        final Map<String, java.util.List<String>> params = new HashMap<>();
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.contains("x-www-form-urlencoded")) {
                parse(text);
            } else if (type.contains("json") && !text.trim().isEmpty()) {
                JsonElement json;
                try {
                    json = new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    return; // not JSON: the body carries no parameters
                }
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            add(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        }

        private void parse(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                add(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void add(String key, String value) {
            params.computeIfAbsent(key.toLowerCase(Locale.ROOT), k -> new java.util.ArrayList<>()).add(value);
        }

        public String param(String name) {
            java.util.List<String> values = params.get(name.toLowerCase(Locale.ROOT));
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public java.util.List<String> params(String name) {
            java.util.List<String> values = params.get(name.toLowerCase(Locale.ROOT));
            return values == null ? new java.util.ArrayList<>() : values;
        }

        public int intParam(String name, int fallback) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String contentType() {
            return String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        }

        /** The signed-in user of the bearer token; 401 without a known token. */
        public State.User user() throws HttpError {
            String auth = header("Authorization");
            State.User user = auth != null && auth.startsWith("Bearer ") ? state.tokens.get(auth.substring(7).trim()) : null;
            if (user == null) {
                throw new HttpError(401, State.GSON.toJsonTree("Authorization has been denied for this request."));
            }
            return user;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server on its own until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stub server on " + baseUrl());
        Thread.currentThread().join();
    }
}
