package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend server, which cannot be had here: a small HTTP server on the
 * loopback address with in-memory state, seeded from seed.json beside this class.
 * <p>
 * Structure (how to add endpoints):
 * <ul>
 * <li>Endpoints are grouped by area, one class per area in package {@code backend} that implements
 * {@link Area} and has a public no-argument constructor (UserApi, ConfigApi, StatsApi,
 * AppStoreApi, ...). {@link #start(int)} finds every such class beside this one and calls its
 * {@code register(server)}: a new area is a new file, nothing else changes.</li>
 * <li>{@code register} adds endpoints with {@link #handle(String, Handler)}, one exact path each. A
 * {@link Handler} gets the {@link Request} (query and form parameters) and returns the reply's
 * data; the reply is {@code {"code":1000,"msg":"ok","data":...}}. Throwing {@link ApiError} replies
 * its code and message instead; returning a {@link Content} replies it as it is (a page, a file).</li>
 * <li>Shared state: the users ({@link #newUser()}, {@link #user(Request)} for the request's guid and
 * token), the recorded statistics ({@link #stats()}), the starting coins of a new user
 * ({@link #setStartingCoins(long)}), the seed ({@link #seed()}, each area reads its own section).
 * An area keeps its other state in its own fields; {@link #area(Class)} gives the instance.
 * Handlers run one at a time (they are called under the server's lock), so they need no locking
 * of their own.</li>
 * </ul>
 * {@link #start(int)} sets the system property qknode.server.url to the server's base url, which
 * the app reads as its server setting (apputils.Config).
 */
public class BackendServer {

    public static final String SERVER_URL_PROPERTY = "qknode.server.url";
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NOT_LOGGED_IN = 1001;
    public static final int CODE_BAD_REQUEST = 1002;

    /**
     * A group of endpoints; see the class comment.
     */
    public interface Area {
        void register(BackendServer server);
    }

    public interface Handler {
        /**
         * @return the reply's data (turned into JSON), or a {@link Content}
         */
        Object handle(Request request) throws ApiError;
    }

    /**
     * A reply other than success: code and message go to the app.
     */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * A reply that is not JSON: a web page, a file.
     */
    public static class Content {
        public final String contentType;
        public final byte[] body;

        public Content(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static class Request {
        /**
         * Query and form parameters (a form value wins over a query value of the same name).
         */
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        /**
         * The parameter, or "" when it is missing.
         */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String required(String name) throws ApiError {
            String value = param(name);
            if (value.isEmpty()) {
                throw new ApiError(CODE_BAD_REQUEST, "missing " + name);
            }
            return value;
        }

        /**
         * The parameter as a comma separated list of non-empty values.
         */
        public List<String> list(String name) {
            List<String> values = new ArrayList<>();
            for (String value : param(name).split(",")) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
            return values;
        }
    }

    public static class User {
        public final String guid;
        public final String token;
        public String nickName;
        public String phone;
        public final String privateKey;
        public long coin;
        /**
         * Diamonds.
         */
        public double amount;

        User(String guid, String token, String privateKey) {
            this.guid = guid;
            this.token = token;
            this.privateKey = privateKey;
        }

        /**
         * The user as the login reply gives it.
         */
        public Map<String, Object> loginInfo(boolean firstLogin) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("guid", guid);
            info.put("token", token);
            info.put("nickName", nickName);
            info.put("phone", phone);
            info.put("firstLogin", firstLogin);
            info.put("privateKey", privateKey);
            return info;
        }
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<Class<?>, Area> areas = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Map<String, String>> stats = new ArrayList<>();
    private long startingCoins;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not found beside " + BackendServer.class.getName());
            }
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        startingCoins = seed.getAsJsonObject("settings").get("startingCoins").getAsLong();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::dispatch);
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free port. Sets the system
     * property qknode.server.url to its base url.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.registerAreas();
        server.http.start();
        System.setProperty(SERVER_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * The start of the README: the server on port 8360 (or the first argument) until the process
     * ends.
     */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * Adds the endpoint at this exact path.
     */
    public synchronized void handle(String path, Handler handler) {
        if (handlers.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    /**
     * The registered instance of an area, for its own state (e.g. in tests).
     */
    public <A extends Area> A area(Class<A> type) {
        return type.cast(areas.get(type));
    }

    public JsonObject seed() {
        return seed;
    }

    /**
     * A path of this server ("/h5/...") as a full url; other values are returned as they are.
     */
    public String absoluteUrl(String url) {
        return url != null && url.startsWith("/") ? baseUrl() + url : url;
    }

    /**
     * A new user with a fresh guid and token and the starting coins.
     */
    public synchronized User newUser() {
        User user = new User(UUID.randomUUID().toString(), UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
        user.coin = startingCoins;
        users.put(user.guid, user);
        return user;
    }

    /**
     * The user of the request's guid and token.
     */
    public synchronized User user(Request request) throws ApiError {
        User user = users.get(request.param("guid"));
        if (user == null || !user.token.equals(request.param("token"))) {
            throw new ApiError(CODE_NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    public synchronized User userByGuid(String guid) {
        return users.get(guid);
    }

    public synchronized User userWithPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized void setStartingCoins(long coins) {
        startingCoins = coins;
    }

    public synchronized void addStat(Map<String, String> values) {
        stats.add(new LinkedHashMap<>(values));
    }

    /**
     * The statistics received so far, oldest first.
     */
    public synchronized List<Map<String, String>> stats() {
        return new ArrayList<>(stats);
    }

    private void registerAreas() throws IOException {
        URL dir = BackendServer.class.getResource("");
        if (dir == null || !"file".equals(dir.getProtocol())) {
            throw new IOException("package backend is not a directory: " + dir);
        }
        String[] names;
        try {
            names = new File(dir.toURI()).list();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        Arrays.sort(names);
        for (String name : names) {
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            try {
                Class<?> type = Class.forName("backend." + name.substring(0, name.length() - 6));
                if (Area.class.isAssignableFrom(type) && !type.isInterface()
                        && !Modifier.isAbstract(type.getModifiers())) {
                    Area area = (Area) type.getDeclaredConstructor().newInstance();
                    areas.put(type, area);
                    area.register(this);
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot register " + name, e);
            }
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseParams(exchange.getRequestURI().getRawQuery(), params);
            parseParams(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Handler handler;
            synchronized (this) {
                handler = handlers.get(path);
            }
            if (handler == null) {
                reply(exchange, 404, "application/json", reply(404, "no endpoint " + path, null));
                return;
            }
            Object data;
            try {
                synchronized (this) {
                    data = handler.handle(new Request(params));
                }
            } catch (ApiError error) {
                reply(exchange, 200, "application/json", reply(error.code, error.getMessage(), null));
                return;
            }
            if (data instanceof Content) {
                reply(exchange, 200, ((Content) data).contentType, ((Content) data).body);
            } else {
                reply(exchange, 200, "application/json", reply(CODE_SUCCESS, "ok", data));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "application/json", reply(500, String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private String reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return gson.toJson(body);
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseParams(String encoded, Map<String, String> params) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!key.isEmpty()) {
                params.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
