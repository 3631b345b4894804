package cn.zenrevik.unkeep.vip.charge;

import static app.navigation.PageHost.network;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.unkeep.mod.userinfo.vip.LocalVipService;

/**
 * The charge service (music.pay) and the WBD services (the limit-free configuration and quota) on
 * 127.0.0.1, put in place of their hosts the way a tester does: the "test_host" setting, https
 * off, the HttpURLConnection session; the network is up while it runs.
 */
public final class LocalPayService implements AutoCloseable {
    private final HttpServer server;
    /** The path and query of each request, e.g. "/music.pay?uid=0&...". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The answer of each path; a path with none answers 404. */
    public final Map<String, byte[]> answers = new ConcurrentHashMap<>();

    public LocalPayService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
            byte[] out = answers.get(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) {
                ex.getResponseBody().write(out);
            }
            ex.close();
        });
        server.start();
        String at = "127.0.0.1:" + server.getAddress().getPort();
        ConfMgr.putBoolean("serverconfig", "KEY_APP_USE_OK_TEST", false, false);
        ConfMgr.putBoolean("serverconfig", "key_use_https", false, false);
        ConfMgr.putString("appconfig", "test_host", "{\"musicpay.musicapp.example\":\"" + at
                + "\",\"wbd.musicapp.example\":\"" + at + "\"}", false);
        LocalVipService.rereadTestHosts();
        network(true);
    }

    @Override
    public void close() {
        network(false);
        server.stop(0);
        ConfMgr.putString("appconfig", "test_host", "", false);
        ConfMgr.putBoolean("serverconfig", "key_use_https", true, false);
        ConfMgr.putBoolean("serverconfig", "KEY_APP_USE_OK_TEST", true, false);
        LocalVipService.rereadTestHosts();
    }
}
