// Stand-in for the app's API server, which is not here: a small working replacement on the JDK's
// HTTP server, listening at ApiUrls.BASE_URL on this machine. It keeps each user's chat messages,
// completed tasks and withdrawal requests in memory, sends list fields encrypted as MCrypt decrypts
// them (the app's key and IV), and hands out a fresh "rendom" with every answer: a request that
// does not send back the last one is answered status "9" and nothing is done.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

import unnamed.ApiUrls;

public class ApiServer {

    private final HttpServer http;
    private final String basePath;
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;
    private final Map<String, List<String[]>> messages = new HashMap<>();
    private final Map<String, List<String[]>> withdrawals = new HashMap<>();
    private final Map<String, Map<String, String>> tasks = new HashMap<>();
    private String random = UUID.randomUUID().toString();

    public ApiServer(String key, String iv) throws IOException {
        this(key, iv, null);
    }

    /** Over HTTPS with the given TLS context when it is not null, at the same host and port. */
    public ApiServer(String key, String iv, SSLContext tls) throws IOException {
        keySpec = new SecretKeySpec(key.getBytes(), "AES");
        ivSpec = new IvParameterSpec(iv.getBytes());
        URI base = URI.create(ApiUrls.BASE_URL);
        basePath = base.getPath();
        InetSocketAddress address = new InetSocketAddress(base.getHost(), base.getPort());
        if (tls == null) {
            http = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = https;
        }
        http.createContext(basePath, this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        byte[] body;
        try {
            JSONObject data = new JSONObject();
            if (random.equals(exchange.getRequestHeaders().getFirst("rendom"))) {
                answer(path, params, data);
            } else {
                data.put("status", "9").put("message", "Session expired, send again");
            }
            random = UUID.randomUUID().toString();
            body = new JSONObject().put("data", data).put("headers", new JSONObject().put("rendom", random))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void answer(String path, Map<String, String> params, JSONObject data) throws Exception {
        String user = params.get("user_id");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONArray rows = new JSONArray();
        switch (path) {
            case ApiUrls.GET_MESSAGES:
                for (String[] m : messages.getOrDefault(user, List.of())) {
                    rows.put(new JSONObject().put("msg", encrypt(m[0])).put("user", encrypt(m[1]))
                            .put("datetime", encrypt(m[2])));
                }
                reply(data, rows, "No Message Found");
                break;
            case ApiUrls.SEND_MESSAGE:
                messages.computeIfAbsent(user, u -> new ArrayList<>()).add(new String[]{params.get("msg"), "1", now});
                data.put("status", "1").put("message", "Message Sent");
                break;
            case ApiUrls.COMPLETE_TASK:
                if (tasks.putIfAbsent(user + "/" + params.get("task"), params) == null) {
                    data.put("status", "1").put("message", "Task Completed");
                } else {
                    data.put("status", "0").put("message", "You Have Already Completed This Task");
                }
                break;
            case ApiUrls.WITHDRAW_REQUEST:
                withdrawals.computeIfAbsent(user, u -> new ArrayList<>())
                        .add(new String[]{params.get("mobile"), params.get("amount"), now, "2"});
                data.put("status", "1").put("message", "Withdrawal Request Sent");
                break;
            case ApiUrls.WITHDRAW_HISTORY:
                for (String[] w : withdrawals.getOrDefault(user, List.of())) {
                    rows.put(new JSONObject().put("mobile", w[0]).put("amount", w[1]).put("pay_datetime", w[2])
                            .put("status", w[3]));
                }
                reply(data, rows, "No Withdrawal Found");
                break;
            default:
                data.put("status", "0").put("message", "Unknown request " + path);
        }
    }

    private static void reply(JSONObject data, JSONArray rows, String noneMessage) throws Exception {
        data.put("status", rows.length() > 0 ? "1" : "0").put("message", rows.length() > 0 ? "" : noneMessage)
                .put("data", rows);
    }
}
