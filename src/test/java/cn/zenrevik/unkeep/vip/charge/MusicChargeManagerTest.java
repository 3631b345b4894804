package cn.zenrevik.unkeep.vip.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ServiceLocator;
import chargecheck.CheckListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import listener.MusicChangeListener;

/**
 * The check before the next paid song is prefetched: the program asks the charge service (on
 * 127.0.0.1) and lets the song through only as its answer allows; a pass on the user's VIP is no
 * purchase. (The check before play first asks the strong-login rules, whose set-up reaches hidden
 * native code.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class MusicChargeManagerTest {
    private LocalPayService service;
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final CheckListener listener = new CheckListener() {
        @Override
        public void onCheckPassed() {
            heard.add("passed");
        }

        @Override
        public void onCheckRefused(PlayDelegate.ErrorCode code) {
            heard.add("refused " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The head unit is in China, where the songs have their copyright.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkCountryIso("cn");
        service = new LocalPayService();
    }

    @After
    public void tearDown() {
        service.close();
    }

    /** Runs the main thread's queue until the check is answered; other jobs stop at hidden code. */
    private void checkBeforePrefetch(Music song) throws InterruptedException {
        MusicChargeManager.checkMusicBeforePrefetch(Collections.singletonList(song), 0, listener);
        long end = System.currentTimeMillis() + 10_000;
        while (heard.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer to the play check");
            }
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (LinkageError hiddenNativeCode) {
                // another job of the app, not this test's
            }
            Thread.sleep(20);
        }
    }

    /** The charge service answers chargeType and qualityType for song rid, at every quality. */
    private void answer(long rid, String chargeType, int qualityType) throws Exception {
        JSONObject listen = new JSONObject();
        for (DownloadProxy.Quality quality : DownloadProxy.Quality.values()) {
            listen.put(quality.name(), new JSONObject().put("chargeType", chargeType).put("qualityType", qualityType));
        }
        service.answers.put("/music.pay", new JSONObject().put("code", 200).put("data", new JSONArray()
                .put(new JSONObject().put("rid", rid).put("listen", listen))).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Music vipSong(long rid) {
        Music song = new Music();
        song.rid = rid;
        song.name = "vip " + rid;
        song.setPay(Music.PAY_VIP);
        return song;
    }

    @Test
    public void aSongThatPlaysOnTheUsersVipIsChargedButNotBought() throws Exception {
        answer(501, "VIP_BUY", 0);
        Music song = vipSong(501);

        checkBeforePrefetch(song);

        assertEquals(List.of("passed"), heard);
        String request = service.requests.get(0);
        assertTrue(request, request.contains("action=play") && request.endsWith("rids=501"));
        assertFalse(song.needsAuth());
        assertFalse(song.hasBought());
    }

    /**
     * Job: a VIP song refused to a user not logged in is asked about again, and refused again,
     * when it is tapped again in the now-playing list.
     */
    @Test
    public void aRefusedSongTappedAgainInTheListIsCheckedAndRefusedAgain() throws Exception {
        ConfMgr.putBoolean("stronglogin", "sl_conf_report_activate", true, false);
        answer(9002, "VIP", 1);
        Music song = vipSong(9002);
        song.setMinfo("level:h,bitrate:128,format:aac,size:4000");
        MusicChangeListener errors = new MusicChangeListener() {
            @Override
            public void onError(PlayDelegate.ErrorCode code) {
                listener.onCheckRefused(code);
            }
        };
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, errors);
        // the app's start: its lists are in
        ProcessRestart.await(() -> ServiceLocator.getSeldaTia().getListByName("list.temporary") != null);

        PlayController.getInstance().replaceAndPlay(Collections.singletonList(song), 0);
        ProcessRestart.await(() -> heard.size() == 1);
        Thread.sleep(250);
        // the row tap of the now-playing list
        PlayController.getInstance().playSingleMusic(ServiceLocator.getPlayer().getNowPlayList().getMusic(0));
        ProcessRestart.await(() -> heard.size() == 2);
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, errors);

        assertEquals(List.of("refused NEED_VIP", "refused NEED_VIP"), heard);
        assertEquals(2, service.requests.size());
    }

    @Test
    public void withoutAChargeAnswerAPaidSongDoesNotPlay() throws Exception {
        Music song = vipSong(502);

        checkBeforePrefetch(song);

        assertEquals(List.of("refused NETWORK_ERROR_CHARGE"), heard);
        assertTrue(song.needsAuth());
        assertFalse(song.hasBought());
    }
}
