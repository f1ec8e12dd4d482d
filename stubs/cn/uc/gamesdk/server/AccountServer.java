// Stand-in for the account server that verifies a UC session id: answers the POST that UCSDK
// builds with an account made from the sid, or an error state when the request has no sid.
package cn.uc.gamesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer {
    private final HttpServer server;
    private volatile JSONObject lastRequest;

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public JSONObject lastRequest() {
        return lastRequest;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            lastRequest = request;
            reply.put("id", request.opt("id"));
            JSONObject data = request.optJSONObject("data");
            String sid = data == null ? "" : data.optString("sid");
            // Any non-empty sid is accepted without being checked against a session, unlike the
            // real account server, which verifies it.
            if (sid.isEmpty()) {
                reply.put("state", new JSONObject().put("code", 10).put("msg", "no sid"));
            } else {
                reply.put("state", new JSONObject().put("code", 1).put("msg", "ok"));
                reply.put("data", new JSONObject().put("accountId", "acc-" + sid).put("nickName", "player-" + sid));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
