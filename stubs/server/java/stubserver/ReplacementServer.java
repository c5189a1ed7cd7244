/* Replacement of the app's backend (the JSON gateway of EduParamter, IMParameter and ClientIdParameter), which can't
 * be reached from here: a small working server that keeps its data in memory, seeded from data.json beside it. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Answers POSTs of {"request":{"header":{...,"serviceName"},"body":{...}}} with
 * {"response":{"header":{"rspType","rspCode","rspDesc"},"body":{...}}}, routing on the service name.
 * Photos uploaded as Base64 are served back with GET /photo/&lt;id&gt;.
 */
public class ReplacementServer {

    /** A business error: answered with rspType "1", the code and the Chinese description. */
    public static class BizError extends Exception {
        final String code;

        public BizError(String code, String desc) {
            super(desc);
            this.code = code;
        }

        public BizError(String desc) {
            this("1001", desc);
        }
    }

    /** One backend service: computes the response body from the request body. */
    public interface Service {
        JsonObject handle(JsonObject body) throws BizError;
    }

    private final HttpServer server;
    private final Map<String, Service> services = new HashMap<>();
    final Store store;

    public ReplacementServer(int port) throws IOException {
        store = Store.load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        AccountServices.register(this);
        HomeServices.register(this);
        CommonServices.register(this);
        ParentServices.register(this);
        ParentCourseServices.register(this);
        TeacherServices.register(this);
        MessageServices.register(this);
    }

    public void register(String serviceName, Service service) {
        services.put(serviceName, service);
    }

    public ReplacementServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address the app's "net_frame_domain" setting takes: host:port. */
    public String domain() {
        return "127.0.0.1:" + port();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/photo/")) {
                byte[] photo = store.photo(path.substring("/photo/".length()));
                send(exchange, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
                return;
            }
            JsonObject request = JsonParser.parseString(readAll(exchange.getRequestBody())).getAsJsonObject()
                    .getAsJsonObject("request");
            String serviceName = request.getAsJsonObject("header").get("serviceName").getAsString();
            JsonElement bodyElement = request.get("body");
            JsonObject body = bodyElement != null && bodyElement.isJsonObject() ? bodyElement.getAsJsonObject()
                    : new JsonObject();
            JsonObject header = new JsonObject();
            JsonObject responseBody = null;
            Service service = services.get(serviceName);
            if (service == null) {
                header.addProperty("rspType", "1");
                header.addProperty("rspCode", "9999");
                header.addProperty("rspDesc", "服务不存在");
            } else {
                try {
                    synchronized (store) {
                        responseBody = service.handle(body);
                    }
                    header.addProperty("rspType", "0");
                    header.addProperty("rspCode", "0000");
                    header.addProperty("rspDesc", "成功");
                } catch (BizError e) {
                    header.addProperty("rspType", "1");
                    header.addProperty("rspCode", e.code);
                    header.addProperty("rspDesc", e.getMessage());
                }
            }
            System.out.println("[server] " + serviceName + " -> " + header.get("rspCode").getAsString());
            JsonObject response = new JsonObject();
            response.add("header", header);
            response.add("body", responseBody == null ? new JsonObject() : responseBody);
            JsonObject root = new JsonObject();
            root.add("response", response);
            send(exchange, 200, "application/json; charset=utf-8",
                    new Gson().toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server alone: args[0] is the port (0 or none: a free one). */
    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("replacement server listening on " + server.domain());
    }
}
