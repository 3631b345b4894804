package cn.zenrevik.unkeep.mod.userinfo.vip;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The VIP info service (/vehicle/vipinfo) on 127.0.0.1, put in place of the VIP host the way a
 * tester does: the "test_host" setting names it, https off, and the HttpURLConnection session
 * (KEY_APP_USE_OK_TEST off; the OkHttp one needs the hidden native request tags).
 */
public final class LocalVipService implements AutoCloseable {
    private final HttpServer server;
    /** The query of each request, e.g. "uid=42&sid=s". */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    /** The JSON answered. */
    public volatile String answer = "{\"data\":[]}";

    public LocalVipService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vehicle/vipinfo", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        ConfMgr.putBoolean("serverconfig", "KEY_APP_USE_OK_TEST", false, false);
        ConfMgr.putBoolean("serverconfig", "key_use_https", false, false);
        ConfMgr.putString("appconfig", "test_host",
                "{\"car-vip.musicapp.example\":\"127.0.0.1:" + server.getAddress().getPort() + "\"}", false);
        rereadTestHosts();
    }

    /** A VIP right of the category, ending an hour from now. */
    public static String right(String category) {
        long now = System.currentTimeMillis();
        return "{\"vipType\":\"vip\",\"category\":\"" + category + "\",\"currentTime\":" + now
                + ",\"endTime\":" + (now + 3600_000L) + "}";
    }

    /** KuwoHost reads "test_host" once per process; make it read the new one. */
    public static void rereadTestHosts() {
        try {
            Field loaded = KuwoHost.class.getDeclaredField("testHostLoaded");
            loaded.setAccessible(true);
            loaded.setBoolean(null, false);
            Field map = KuwoHost.class.getDeclaredField("testHostMap");
            map.setAccessible(true);
            map.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        ConfMgr.putString("appconfig", "test_host", "", false);
        ConfMgr.putBoolean("serverconfig", "key_use_https", true, false);
        ConfMgr.putBoolean("serverconfig", "KEY_APP_USE_OK_TEST", true, false);
        rereadTestHosts();
    }
}
