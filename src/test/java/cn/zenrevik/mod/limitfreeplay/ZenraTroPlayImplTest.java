package cn.zenrevik.mod.limitfreeplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;
import cn.zenrevik.unkeep.vip.charge.LocalPayService;

/**
 * Limit-free play: the program fetches the positions' configuration and the user's free quota
 * (encrypted answers of the WBD services on 127.0.0.1) and grants free plays of the songs the
 * server marked, while the quota lasts; without answers it grants none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class ZenraTroPlayImplTest {
    private static final String KEY = "alias-key-for-test";
    private LocalPayService service;
    private String savedKey;

    @Before
    public void setUp() throws Exception {
        savedKey = HttpPathUtil.getRootDir();
        HttpPathUtil.setRootDir(KEY);
        service = new LocalPayService();
    }

    @After
    public void tearDown() {
        service.close();
        HttpPathUtil.setRootDir(savedKey);
    }

    private void answer(String path, String data) throws Exception {
        String json = "{\"code\":200,\"curTime\":1700000000000,\"data\":" + data + "}";
        service.answers.put(path, URLEncoder.encode(CryptUtils.encrypt(json, KEY), "UTF-8").getBytes(StandardCharsets.UTF_8));
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    private static Music markedSong() {
        Music song = new Music();
        song.rid = 77;
        song.limitedExemption = true;
        song.token = "t-77";
        return song;
    }

    @Test
    public void theFetchedConfigAndQuotaGrantFreePlaysOfTheSongsTheServerMarked() throws Exception {
        answer("/api/bd/startup/config/limitedExemption", "{\"free\":[{\"id\":1,\"position\":\"gxh_mc\",\"freeNum\":3,"
                + "\"promptStatus\":1,\"promptTitle\":\"限免\",\"icon\":\"限免\"}]}");
        answer("/api/bd/freeLimit/info", "{\"id\":1,\"freeType\":0,\"freeNum\":3,\"useNum\":1,\"freeTime\":600000}");

        ZenraTroPlay.reset();
        await("the limit-free answers", ZenraTroPlay::isEnabled);

        assertEquals(2, ZenraTroPlay.getFreeCount("gxh_mc"));
        assertEquals("限免", ZenraTroPlay.getConfig("gxh_mc").getIcon());
        assertTrue(ZenraTroPlay.isZenraTroMusic(markedSong()));
        Music unmarked = markedSong();
        unmarked.limitedExemption = false;
        assertFalse(ZenraTroPlay.isZenraTroMusic(unmarked));
        assertFalse(ZenraTroPlay.isFreePlayActive());
    }

    @Test
    public void withoutAnswersNoFreePlayIsGranted() throws Exception {
        ZenraTroPlay.reset();
        await("both requests", () -> service.requests.size() == 2);

        await("no free play", () -> !ZenraTroPlay.isEnabled());
        assertEquals(0, ZenraTroPlay.getFreeCount("gxh_mc"));
        assertFalse(ZenraTroPlay.isZenraTroMusic(markedSong()));
    }
}
