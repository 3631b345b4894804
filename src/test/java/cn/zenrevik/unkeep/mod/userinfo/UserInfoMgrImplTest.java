package cn.zenrevik.unkeep.mod.userinfo;

import static app.navigation.PageHost.network;
import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account.UserProfile;
import account.VipManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.LocalVipService;
import listener.ErrorListener;

/**
 * Login state in the user info service: a scan-code login (the JSON the QR page hands over, no
 * request) logs the user in and saves the account; the login interceptor and the checks on the
 * JSON refuse the rest and tell the observers why. (Account, mobile and token logins build their
 * request urls in hidden native code.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class UserInfoMgrImplTest {
    private final List<String> results = new ArrayList<>();
    private final ErrorListener observer = new ErrorListener() {
        @Override
        public void onRequestResult(boolean success, String message, int code) {
            results.add("logout " + success + " " + code);
        }

        @Override
        public void onFailed(boolean success, String message) {
            results.add("online " + success + " " + message);
        }

        @Override
        public void onResult(boolean success, String message, String data) {
            results.add("login " + success + " " + message + " " + data);
        }
    };

    private LocalVipService vipService;

    @Before
    public void setUp() throws Exception {
        // A login makes the VIP store ask the VIP service; that one is local.
        vipService = new LocalVipService();
        network(true);
        UserInfoServiceHolder.getInstance().onUserUpdated(new UserInfo());
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, observer);
        idle();
        results.clear();
    }

    @After
    public void tearDown() {
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, observer);
        UserInfoServiceHolder.getInstance().onUserUpdated(new UserInfo());
        network(false);
        idle();
        vipService.close();
    }

    private static JSONObject scanResult(String sid, int uid) throws Exception {
        return new JSONObject().put("ret", 0).put("sid", sid).put("msg", "ok")
                .put("userInfo", new JSONObject().put("uid", uid).put("name", "driver").put("nickName", "Dr"));
    }

    private String lastLogin() {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).startsWith("login ")) {
                return results.get(i);
            }
        }
        return "";
    }

    @Test
    public void scanCodeLoginLogsTheUserInAndSavesTheAccount() throws Exception {
        assertFalse(UserInfoHelper.isLogin());

        UserInfoServiceHolder.getInstance().onJsonReceived(scanResult("s-777", 4242));
        idle();

        UserInfoMgrImpl service = UserInfoServiceHolder.getInstance();
        assertTrue(UserInfoHelper.isLogin());
        assertEquals(4242, service.getUserInfo().getUid());
        assertEquals(4242, service.getUserStatus());
        assertEquals(1, service.getLoginType());
        assertEquals(UserInfo.LOGIN_TYPE_CODE, service.getUserInfo().getLoginType());
        // (The success message reaches no observer here: an earlier observer of the app, the
        // consumption query, stops the round at hidden native code.)

        // The session is kept where the program reads it (the VIP fetch, logout, the charge profile).
        assertEquals("s-777", service.getUserInfo().getSid());
        UserProfile profile = VipManager.getUserProfile();
        assertEquals("4242", profile.getUid());
        assertEquals("s-777", profile.getSessionId());

        // The account the next start restores, as a cached login.
        UserInfo saved = UserInfoDataRWHelper.getLastLocalUserInfo();
        assertEquals(4242, saved.getUid());
        assertEquals("s-777", saved.getSid());
        assertEquals("Dr", saved.getNickname());
        service.onUserUpdated(saved);
        idle();
        assertEquals(4242, service.getUserStatus());
        assertEquals("s-777", VipManager.getUserProfile().getSessionId());
    }

    @Test
    public void loginsAreRefusedWhenLoggedInOfflineOrWithoutSession() throws Exception {
        // No sid in the answer: a server error, nobody logged in, nothing saved.
        UserInfoServiceHolder.getInstance().onJsonReceived(scanResult("", 5151));
        idle();
        assertFalse(UserInfoHelper.isLogin());
        assertTrue(lastLogin(), lastLogin().startsWith("login false") && lastLogin().contains("5"));
        assertTrue(UserInfoDataRWHelper.getLastLocalUserInfo().getUid() != 5151);

        // Offline: refused before anything is read.
        network(false);
        UserInfoServiceHolder.getInstance().onJsonReceived(scanResult("s-1", 6161));
        idle();
        assertFalse(UserInfoHelper.isLogin());
        assertTrue(lastLogin(), lastLogin().startsWith("login false") && lastLogin().contains("网络请求失败"));

        // Already logged in: a second login is refused and the first user stays.
        network(true);
        UserInfoServiceHolder.getInstance().onJsonReceived(scanResult("s-1", 7171));
        idle();
        assertEquals(7171, UserInfoServiceHolder.getInstance().getUserStatus());
        UserInfoServiceHolder.getInstance().onJsonReceived(scanResult("s-2", 8181));
        idle();
        assertEquals(7171, UserInfoServiceHolder.getInstance().getUserStatus());
        assertTrue(lastLogin(), lastLogin().startsWith("login false") && lastLogin().contains("已经登录"));
    }

    @Test
    public void logoutWithNobodyLoggedInFinishesWithoutSuccess() {
        final List<String> finished = new ArrayList<>();
        UserInfoHelper.logout("test", new UserInfoObserver.LoginCallback() {
            @Override
            public void onFinished(boolean success, boolean cancelled) {
                finished.add(success + " " + cancelled);
            }

            @Override
            public int getResultCode() {
                return 1000;
            }
        });
        idle();
        assertEquals("[false false]", finished.toString());
        assertFalse(results.toString(), results.toString().contains("logout"));
    }
}
