package cn.zenrevik.base.http.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;

/**
 * The request step of a plain HttpRunnable (no getPostData of its own) against a server on
 * 127.0.0.1, over the HttpURLConnection session.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRunnableTest {
    private HttpServer server;
    private String url;
    private final AtomicReference<String> seen = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/post", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) >= 0; ) {
                body.write(buf, 0, n);
            }
            seen.set(ex.getRequestMethod() + " " + body.toString("UTF-8"));
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/post";
        ConfMgr.putBoolean("serverconfig", "KEY_APP_USE_OK_TEST", false, false);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsTheDataGivenToSetPostData() {
        HttpRunnable<String> runnable = new HttpRunnable<String>() {
            @Override
            protected void onResponse(ApiResult<String> apiResult) {
            }

            @Override
            protected String getUrl() {
                return url;
            }

            @Override
            protected ApiResult<String> parseResponse(byte[] data) {
                return null;
            }

            @Override
            protected int getTimeout() {
                return 0;
            }
        };
        runnable.setUsePost(true);
        runnable.setPostData("{\"pid\":7}".getBytes(StandardCharsets.UTF_8));

        HttpResult result = runnable.doRequest(url);

        assertTrue(result.isOk());
        assertEquals("POST {\"pid\":7}", seen.get());
    }
}
