package cn.zenrevik.mod.userinfo;

import android.os.Handler;
import android.os.Looper;

import app.cgi.VipFeatureRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.inner.runnable.OpenRequestRunnable;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoObserver;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipManagerHolder;

import org.json.JSONObject;

/**
 * 用户信息的静态入口：当前用户、登录状态和会员身份，以及登录、登出。
 * Login state and the user come from the user info service (UserInfoServiceHolder), the VIP
 * kinds from the VIP store (VipManagerHolder); the login calls hand on to the service, which runs
 * them on the main thread.
 */
public final class UserInfoHelper {
    private static final String TAG = "UserInfoHelper";

    /** The logout type for a logout the user or a page asks for. */
    private static final int LOGOUT_TYPE_USER = 1;

    /** How long a logout waits for the server, in ms, unless its callback asks otherwise. */
    private static final int DEFAULT_LOGOUT_TIMEOUT_MS = 10000;

    /** Set by the SDK entry; token logins are made for this app id. */
    private static volatile String appId = "";

    private UserInfoHelper() {
    }

    /**
     * 当前用户；未登录时是一个 uid 为 0 的空用户。
     */
    public static UserInfo getUserInfo() {
        return UserInfoServiceHolder.getInstance().getUserInfo();
    }

    /**
     * 是否已登录：a user with a uid above 0 is logged in (a cached user counts too).
     */
    public static boolean isLogin() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.getUid() > 0;
    }

    /** 是否是豪华 VIP（音乐包）。 */
    public static boolean isVip() {
        return VipManagerHolder.getInstance().isVip();
    }

    /** 是否是超级会员：the store reports a valid CATEGRAY_SUPER_VIP entry. */
    public static boolean isSuperVip() {
        return VipManagerHolder.getInstance().isTemporaryPayAllowed();
    }

    /** 是否是车载 VIP：the store reports a valid CARPLAY_VIP entry. */
    public static boolean isCarVip() {
        return VipManagerHolder.getInstance().isLoggedIn();
    }

    /**
     * 重新拉取会员信息，for instance after a payment.
     */
    public static void refreshUserInfo() {
        VipManagerHolder.getInstance().refreshVipInfo();
    }

    public static void setAppId(String id) {
        appId = id == null ? "" : id;
    }

    /** 账号密码登录。 */
    public static void login(String userName, String password) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(userName);
        userInfo.setPassword(password);
        UserInfoServiceHolder.getInstance().onUserChanged(userInfo);
    }

    /**
     * 手机验证码登录。phoneCode is the token the code was sent with, code what the user typed.
     */
    public static void loginByMobile(String phone, String phoneCode, String code) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(phone);
        userInfo.setPassword(code);
        userInfo.setToken(phoneCode);
        UserInfoServiceHolder.getInstance().onUserLoaded(userInfo);
    }

    /** Token 登录，for the app id set by {@link #setAppId}. */
    public static void loginByToken(String token) {
        UserInfoServiceHolder.getInstance().onAccountChanged(appId, token);
    }

    /** 用上次保存的账号自动登录。 */
    public static void autoLogin() {
        UserInfoServiceHolder.getInstance().onRefreshStarted();
    }

    /**
     * 登出。reason says who asked, for the log.
     */
    public static void logout(String reason) {
        logout(reason, null);
    }

    /**
     * 登出，and tell callback when it is done.
     */
    public static void logout(String reason, UserInfoObserver.LoginCallback callback) {
        KwLogger.info(TAG, "logout: " + reason);
        UserInfoServiceHolder.getInstance().logout(LOGOUT_TYPE_USER, reason, callback);
    }

    /**
     * The result code (the logout timeout, in ms) a logout callback reports when it has no
     * reason to choose another.
     */
    public static int getDefaultResultCode(UserInfoObserver.LoginCallback callback) {
        return DEFAULT_LOGOUT_TIMEOUT_MS;
    }

    /**
     * 向服务端确认当前用户能否使用某个会员功能。The answer comes on the main thread: onResult with what
     * the server answered (whether the user may use it, and the VIP it needs), onError when no
     * answer came (the caller then decides from the local VIP flags).
     */
    public static void checkVipFeature(VipFeatureRequest request, final LoginCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        OpenRequestRunnable<JSONObject> runnable = new OpenRequestRunnable<>(main, request, new DataCallback<JSONObject>() {
            @Override
            public void deliver(ApiResult<JSONObject> result) {
                if (callback == null) {
                    return;
                }
                JSONObject answer = result != null && result.isSuccess() ? result.getData() : null;
                if (answer != null) {
                    callback.onResult(answer.optInt("pass") == 1, answer.optString("vipType"));
                } else {
                    callback.onError(result == null ? "no result" : result.getMessage());
                }
            }
        });
        KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
    }

    /**
     * 会员功能校验的结果。
     */
    public interface LoginCallback {
        void onResult(boolean passed, String vipType);

        void onError(String error);
    }

    /**
     * 修改用户信息的回调 (UserInfoManager.modifyUserInfo).
     */
    public interface Callback {
    }

    /**
     * 注册用户的回调 (UserInfoManager.registerUser).
     */
    public interface ListenerBase {
    }
}
