// Stand-in for the PartyTap app's backend (local runs and tests): the HTTP server, routing /api, /media, MailChimp and place-search calls.
package com.velvotia.partytap.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the app's backend, in memory. The app reaches it at http://localhost:8089 (test mode: 8090):
 * POST /api/&lt;name&gt; with a JSON body and the raw token in the Authorization header, GET /media/&lt;file&gt;,
 * POST /mailchimp/3.0/lists/{listId}/members, GET /maps/api/place/autocomplete/json and /details/json.
 */
public final class BackendServer {
    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
    private static final Pattern MAILCHIMP_MEMBERS = Pattern.compile("^/mailchimp/3\\.0/lists/([^/]+)/members/?$");

    private final int port;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Places places;
    private final Api api;
    /** MailChimp members by list id, then by lower-case email. */
    private final Map<String, Map<String, JsonObject>> mailchimp = new HashMap<>();

    /** Starts a server on localhost:port, or returns the one this JVM already runs there. */
    public static synchronized BackendServer start(int port) {
        return RUNNING.computeIfAbsent(port, BackendServer::new);
    }

    private BackendServer(int port) {
        this.port = port;
        Catalogue catalogue = new Catalogue("/backend-catalogue.json");
        places = new Places(catalogue);
        api = new Api(catalogue, places);
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on localhost:" + port, e);
        }
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "backend-" + port);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        synchronized (BackendServer.class) {
            RUNNING.remove(port, this);
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return port;
    }

    /** For tests: the pushes the server would have sent to a user (each {user_id, to:[tokens], data:{request_id,title,message}, sent_at}). */
    public List<JsonObject> pushes(int userId) {
        return api.pushes(userId);
    }

    /** For tests: the id of the account with this username, 0 when there is none. */
    public int userId(String username) {
        return api.userId(username);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("PartyTap stand-in backend listening on http://localhost:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Matcher members = MAILCHIMP_MEMBERS.matcher(path);
            if (path.startsWith("/api/")) {
                if (!method.equals("POST")) {
                    send(ex, 405, Json.obj("success", false, "message", "Use POST."));
                } else {
                    JsonObject body = body(ex);
                    send(ex, 200, api.call(path.substring(5), body, ex.getRequestHeaders().getFirst("Authorization")));
                }
            } else if (path.startsWith("/media/") && method.equals("GET")) {
                byte[] bytes = api.media(path.substring(7));
                if (bytes == null) {
                    send(ex, 404, Json.obj("success", false, "message", "No such file."));
                } else {
                    ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                    ex.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            } else if (path.equals("/maps/api/place/autocomplete/json") && method.equals("GET")) {
                // No key parameter is read for either place call, unlike Google's Places web
                // service, which denies requests without a valid API key.
                send(ex, 200, places.autocomplete(query(ex).get("input")));
            } else if (path.equals("/maps/api/place/details/json") && method.equals("GET")) {
                Map<String, String> q = query(ex);
                send(ex, 200, places.details(q.containsKey("placeid") ? q.get("placeid") : q.get("place_id")));
            } else if (members.matches() && method.equals("POST")) {
                subscribe(ex, members.group(1));
            } else {
                send(ex, 404, Json.obj("success", false, "message", "Not found: " + method + " " + path));
            }
        } catch (Api.HttpError e) {
            send(ex, e.code, Json.obj("success", false, "message", e.getMessage(), "braintree_success", true, "braintree_message", ""));
        } catch (JsonParseException e) {
            send(ex, 400, Json.obj("success", false, "message", "The body must be a JSON object."));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Json.obj("success", false, "message", "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** MailChimp's add-member call: a second subscribe of the same email answers 400 "Member Exists". */
    private void subscribe(HttpExchange ex, String listId) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any "Basic " header is accepted here, whatever key it carries, while MailChimp checks
        // the API key and answers 401 when it is wrong.
        if (auth == null || !auth.startsWith("Basic ")) {
            send(ex, 401, Json.obj("title", "API Key Missing", "status", 401, "detail", "Your request did not include an API key."));
            return;
        }
        JsonObject body = body(ex);
        String email = Json.str(body, "email_address");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            send(ex, 400, Json.obj("title", "Invalid Resource", "status", 400, "detail", "Please provide a valid email address."));
            return;
        }
        email = email.trim();
        String key = email.toLowerCase(Locale.US);
        JsonObject member;
        synchronized (mailchimp) {
            Map<String, JsonObject> list = mailchimp.computeIfAbsent(listId, k -> new HashMap<>());
            if (list.containsKey(key)) {
                send(ex, 400, Json.obj("title", "Member Exists", "status", 400, "detail", email + " is already a list member."));
                return;
            }
            String status = Json.str(body, "status");
            JsonObject merge = Json.object(body, "merge_fields");
            // A missing status becomes "subscribed" in this stub, whereas MailChimp's add-member
            // call requires a status and answers 400 without one.
            member = Json.obj("id", md5(key), "email_address", email, "status", status == null ? "subscribed" : status,
                    "merge_fields", merge == null ? new JsonObject() : merge, "list_id", listId);
            list.put(key, member);
        }
        JsonObject answer = member.deepCopy();
        // MailChimp's member response has no success, message or braintree fields; this stub adds
        // them to the stored member's copy.
        answer.addProperty("success", true);
        answer.addProperty("message", "Subscribed");
        answer.addProperty("braintree_success", true);
        answer.addProperty("braintree_message", "");
        send(ex, 200, answer);
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        if (!e.isJsonObject()) throw new JsonParseException("not an object");
        return e.getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = Json.GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
