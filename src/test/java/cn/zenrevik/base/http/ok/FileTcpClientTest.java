package cn.zenrevik.base.http.ok;

import static app.navigation.PageHost.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.config.ConfMgr;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The OkHttp side of the file TCP proxy: FileTcpClient asks the proxy (on port 80 of a loopback
 * address) and HeaderInterceptor.create turns its reply into the response the call gets.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTcpClientTest {
    private TcpProxyFake proxy;
    private final Request request = new Request.Builder().url("http://res.example/song.mp3").build();

    @Before
    public void setUp() throws IOException {
        proxy = new TcpProxyFake();
        ConfMgr.putString("serverconfig", "file_tcp_proxy", proxy.host(), false);
        network(true);
    }

    @After
    public void tearDown() throws IOException {
        proxy.close();
        network(false);
    }

    @Test
    public void proxyReplyBecomesA200ResponseWhoseBodyEndsAtTheAnnouncedLength() throws Exception {
        // The proxy sends one byte more than announced; the body stops after the 5.
        proxy.reply = "ok5\nhello!".getBytes(StandardCharsets.UTF_8);
        HttpResponse tcp = new FileTcpClient().fetch("http://res.example/song.mp3");
        assertTrue(tcp.describe(), tcp.isSuccess());
        assertEquals(5, tcp.getContentLength());
        assertEquals(proxy.host(), tcp.getServerIp());
        assertEquals("proG", proxy.lines.get(0));
        assertEquals("http://res.example/song.mp3", proxy.lines.get(3));

        try (Response response = HeaderInterceptor.create(request, tcp, tcp.getMessage())) {
            assertEquals(200, response.code());
            assertTrue(response.isSuccessful());
            assertEquals("hello", response.body().string());
        } finally {
            tcp.close();
        }
    }

    @Test
    public void proxyFailuresCarryTheirOwnCodesIntoAFailedResponse() throws Exception {
        // Not "ok": 1114, the message holding both lines the proxy sent.
        proxy.reply = "fail\nno file\n".getBytes(StandardCharsets.UTF_8);
        HttpResponse refused = new FileTcpClient().fetch("http://res.example/a");
        assertFalse(refused.isSuccess());
        assertEquals(1114, refused.getCode());
        assertTrue(refused.getMessage(), refused.getMessage().endsWith("failno file"));
        try (Response response = HeaderInterceptor.create(request, refused, "direct")) {
            assertEquals(1114, response.code());
            assertFalse(response.isSuccessful());
            assertEquals("", response.body().string());
        }

        // A bare "ok", a size that is no number, a size of 0.
        proxy.reply = "ok\n".getBytes(StandardCharsets.UTF_8);
        assertEquals(1115, new FileTcpClient().fetch("http://res.example/a").getCode());
        proxy.reply = "okabc\n".getBytes(StandardCharsets.UTF_8);
        assertEquals(1116, new FileTcpClient().fetch("http://res.example/a").getCode());
        proxy.reply = "ok0\n".getBytes(StandardCharsets.UTF_8);
        assertEquals(1117, new FileTcpClient().fetch("http://res.example/a").getCode());
        assertEquals(1001, new FileTcpClient().fetch("").getCode());

        // No reply at all: the made-up code 1010, with the reason as message.
        try (Response none = HeaderInterceptor.create(request, null, "timeout")) {
            assertEquals(1010, none.code());
            assertEquals("timeout", none.message());
        }

        // No network: the proxy is not asked.
        int asked = proxy.lines.size();
        network(false);
        assertEquals(1012, new FileTcpClient().fetch("http://res.example/a").getCode());
        assertEquals(asked, proxy.lines.size());
    }

    /**
     * The line-based TCP proxy on port 80 (the port the clients use) of a loopback address: reads
     * the four request lines and answers with the scripted reply, then closes.
     */
    public static final class TcpProxyFake implements AutoCloseable {
        final ServerSocket socket;
        public final List<String> lines = new CopyOnWriteArrayList<>();
        public volatile byte[] reply = new byte[0];

        public TcpProxyFake() throws IOException {
            ServerSocket bound = null;
            for (int i = 1; bound == null; i++) {
                try {
                    bound = new ServerSocket(80, 5, InetAddress.getByName("127.0.0." + i));
                } catch (BindException busy) {
                    if (i == 9) {
                        throw busy;
                    }
                }
            }
            socket = bound;
            Thread t = new Thread(() -> {
                while (!socket.isClosed()) {
                    try (Socket s = socket.accept()) {
                        InputStream in = s.getInputStream();
                        for (int n = 0; n < 4; n++) {
                            lines.add(readLine(in));
                        }
                        s.getOutputStream().write(reply);
                        s.getOutputStream().flush();
                    } catch (IOException closed) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }

        public String host() {
            return socket.getInetAddress().getHostAddress();
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0 && c != '\n') {
                sb.append((char) c);
            }
            return sb.toString();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
