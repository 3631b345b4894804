package cn.zenrevik.unkeep.mod.userinfo.vip;

import static app.navigation.PageHost.network;
import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;
import listener.VipListener;
import multiprocess.MultiProcessSp;

/**
 * VIP state: the store (VipManagerHolder's VipManagerImpl) asks the VIP service (on 127.0.0.1)
 * for the current user's rights, keeps them per uid and restores them at the next start; a user
 * with no paid rights stays not VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class VipManagerImplTest {
    private LocalVipService service;
    private final List<String> events = new ArrayList<>();
    private final VipListener listener = new VipListener() {
        @Override
        public void onVipInfoLoaded(List<VipUserInfo> infos) {
            events.add("loaded " + infos.size());
        }

        @Override
        public void onVipExpired() {
            events.add("changed");
        }

        @Override
        public void onVipError(int code, String message) {
            events.add("error " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        service = new LocalVipService();
        network(true);
        MessageManager.getInstance().addTypedObserver(MessageType.preparedType, listener);
        idle();
    }

    @After
    public void tearDown() {
        MessageManager.getInstance().removeTypedObserver(MessageType.preparedType, listener);
        UserInfoServiceHolder.getInstance().onUserUpdated(new UserInfo());
        network(false);
        idle();
        service.close();
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            Thread.sleep(20);
        }
    }

    private static void logIn(int uid, String sid) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setSid(sid);
        user.setLoginStatus(UserInfo.LOGIN_STATUS_SUCCESS);
        UserInfoServiceHolder.getInstance().onUserUpdated(user);
        idle();
    }

    /** Refreshes as the program does after a payment, and waits for the answer to be applied. */
    private void refreshAndWait() throws InterruptedException {
        int before = events.size();
        UserInfoHelper.refreshUserInfo();
        await("the VIP answer", () -> events.subList(before, events.size()).stream()
                .anyMatch(e -> e.startsWith("loaded") || e.startsWith("error")));
    }

    @Test
    public void rightsOfTheLoggedInUserAreFetchedKeptAndRestoredAtTheNextStart() throws Exception {
        logIn(99, "s-99");
        service.answer = "{\"data\":[" + LocalVipService.right("VIP") + "," + LocalVipService.right("CARPLAY_VIP") + "]}";
        refreshAndWait();

        assertTrue(service.queries.toString(), service.queries.contains("uid=99&sid=s-99"));
        assertTrue(events.toString(), events.contains("loaded 2"));
        assertTrue(UserInfoHelper.isVip());
        assertTrue(UserInfoHelper.isCarVip());
        assertFalse(UserInfoHelper.isSuperVip());

        // The next start: a new store reads what was kept for this uid.
        VipManagerImpl restarted = new VipManagerImpl();
        assertFalse(restarted.isVip());
        restarted.syncVipInfo();
        idle();
        assertTrue(restarted.isVip());
        assertTrue(restarted.isLoggedIn());

        // Another user on the same device: the kept rights are not theirs and are wiped.
        logIn(100, "s-100");
        VipManagerImpl other = new VipManagerImpl();
        other.syncVipInfo();
        idle();
        assertFalse(other.isVip());
        assertFalse(MultiProcessSp.getBoolValue("vip", "key_is_vip", true));
        assertEquals("", MultiProcessSp.getStringValue("appconfig", "key_vip_cur_uid", "x"));
    }

    @Test
    public void aUserWithNoPaidRightsStaysNotVip() throws Exception {
        logIn(77, "s-77");
        long now = System.currentTimeMillis();
        // An empty answer, then one whose only right has ended.
        service.answer = "{\"data\":[]}";
        refreshAndWait();
        assertFalse(UserInfoHelper.isVip());
        service.answer = "{\"data\":{\"list\":[{\"vipType\":\"vip\",\"category\":\"VIP\",\"currentTime\":" + now
                + ",\"endTime\":" + (now - 1000) + "}]}}";
        refreshAndWait();
        assertFalse(UserInfoHelper.isVip());
        assertFalse(UserInfoHelper.isCarVip());

        VipManagerImpl restarted = new VipManagerImpl();
        restarted.syncVipInfo();
        idle();
        assertFalse(restarted.isVip());

        // No user at all: nothing is asked.
        UserInfoServiceHolder.getInstance().onUserUpdated(new UserInfo());
        idle();
        int asked = service.queries.size();
        UserInfoHelper.refreshUserInfo();
        idle();
        Thread.sleep(200);
        assertEquals(asked, service.queries.size());
    }

    @Test
    public void withoutLoginTheTemporaryPayAccountIsAskedForAndOfflineIsAnError() throws Exception {
        ConfMgr.putInt("", "temporary_pay_uid", 555, false);
        ConfMgr.putString("", "temporary_pay_sid", "t-555", false);
        TemporaryPayHelper.setTemporaryPaying(false);
        service.answer = "{\"data\":[" + LocalVipService.right("CARPLAY_VIP") + "]}";
        refreshAndWait();
        assertTrue(service.queries.toString(), service.queries.contains("vuid=555&vsid=t-555"));
        assertTrue(UserInfoHelper.isCarVip());
        assertTrue(TemporaryPayHelper.isTemporaryPaying());
        TemporaryPayHelper.setTemporaryPaying(false);

        network(false);
        idle();
        events.clear();
        UserInfoHelper.refreshUserInfo();
        idle();
        assertEquals("[error 2]", events.toString());
    }

    @Test
    public void observersHearOfAChangeOnlyWhenTheVipStateChanges() {
        long now = System.currentTimeMillis();
        VipUserInfo vip = new VipUserInfo();
        vip.vipType = "vip";
        vip.category = "VIP";
        vip.currentTime = now;
        vip.endTime = now + 60_000;
        VipManagerImpl store = new VipManagerImpl();

        events.clear();
        store.setVipUserInfos(Collections.singletonList(vip));
        idle();
        assertEquals("[changed]", events.toString());
        store.setVipUserInfos(new ArrayList<>(Collections.singletonList(vip)));
        idle();
        assertEquals("[changed]", events.toString());
        store.setVipUserInfos(null);
        idle();
        assertEquals("[changed, changed]", events.toString());
        assertFalse(store.isVip());
    }
}
