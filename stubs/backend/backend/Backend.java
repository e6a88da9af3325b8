/*
 * Stand-in for the app's REST backend, which can't be had here. A small working server on the JDK's
 * com.sun.net.httpserver: it keeps its records in memory, loads its starting records from the data
 * files in stubs/backend/data, and answers each endpoint that the app calls in the shapes the app reads.
 * Run: java backend.Backend PORT
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    /** One endpoint: returns the body to send (a JsonElement, a byte[] image, or any object Gson can write). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** One request, as a handler sees it. */
    public static class Req {
        public String method;
        /** The path after the route's prefix, without a leading '/', URL-decoded ("" when none). */
        public String rest;
        /** The query parameters, URL-decoded. */
        public Map<String, String> query = new LinkedHashMap<>();
        /** The JSON body, or an empty object when there is none. */
        public JsonObject body;
        /** The address the app used for this server, e.g. "http://127.0.0.1:8080/". */
        public String base;

        /** The body's member {@code name}, or the member of the body's "data" object when it wraps one. */
        public JsonElement arg(String name) {
            if (body.has(name)) return body.get(name);
            if (body.has("data") && body.get("data").isJsonObject()) return body.getAsJsonObject("data").get(name);
            return null;
        }

        public String str(String name) {
            JsonElement e = arg(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** Thrown by a handler to answer with the HTTP status {@code status}, e.g. 401 for wrong credentials. */
    public static class Status extends RuntimeException {
        final int status;

        public Status(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Route {
        final String method, prefix;
        final Handler handler;

        Route(String method, String prefix, Handler handler) {
            this.method = method;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    public final Store store;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    static final Gson GSON = new Gson();

    public static void main(String[] args) throws IOException {
        Backend backend = start(Integer.parseInt(args[0]));
        System.out.println("backend stand-in on port " + backend.port());
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port, Store.load(System.getProperty("backend.data", "stubs/backend/data")));
    }

    Backend(int port, Store store) throws IOException {
        this.store = store;
        Images.register(this);
        CoreApi.register(this);
        PersonalApi.register(this);
        FormacionApi.register(this);
        PremiosApi.register(this);
        SocialApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Routes GET requests whose path is {@code prefix} or starts with {@code prefix + "/"}. */
    public void get(String prefix, Handler handler) {
        routes.add(new Route("GET", prefix, handler));
    }

    public void post(String prefix, Handler handler) {
        routes.add(new Route("POST", prefix, handler));
    }

    /** {"code": code, "data": data}: the app's ResponseMovil. */
    public static JsonObject reply(int code, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    /** Where the code turns ResponseMovil.getData() back into text and parses it again: data is a JSON string. */
    public static JsonObject replyText(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("data", data.toString());
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        // A request path starting with "//" (Url.OBTENER_LISTA_ESTABLECIMIENTOS) is read by URI as an authority: put it back.
        java.net.URI uri = ex.getRequestURI();
        String path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath()).replaceAll("/+", "/");
        if (path.startsWith("/")) path = path.substring(1);
        Route best = null;
        for (Route r : routes) {
            if (r.method.equals(ex.getRequestMethod()) && (path.equals(r.prefix) || path.startsWith(r.prefix + "/"))
                    && (best == null || r.prefix.length() > best.prefix.length())) best = r;
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (best == null) throw new IllegalArgumentException("no route for " + ex.getRequestMethod() + " " + path);
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.rest = URLDecoder.decode(path.substring(best.prefix.length()).replaceFirst("^/", ""), "UTF-8");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                String[] p = kv.split("=", 2);
                req.query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonElement parsed = text.isEmpty() ? null : new JsonParser().parse(text);
            req.body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            req.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            Object result;
            synchronized (store) {
                result = best.handler.handle(req);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "image/png";
            } else {
                out = (result instanceof JsonElement ? result.toString() : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = e instanceof Status ? ((Status) e).status : e instanceof IllegalArgumentException ? 404 : 500;
            out = reply(-1, String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** Routes PUT requests like {@link #get}; the app marks a server notification seen with PUT. */
    public void put(String prefix, Handler handler) {
        routes.add(new Route("PUT", prefix, handler));
    }

    /** Routes DELETE requests like {@link #get}; the app deletes a server notification with DELETE. */
    public void delete(String prefix, Handler handler) {
        routes.add(new Route("DELETE", prefix, handler));
    }
}
