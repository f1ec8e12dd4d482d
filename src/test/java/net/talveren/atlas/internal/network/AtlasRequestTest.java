/*
 * Robolectric tests for AtlasRequest against a local com.sun HttpServer. Each test sets the reply
 * status and body, then sends one request through a fresh Volley queue with access key "key" and
 * secret "secret". It waits with UCChannelTest.await, whose main-looper idling lets Volley deliver
 * the result. The server's handler records what arrived, so the tests check the method and URI,
 * the body, the auth headers and the listener's result string.
 */
package net.talveren.atlas.internal.network;

import static com.zalbefen.sdk.uc.UCChannelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.talveren.atlas.AtlasError;
import net.talveren.atlas.AtlasListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AtlasRequestTest {
    private HttpServer server;
    /**
     * The server thread appends under the list's own lock, one entry per request, so its size
     * counts the attempts that arrived.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * volatile because the server's handler thread writes these and the test thread reads them
     * after await.
     */
    private volatile Headers headers;
    private volatile String body;
    private volatile int status;
    private volatile String reply;
    /**
     * Each entry is either success or "<code> <message>", written when Volley delivers on the main
     * looper that await idles.
     */
    private final List<String> results = new ArrayList<>();
    private final AtlasListener<Object> listener = new AtlasListener<Object>() {
        @Override
        public void onSuccess(Object result) {
            results.add("success");
        }

        @Override
        public void onError(int code, String message) {
            results.add(code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which send reads back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Each test sets status and reply before send; the handler replies with whatever they
            // hold.
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void send(int method, JSONObject params) throws Exception {
        // The URL has no query; for GET, AtlasRequest adds the params itself, as the first test
        // shows.
        AtlasRequest<Object> request = new AtlasRequest<>(method, "http://localhost:" + server.getAddress().getPort() + "/v1/items", params, listener);
        request.setAtlasHeaders("key", "secret");
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        queue.add(request);
        await(() -> !results.isEmpty());
        // Stopping the queue ends its dispatcher threads before the next test builds a new one.
        queue.stop();
    }

    private String expectedSignature(String method, String file) throws Exception {
        // The signed text is method, path with query, nonce header, date header and body, joined
        // by newlines; for the POST test that is POST, /v1/items, the nonce, the date and
        // {"q":"a"}.
        String base = method + "\n" + file + "\n" + headers.getFirst("X-Auth-Nonce") + "\n" + headers.getFirst("X-Auth-Date") + "\n" + body;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The basic encoder adds no line breaks, the same as Security's NO_WRAP output.
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void getPutsParamsInSignedQuery() throws Exception {
        status = 200;
        reply = "{\"items\":[]}";
        // 0 is Volley's Method.GET.
        send(0, new JSONObject().put("q", "a b").put("empty", ""));

        // The space is sent as %20, and the param with an empty value does not appear in the URI.
        assertEquals("[GET /v1/items?q=a%20b]", requests.toString());
        assertEquals("", body);
        assertEquals("a2V5", headers.getFirst("X-Auth-Access-Key"));
        assertNotNull(headers.getFirst("User-Agent"));
        // For GET the signed path includes the query, and the signed body is empty.
        assertEquals(expectedSignature("GET", "/v1/items?q=a%20b"), headers.getFirst("X-Auth-Signature"));
        assertEquals("[success]", results.toString());
    }

    @Test
    public void postSignsBodyAndErrorObjectReachesOnError() throws Exception {
        status = 200;
        reply = "{\"error\":{\"code\":42,\"message\":\"quota\"}}";
        // 1 is Method.POST, so the params travel as the JSON body and not in the query.
        send(1, new JSONObject().put("q", "a"));

        assertEquals("[POST /v1/items]", requests.toString());
        assertEquals("{\"q\":\"a\"}", body);
        assertEquals(expectedSignature("POST", "/v1/items"), headers.getFirst("X-Auth-Signature"));
        // A 200 reply that holds an error object still reaches onError, with that object's code
        // and message.
        assertEquals("[42 quota]", results.toString());
    }

    @Test
    public void clientErrorIsNotRetried() throws Exception {
        status = 401;
        reply = "{\"error\":{\"code\":401,\"message\":\"bad key\"}}";
        send(0, null);

        // One recorded request shows that the 401 was sent only once.
        assertEquals(1, requests.size());
        // onError receives 401 together with the error object's message, not the raw body.
        assertEquals("[401 bad key]", results.toString());
    }

    @Test
    public void noReplyGivesTheNetworkErrorCode() {
        // A VolleyError without a networkResponse means no reply came, so the code is
        // NETWORK_ERROR, -1.
        assertEquals(AtlasError.NETWORK_ERROR, AtlasError.newServerError(new VolleyError()).code);
    }
}
