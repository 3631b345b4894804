package cn.zenrevik.base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.http.ok.OkHttpSession;

/**
 * Sync requests through HttpClient on the HttpURLConnection session (the backend HttpClient(true)
 * forces; the OkHttp one needs the hidden native request tags), against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    private final AtomicReference<String> seenMethod = new AtomicReference<>();
    private final AtomicReference<String> seenBody = new AtomicReference<>();
    private final AtomicReference<String> seenHeader = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            seenMethod.set(ex.getRequestMethod());
            seenHeader.set(ex.getRequestHeaders().getFirst("X-Car"));
            seenBody.set(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            byte[] out = ("got " + ex.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.createContext("/missing", ex -> {
            byte[] out = "no such song".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void syncGetAndPostReachTheServerAndReturnItsAnswer() {
        HttpClient client = new HttpClient(true);
        client.setHeader("X-Car", "kw");

        HttpResult get = client.syncGet(base + "/echo");
        assertTrue(get.isOk());
        assertEquals(200, get.code);
        assertEquals("got GET", get.dataToUtf8String());
        assertEquals("kw", seenHeader.get());

        HttpResult post = client.syncPost(base + "/echo", "a=1&b=2".getBytes(StandardCharsets.UTF_8));
        assertTrue(post.isOk());
        assertEquals("POST", seenMethod.get());
        assertEquals("a=1&b=2", seenBody.get());
        assertEquals("got POST", post.dataToUtf8String());

        assertArrayEquals("got GET".getBytes(StandardCharsets.UTF_8), client.syncGetBytes(base + "/echo"));
    }

    @Test
    public void failedRequestsAreReportedNotThrown() throws Exception {
        HttpClient client = new HttpClient(true);

        // An HTTP error keeps the server's code, reads as failed and gives no text or bytes.
        HttpResult missing = client.syncGet(base + "/missing");
        assertFalse(missing.isOk());
        assertEquals(404, missing.code);
        assertEquals(404, missing.serverResponseCode);
        assertNull(missing.dataToUtf8String());
        assertNull(client.syncGetBytes(base + "/missing"));

        // No server at all: code 1002 with the exception's name.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        HttpResult refused = client.syncGet("http://127.0.0.1:" + closedPort + "/echo");
        assertFalse(refused.isOk());
        assertEquals(1002, refused.code);
        assertTrue(refused.exception, refused.exception.startsWith("java."));

        // The OkHttp session refuses a url it cannot parse before any request is made.
        HttpResult illegal = new OkHttpSession().get("not a url");
        assertFalse(illegal.isOk());
        assertEquals(1001, illegal.code);
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) >= 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
