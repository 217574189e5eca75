package oms.mmc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the maker's servers: the pay/order server and the newer pay service (their
 * endpoints are in PayOrderService), the sign-in server (SignInService) and the app's config
 * service (ConfigService: online parameters, version check, update download), all registered on
 * start, with what they hold from the start read from server-data.json beside this class. A plain
 * JDK HTTP server on 127.0.0.1. The app finds it through the setting server.host in server.properties;
 * port() reads the port from there.
 */
public class StandInServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final PayOrderService payOrders;
    private final SignInService signIn;
    private final ConfigService config;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        try {
            JSONObject data = data();
            payOrders = new PayOrderService("http://127.0.0.1:" + port, setting("pay.secret"), data);
            signIn = new SignInService("http://127.0.0.1:" + port);
            config = new ConfigService("http://127.0.0.1:" + port, data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        payOrders.register(this);
        payOrders.registerV3(this);
        signIn.register(this);
        config.register(this);
    }

    /**
     * What the servers hold from the start: server-data.json beside this class.
     */
    private static JSONObject data() throws IOException, JSONException {
        InputStream in = StandInServer.class.getResourceAsStream("server-data.json");
        try {
            return new JSONObject(new String(PayHost.readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /**
     * Starts the server on 127.0.0.1 at this port.
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        return standIn;
    }

    /**
     * The port of the host the app is set to call.
     */
    public static int port() {
        return URI.create(setting("server.host")).getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Answers requests whose path starts with this path (the longest registered path wins).
     */
    public void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public PayOrderService getPayOrders() {
        return payOrders;
    }

    public SignInService getSignIn() {
        return signIn;
    }

    public ConfigService getConfig() {
        return config;
    }

    static String setting(String key) {
        Properties properties = new Properties();
        try {
            InputStream in = StandInServer.class.getResourceAsStream("/server.properties");
            if (in != null) {
                properties.load(in);
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties.getProperty(key, "").trim();
    }

    /**
     * The query and, for a form POST, the body parameters of a request.
     */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = PayHost.parse(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        params.putAll(PayHost.parse(new String(PayHost.readAll(in), StandardCharsets.UTF_8)));
        in.close();
        return params;
    }

    public static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
