package cn.zenrevik.base.http.ok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The proxy choice OkHttpSession's client makes (its proxySelector is a ProxyBlacklist): the
 * system's HTTP proxy until a proxy refused a request, then direct; a host whose connection
 * through the proxy failed goes on the blacklist. Proxy and server are on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyBlacklistTest {
    private HttpServer origin;
    private HttpServer proxy;
    private OkHttpClient client;

    @Before
    public void setUp() throws IOException {
        origin = answering("direct");
        proxy = answering("via proxy");
        client = new OkHttpClient.Builder().proxySelector(new ProxyBlacklist()).build();
        ProxyBlacklist.record(false);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        ProxyBlacklist.record(false);
        origin.stop(0);
        proxy.stop(0);
    }

    private static HttpServer answering(String text) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        s.start();
        return s;
    }

    private static void useSystemProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private String fetch(String url) throws IOException {
        // Each request on a new connection, so the proxy choice is made again.
        client.connectionPool().evictAll();
        try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void requestsGoThroughTheSystemProxyUntilAProxyRefusedThenDirect() throws IOException {
        String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/song";
        assertEquals("direct", fetch(url));

        useSystemProxy(proxy.getAddress().getPort());
        assertEquals("via proxy", fetch(url));

        ProxyBlacklist.record(true);
        assertEquals("direct", fetch(url));
    }

    @Test
    public void aHostWhoseRequestThroughTheProxyFailedIsBlacklisted() throws Exception {
        // A proxy that takes the connection and hangs up without an answer.
        try (ServerSocket hangUp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        hangUp.accept().close();
                    } catch (IOException closed) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            useSystemProxy(hangUp.getLocalPort());
            assertFalse(ProxyBlacklist.isBlacklisted("songs.blacklist.test"));
            try {
                fetch("http://songs.blacklist.test/a.mp3");
                fail("the proxy gave no answer");
            } catch (IOException expected) {
                // the proxy hung up
            }
        }
        assertTrue(ProxyBlacklist.isBlacklisted("songs.blacklist.test"));
        assertFalse(ProxyBlacklist.isBlacklisted("other.blacklist.test"));
        assertFalse(ProxyBlacklist.isBlacklisted(null));
    }
}
