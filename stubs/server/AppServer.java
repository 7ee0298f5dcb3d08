package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Replacement for the app's own server, which can't be had here: the endpoints the app calls, on
 * 127.0.0.1, answered from the request and this server's state. Users are found or created by
 * sns and openid; one-key phone tokens ("okl_" and the number) sign in the user of that phone.
 * Settings: "loginpagevideo", the login page's video URL; "room_recomm", the id of a room to
 * recommend at sign-in. Bad input is answered with a non-zero "err" and its "err_msg".
 */
public class AppServer {
    public final Properties settings = new Properties();
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private HttpServer mServer;

    /** Starts on a free port and returns the base URL, the value for the app's "api.host" setting. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err", 0);
        int status = 200;
        switch (exchange.getRequestURI().getPath()) {
            case "/v1/config/loginpagevideo":
                JsonObject video = new JsonObject();
                video.addProperty("video_url", settings.getProperty("loginpagevideo", ""));
                answer.add("loginpagevideo", video);
                break;
            case "/v1/config":
                answer.add("config", new Gson().toJsonTree(settings));
                break;
            case "/v1/user/signin":
                signIn(params.get("sns"), params.get("openid"), params.get("token"), answer);
                break;
            case "/v1/user/phone/fast/signin":
                String phoneToken = params.get("phone_token");
                boolean valid = phoneToken != null && phoneToken.startsWith("okl_");
                signIn("phone", valid ? phoneToken.substring(4) : null, phoneToken, answer);
                break;
            default:
                status = 404;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void signIn(String sns, String openid, String token, JsonObject answer) {
        if (openid == null || openid.isEmpty() || token == null || token.isEmpty()) {
            answer.addProperty("err", 1001);
            answer.addProperty("err_msg", "openid and token are required");
            return;
        }
        JsonObject user = mUsers.get(sns + ":" + openid);
        boolean isNew = user == null;
        if (isNew) {
            long id = 10001 + mUsers.size();
            user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("bound_ph", "phone".equals(sns) ? 1 : 0);
            user.addProperty("isYoungBoys", 0);
            mUsers.put(sns + ":" + openid, user);
        }
        String newToken = UUID.randomUUID().toString();
        answer.addProperty("token", newToken);
        answer.add("user", user);
        answer.addProperty("isnew", isNew);
        answer.addProperty("user_sig", Integer.toHexString((user.get("id") + newToken).hashCode()));
        answer.addProperty("isrcmdfollow", isNew);
        String room = settings.getProperty("room_recomm");
        if (room != null) {
            JsonObject roomRecomm = new JsonObject();
            roomRecomm.addProperty("id", Long.parseLong(room));
            answer.add("room_recomm", roomRecomm);
        }
    }
}
