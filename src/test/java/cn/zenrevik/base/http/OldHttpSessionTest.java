package cn.zenrevik.base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.http.ok.FileTcpClientTest.TcpProxyFake;
import cn.zenrevik.base.http.ok.ProxyType;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The HttpURLConnection session's async requests against a server on 127.0.0.1: a download into
 * a file that resumes with a Range request, the listener calls it makes, and its failures.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHttpSessionTest {
    private static final byte[] SONG = "0123456789abcdefghij".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final AtomicReference<String> seenRange = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            seenRange.set(range);
            byte[] out = SONG;
            int code = 200;
            if (range != null) {
                int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
                out = Arrays.copyOfRange(SONG, from, SONG.length);
                code = 206;
            }
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.createContext("/broken", ex -> {
            ex.sendResponseHeaders(500, -1);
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
    public void asyncDownloadWritesTheFileAndReportsStartChunksAndFinish() throws Exception {
        File target = new File(tmp.getRoot(), "song.mp3");
        Recorder rec = new Recorder();
        new OldHttpSession().asyncRequest(base + "/song", 0, target.getPath(), rec);
        rec.await();

        assertNull(seenRange.get());
        assertEquals("finished", rec.end);
        assertEquals(SONG.length, rec.total);
        assertEquals(SONG.length, rec.lastOffset);
        assertTrue(rec.finished.isOk());
        assertArrayEquals(SONG, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void resumeAsksForTheRestOnlyWhenTheFileHoldsTheBytesAlready() throws Exception {
        // 8 bytes on disk: ask from byte 8, count them into the total, keep them in the file.
        File part = new File(tmp.getRoot(), "part.mp3");
        Files.write(part.toPath(), Arrays.copyOf(SONG, 8));
        Recorder rec = new Recorder();
        new OldHttpSession().asyncRequest(base + "/song", 8, part.getPath(), rec);
        rec.await();
        assertEquals("bytes=8-", seenRange.get());
        assertEquals("finished", rec.end);
        assertEquals(SONG.length, rec.total);
        assertEquals(SONG.length, rec.lastOffset);
        assertArrayEquals(SONG, Files.readAllBytes(part.toPath()));

        // The file is shorter than the caller thinks: fetched again from the start.
        File shorter = new File(tmp.getRoot(), "shorter.mp3");
        Files.write(shorter.toPath(), Arrays.copyOf(SONG, 3));
        seenRange.set("unset");
        Recorder again = new Recorder();
        new OldHttpSession().asyncRequest(base + "/song", 8, shorter.getPath(), again);
        again.await();
        assertNull(seenRange.get());
        assertEquals("finished", again.end);
        assertArrayEquals(SONG, Files.readAllBytes(shorter.toPath()));

        // A server that ignores the Range sends the whole file (200): it is written from the start.
        server.createContext("/norange", ex -> {
            ex.sendResponseHeaders(200, SONG.length);
            ex.getResponseBody().write(SONG);
            ex.close();
        });
        Recorder whole = new Recorder();
        new OldHttpSession().asyncRequest(base + "/norange", 8, part.getPath(), whole);
        whole.await();
        assertEquals("finished", whole.end);
        assertEquals(SONG.length, whole.total);
        assertArrayEquals(SONG, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void asyncFailuresReachTheFailedCallbackAndBodiesGoToMemoryWithoutAPath() throws Exception {
        Recorder broken = new Recorder();
        new OldHttpSession().asyncGet(base + "/broken", broken);
        broken.await();
        assertEquals("failed", broken.end);
        assertEquals(500, broken.failed.code);
        assertFalse(broken.failed.isOk());

        Recorder memory = new Recorder();
        new OldHttpSession().asyncGet(base + "/song", memory);
        memory.await();
        assertEquals("finished", memory.end);
        assertArrayEquals(SONG, memory.finished.data);
    }

    @Test
    public void getTriesTheFileTcpProxyFirstAndGoesDirectWhenItFails() throws Exception {
        try (TcpProxyFake proxy = new TcpProxyFake()) {
            ConfMgr.putString("serverconfig", "file_tcp_proxy", proxy.host(), false);
            OldHttpSession session = new OldHttpSession();
            session.setFileTcpProxy(true, "http://res.example/song.mp3");

            // "ok<size>" then the body: the body comes from the proxy, for the url it was given.
            proxy.reply = "ok5\nhello".getBytes(StandardCharsets.UTF_8);
            HttpResult viaProxy = session.get(base + "/song");
            assertTrue(viaProxy.isOk());
            assertEquals("hello", viaProxy.dataToUtf8String());
            assertEquals(ProxyType.FILE_TCP_PROXY.name(), viaProxy.proxyType);
            assertEquals("proG", proxy.lines.get(0));
            assertEquals("http://res.example/song.mp3", proxy.lines.get(3));

            // Anything but "ok...": the same get goes to the server directly.
            proxy.reply = "fail\nno such file\n".getBytes(StandardCharsets.UTF_8);
            HttpResult direct = session.get(base + "/song");
            assertTrue(direct.isOk());
            assertArrayEquals(SONG, direct.data);

            // A bare "ok" (no size) and a body shorter than announced are failures of the proxy.
            proxy.reply = "ok\n".getBytes(StandardCharsets.UTF_8);
            assertEquals(-606, FileTcpProxy.getInstance().fetch("http://res.example/a", session).code);
            proxy.reply = "ok9\nhello".getBytes(StandardCharsets.UTF_8);
            HttpResult shortBody = FileTcpProxy.getInstance().fetch("http://res.example/a", session);
            assertFalse(shortBody.isOk());
            assertEquals(-611, shortBody.code);
        }
    }

    /** Records what the session reports; its start, chunk, finish and fail calls as the session names them. */
    static class Recorder implements HttpListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String end;
        volatile int total = -2;
        volatile int lastOffset;
        volatile HttpResult finished;
        volatile HttpResult failed;

        void await() throws InterruptedException {
            assertTrue("the session reported an end", done.await(10, TimeUnit.SECONDS));
        }

        @Override
        public void onStart(OkHttpRequest r) {
            end = "canceled";
            done.countDown();
        }

        @Override
        public void onSuccess(OkHttpRequest r, HttpResult result) {
            failed = result;
            end = "failed";
            done.countDown();
        }

        @Override
        public void onFailure(OkHttpRequest r, int code, HttpResult result) {
            total = code;
        }

        @Override
        public void onFinish(OkHttpRequest r, HttpResult result) {
        }

        @Override
        public void onComplete(OkHttpRequest r, HttpResult result) {
            finished = result;
            end = "finished";
            done.countDown();
        }

        @Override
        public void onProgress(OkHttpRequest r, long current, long total) {
        }

        @Override
        public void onDataChunk(OkHttpRequest r, int total, int offset, byte[] data, int length) {
            lastOffset = offset;
        }

        @Override
        public void onNetworkError(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
        }

        @Override
        public boolean shouldContinue() {
            return true;
        }
    }
}
