/*
 * Stand-in for the app's backend (the real one can't be had): one small HTTP/HTTPS server for every
 * placeholder host the app calls, on 127.0.0.1 ports 80, 443 and 10443. Its state is loaded from the
 * seed files in stubs/server/data and changed by the requests; every answer is computed from that
 * state and the request. Tests and the start run it in-process; `main` runs it alone.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** The route modules; each adds the endpoints of one part of the app. */
    private static final String[] MODULES = {
            "backend.CommonRoutes",
            "backend.LoginRoutes",
            "backend.StartRoutes",
            "backend.LocalRoutes",
            "backend.MedicalRoutes",
            "backend.MyPageRoutes",
            "backend.ShareRoutes",
            "backend.PlanRoutes",
            "backend.SearchRoutes",
            "backend.DetailRoutes",
            "backend.OtherRoutes",
    };

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static Backend running;

    /** The whole state: one JSON object of tables (arrays of rows) and settings. */
    public JsonObject state;
    /** Files uploaded through the qiniu stand-in, by key. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<ServerSocket> sockets = new ArrayList<>();

    public interface Handler {
        Object handle(Req req) throws Refused;
    }

    /** Thrown by a handler to answer with an error status. */
    public static class Refused extends Exception {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** One request: method, host, path (double slashes folded), query, parsed body and path groups. */
    public static class Req {
        public String method, host, path, rawPath;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] rawBody = new byte[0];
        public JsonObject body = new JsonObject();
        public Matcher m;
        public final Backend backend;

        Req(Backend backend) {
            this.backend = backend;
        }

        public String group(int i) {
            return m.group(i);
        }

        /** A body or query value as a string, or null. */
        public String str(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(key);
        }

        public int num(String key, int def) {
            String s = str(key);
            try {
                return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller's user row when me/access_token (body or query) match a stored user, else null. */
        public JsonObject me() {
            String me = str("me"), token = str("access_token");
            if (me == null || token == null) {
                return null;
            }
            JsonObject user = backend.find("users", "id", me);
            return user != null && token.equals(Backend.s(user, "access_token")) ? user : null;
        }

        /** The caller's user row; refuses with 401 when the credentials don't match. */
        public JsonObject requireMe() throws Refused {
            JsonObject user = me();
            if (user == null) {
                throw new Refused(401, "invalid me/access_token");
            }
            return user;
        }
    }

    public Backend() {
        state = seed();
        for (String module : MODULES) {
            try {
                Class.forName(module).getMethod("register", Backend.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(module, e);
            }
        }
    }

    /** The state as the seed files give it. */
    private static JsonObject seed() {
        JsonObject state = new JsonObject();
        File dir = dataDir();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                        state.add(e.getKey(), e.getValue());
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(f + ": " + e);
                }
            }
        }
        return state;
    }

    static File dataDir() {
        String base = System.getProperty("backend.data", "stubs/server/data");
        return new File(base);
    }

    /** Adds an endpoint; the path pattern is matched against the whole path with slashes folded. */
    public void on(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    // ---- state helpers ----

    public JsonArray table(String name) {
        JsonArray t = state.getAsJsonArray(name);
        if (t == null) {
            t = new JsonArray();
            state.add(name, t);
        }
        return t;
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (value != null && value.equals(s(row, key))) {
                return row;
            }
        }
        return null;
    }

    public List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The next numeric id of a table, as a string. */
    public String nextId(String table) {
        int max = 0;
        for (JsonObject row : rows(table)) {
            try {
                max = Math.max(max, Integer.parseInt(s(row, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** The time now, as the backend writes it. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    // ---- server ----

    /** Starts the shared instance once per process (tests and the start share it). */
    public static synchronized Backend start() {
        if (running == null) {
            Backend b = new Backend();
            try {
                b.listen(Integer.getInteger("backend.http", 80), false);
                b.listen(Integer.getInteger("backend.https", 443), true);
                b.listen(Integer.getInteger("backend.https2", 10443), true);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not listen", e);
            }
            running = b;
        }
        return running;
    }

    /** Loads the seed data again (tests start from it). */
    public synchronized void reset() {
        state = seed();
        files.clear();
    }

    private void listen(int port, boolean tls) throws Exception {
        ServerSocket ss;
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        if (tls) {
            KeyStore ks = KeyStore.getInstance("JKS");
            char[] pw = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.jks"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            ss = ctx.getServerSocketFactory().createServerSocket(port, 50, lo);
        } else {
            ss = new ServerSocket(port, 50, lo);
        }
        sockets.add(ss);
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    Thread w = new Thread(() -> serve(s), "backend-conn");
                    w.setDaemon(true);
                    w.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-" + port);
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // The connection serves one request after another until the client closes it or sends
            // an empty line. A Connection: close request header is not looked at and no Connection
            // header is sent, unlike an HTTP/1.1 server, which closes after answering such a
            // request.
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    return;
                }
                String[] parts = line.split(" ");
                Req req = new Req(this);
                req.method = parts[0];
                String target = parts.length > 1 ? parts[1] : "/";
                String line2;
                while ((line2 = readLine(in)) != null && !line2.isEmpty()) {
                    int c = line2.indexOf(':');
                    if (c > 0) {
                        req.headers.put(line2.substring(0, c).trim().toLowerCase(), line2.substring(c + 1).trim());
                    }
                }
                // Only a Content-Length body is read, defaulting to none. A chunked body
                // (Transfer-Encoding: chunked, which HTTP/1.1 allows) is not decoded, unlike an
                // HTTP/1.1 server, so its chunk bytes would be read as the next request line.
                int len = Integer.parseInt(req.headers.getOrDefault("content-length", "0"));
                req.rawBody = in.readNBytes(len);
                String host = req.headers.getOrDefault("host", "");
                req.host = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
                if (target.startsWith("http")) {
                    target = target.replaceFirst("^https?://[^/]+", "");
                }
                int q = target.indexOf('?');
                req.rawPath = q < 0 ? target : target.substring(0, q);
                req.path = req.rawPath.replaceAll("/+", "/");
                if (q >= 0) {
                    for (String kv : target.substring(q + 1).split("&")) {
                        int e = kv.indexOf('=');
                        if (e > 0) {
                            req.query.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"),
                                    URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
                        }
                    }
                }
                String ct = req.headers.getOrDefault("content-type", "");
                if (req.rawBody.length > 0 && ct.contains("json")) {
                    try {
                        JsonElement b = JsonParser.parseString(new String(req.rawBody, StandardCharsets.UTF_8));
                        if (b.isJsonObject()) {
                            req.body = b.getAsJsonObject();
                        }
                    } catch (RuntimeException ignored) {
                    }
                }
                int status = 200;
                String type = "application/json; charset=utf-8";
                byte[] payload;
                try {
                    Object result = dispatch(req);
                    if (result instanceof byte[]) {
                        payload = (byte[]) result;
                        type = "application/octet-stream";
                    } else if (result instanceof String) {
                        payload = ((String) result).getBytes(StandardCharsets.UTF_8);
                        type = "text/html; charset=utf-8";
                    } else {
                        payload = GSON.toJson(result instanceof JsonElement ? (JsonElement) result
                                : GSON.toJsonTree(result)).getBytes(StandardCharsets.UTF_8);
                    }
                } catch (Refused r) {
                    status = r.status;
                    payload = GSON.toJson(obj("Status", "error", "Message", r.getMessage())).getBytes(StandardCharsets.UTF_8);
                } catch (RuntimeException e) {
                    status = 500;
                    payload = GSON.toJson(obj("Status", "error", "Message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
                }
                // Every status other than 200 gets the reason phrase "Error", where HTTP defines
                // its own phrase for each code, such as "Not Found" for 404. Clients that read
                // only the number see no difference.
                String head = "HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\n"
                        + "Content-Type: " + type + "\r\nContent-Length: " + payload.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(payload);
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private synchronized Object dispatch(Req req) throws Refused {
        for (Route r : routes) {
            if (!r.method.equals("*") && !r.method.equals(req.method)) {
                continue;
            }
            Matcher m = r.path.matcher(req.path);
            if (m.matches()) {
                req.m = m;
                return r.handler.handle(req);
            }
        }
        byte[] file = req.method.equals("GET") ? files.get(req.path.substring(1)) : null;
        if (file != null) {
            return file;
        }
        throw new Refused(404, "no such endpoint: " + req.method + " " + req.path);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:80, 443, 10443");
        Thread.currentThread().join();
    }
}
