// The replacement for the remote server: serves the app's base URLs on 127.0.0.1 from the seed data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FieldServer {

    public interface Handler {
        String handle(Req r) throws Exception;
    }

    private static final String RESET = "rrc.server.reset", OTPS = "rrc.server.otps";
    private static final String[] BASES = {"rrc", "biometric", "aasara", "abhayahastam", "entrepreneur",
            "streenidhi", "banklinkage", "foodsurvey"};
    static final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();

    // Once per JVM: Robolectric may load this class in more than one class loader.
    public static synchronized void start() {
        if (System.getProperties().get(RESET) != null) return;
        try {
            new FieldServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.getProperties().put(OTPS, otps);
        System.getProperties().put(RESET, (Runnable) () -> {
            Seed.load();
            otps.clear();
        });
    }

    public static void reset() {
        start();
        ((Runnable) System.getProperties().get(RESET)).run();
    }

    public static String otp(String mobile) {
        start();
        return (String) ((Map<?, ?>) System.getProperties().get(OTPS)).get(mobile);
    }

    private FieldServer() throws IOException {
        Seed.load();
        new StartMethods().register(this);
        new MasterMethods().register(this);
        new MarketingMethods().register(this);
        new SurveyMethods().register(this);
        new LoanMethods().register(this);
        new BiometricMethods().register(this);
        new CcMethods().register(this);
        new ApmMethods().register(this);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("rrc.server.port", 8089)), 0);
        for (String base : BASES) http.createContext("/" + base + "/", this::serve);
        http.start();
    }

    public void on(String base, String method, Handler h) {
        handlers.put(base.replace("/", "") + "/" + method, h);
    }

    private void serve(HttpExchange x) throws IOException {
        String base = x.getHttpContext().getPath().replace("/", "");
        List<String> segs = new ArrayList<>();
        for (String s : x.getRequestURI().getRawPath().substring(base.length() + 2).split("/")) {
            if (!s.isEmpty()) segs.add(URLDecoder.decode(s, "UTF-8"));
        }
        String method = segs.isEmpty() ? "" : segs.remove(0);
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Handler h = handlers.get(base + "/" + method);
        int code = 200;
        String out;
        if (h == null) {
            code = 404;
            out = "Unknown method " + base + "/" + method;
        } else {
            try {
                synchronized (Seed.class) {
                    out = h.handle(new Req(base, method, segs, x.getRequestURI().getRawQuery(), body));
                }
            } catch (Exception e) {
                code = 500;
                out = e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }
        byte[] bytes = (out == null ? "" : out).getBytes(StandardCharsets.UTF_8);
        boolean json = out != null && (out.startsWith("{") || out.startsWith("["));
        x.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(bytes);
        }
    }
}
