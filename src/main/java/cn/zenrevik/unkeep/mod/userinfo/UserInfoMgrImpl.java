/*
 * Keeps the current user and runs each login, logout and session check in this class through one
 * shared UserInfo field and one active LoginHandler. Most observer callbacks only post an invoker
 * task to the main thread. The public static call* methods forward into the private
 * implementations, where the real work happens. Each login path cancels any running attempt and
 * lets loginInterceptor veto the request. It then marks the login as started and hands a
 * LoginCallbackAdapter to a type-specific handler, whose outcome reaches onLoginResult. Logout
 * clears local state before a server request on a NET pool thread, and a network observer and
 * polling timer adjust or revalidate the session.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpListenerAdapter;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.Assertions;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MainThreadUtil;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.open.inner.ErrorCode;
import cn.zenrevik.unkeep.mod.userinfo.box.AutoLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.JsonLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.LoginByTokenHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.MobileLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.NPLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipManagerHolder;

import java.io.IOException;
import java.util.List;

import multiprocess.MultiProcessSp;
import listener.AppNetworkObserver;
import okhttp3.Call;

import org.json.JSONObject;

/**
 * Login status 2 is handled like a live session in several places: getUserStatus and doLogout
 * accept it alongside LOGIN_STATUS_SUCCESS, updateOfflineLoginNum counts it, and the interceptor
 * lets a new login start from it just as from STATE_LOGOUT.
 */
public class UserInfoMgrImpl implements UserInfoObserver, KwTimer.KwTimerCallback {
    /**
     * Poll period in milliseconds, used by startPollTimer outside debug builds; debug builds read
     * the period from config with the same default.
     */
    private static final int INTERVAL = 300000;//5*60*1000
    private LoginHandler loginHandler;//管理登录过程中下一步的处理机制
    /**
     * True from onLoginStart until onLoginResult or onCancel clears it; the interceptor vetoes new
     * logins while it is set, and cancelCurLogin uses it to decide whether loginHandler must be
     * cancelled.
     */
    private volatile boolean isLogining = false;
    /**
     * Makes initUserInfo load and announce the stored user only once per instance; later calls
     * return at once.
     */
    private boolean isUserInfoInited = false;
    /*
        网络状态监听，断网时切到离线登录，恢复网络时切回在线登录
     */
    private final AppNetworkObserver networkObserver = new AppNetworkObserver() {
        @Override
        public void onNetworkChanged(boolean isAvailable, boolean isWifi) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---AppObserver-IAppObserver_NetworkStateChanged"
                    + "-state:" + isAvailable
                    + " getLoginStatus():" + getLoginType());
            if (!isAvailable) {
                if (getLoginType() != 0) {//无网络，设置离线状态。
                    changeToOffLine();
                }
            } else {
                changeToOnLine();
            }
        }
    };
    /**
     * Starts as a blank UserInfo, and every assignment in this class stores a non-null object, so
     * the field is replaced wholesale by updateUserInfo; changeToOffLine also mutates it in place.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Built in the constructor with this as its callback, so each tick lands in onTimerTick;
     * startPollTimer starts it and stopPollTimer stops it only while running.
     */
    @NonNull
    private final KwTimer pollTimer;
    /*
        登录请求拦截器
     */
    private final UserInfoFilter loginInterceptor = new UserInfoFilter() {
        // Returns true to veto a login, after sending a failed onLogin message with the matching
        // error code. Checks run in this order: a login already running, a null user, no network,
        // then a user not in STATE_LOGOUT or status 2. Only loginType 1 skips the message in the
        // already-running case, so a duplicate auto login is dropped silently.
        @Override
        public boolean accept(@Nullable UserInfo userInfo, int loginType) {
            if (isLogining) {
                KwLogger.debug("UserInfoMgrImpl", "LOGIN---is doing login actType:+" + loginType + ">>return");
                if (loginType != 1) {
                    ErrorCode.LoginErrorCode code = ErrorCode.LoginErrorCode.LOGINING;
                    UserInfoMessageHelper.sendOnLoginMessage(false, code.getCode(), code.getMessage());
                }
                return true;
            }
            if (userInfo == null) {
                KwLogger.debug("UserInfoMgrImpl", "LOGIN---userInfo is null>>return");
                ErrorCode.LoginErrorCode code = ErrorCode.LoginErrorCode.PARAMERROR;
                UserInfoMessageHelper.sendOnLoginMessage(false, code.getCode(), code.getMessage());
                return true;
            }
            if (!NetworkStateUtil.isNetworkAvailable()) {
                KwLogger.debug("UserInfoMgrImpl", "LOGIN---!NetworkStateUtil.isAvaliable()>>return");
                ErrorCode.LoginErrorCode code = ErrorCode.LoginErrorCode.HTTPERROR;
                UserInfoMessageHelper.sendOnLoginMessage(false, code.getCode(), code.getMessage());
                return true;
            }
            /*只有未登录或临时登录状态才可以继续执行登录*/
            if (UserInfoMgrImpl.this.userInfo.getLoginStatus() != UserInfo.STATE_LOGOUT && 2 != UserInfoMgrImpl.this.userInfo.getLoginStatus()) {
                KwLogger.debug("UserInfoMgrImpl", "LOGIN---already login, exit>>return");
                ErrorCode.LoginErrorCode code = ErrorCode.LoginErrorCode.READYLOGIN;
                UserInfoMessageHelper.sendOnLoginMessage(false, code.getCode(), code.getMessage());
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * The timer is created first and init then registers the network observer, so an instance
     * reacts to network changes from construction until release removes it.
     */
    public UserInfoMgrImpl() {
        pollTimer = new KwTimer(this);
        init();
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---UserInfoMgrImpl()-hashCode:" + hashCode());
    }

    /*扫码登录*/
    @Override
    public void onJsonReceived(final JSONObject jsonObject) {
        // The login does not start here but inside the task posted to the main thread; the JSON
        // object is handed over unchanged.
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---scanQRLogin");
        MainThreadUtil.runOnMainThread(new ScanQrLoginTask(this, jsonObject));
    }

    /*注册网络状态监听*/
    @Override
    public void init() {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---UserInfoMgrImpl()-init()-" + hashCode());
        // Registered under MessageType.localType; release removes the same observer under the same
        // type, so both calls must use matching arguments.
        MessageManager.getInstance().addTypedObserver(MessageType.localType, networkObserver);
    }

    /*定时检测登录状态*/
    @Override
    public void onTimerTick(KwTimer timer) {
        // curUser only feeds the log line, so a null field would still log a uid from a blank
        // object.
        UserInfo curUser = userInfo != null ? userInfo : new UserInfo();
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---onTimer-uid:" + curUser.getUid());
        UserInfo currentLoginUserInfo = userInfo;
        // Only LOGIN_STATUS_SUCCESS sessions are checked against the server; status 2 sessions are
        // skipped on each tick.
        if (null != currentLoginUserInfo && currentLoginUserInfo.getLoginStatus() == UserInfo.LOGIN_STATUS_SUCCESS) {
            validateLoginStatus();/*timer*/
        }
    }

    /*登出*/
    @Override
    public void logout(int type, String reason, @Nullable LoginCallback listener) {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---doLogout-type:" + type + " reason:" + reason + " listener:" + listener);
        // A null listener is allowed; doLogout decides on the main thread whether a server logout
        // is needed.
        MainThreadUtil.runOnMainThread(new ServiceCallInvoker(this, type, reason, listener));
    }

    /*token登录*/
    @Override
    public void onAccountChanged(String appId, String token) {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---loginByToken-appId-token");
        // The appId and token are passed to the posted task and reach loginByTokenImpl through
        // callLoginByToken.
        MainThreadUtil.runOnMainThread(new UserInfoPairTask(this, appId, token));
    }

    @Override
    public void onUserUpdated(UserInfo userInfo) {
        // Updating is posted rather than done inline, so the field still holds the old user right
        // after this returns.
        MainThreadUtil.runOnMainThread(new UpdateUserInfoInvoker(this, userInfo));
    }

    @Override
    public void onRefreshStarted() {
        MainThreadUtil.runOnMainThread(new AutoLoginInvoker(this));
    }

    @Override
    public void onError(String errorMsg) {
        // Any error becomes a logout with type 2 and the message as reason; no listener is passed,
        // so no caller is told when it ends.
        onStatusChanged(2, errorMsg);
    }

    /*手机号登录*/
    @Override
    public void onUserLoaded(UserInfo userInfo) {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---mobileLogin");
        // Posts the mobile login with the supplied user, which MobileLoginHandler receives as its
        // input.
        MainThreadUtil.runOnMainThread(new MobileLoginInvoker(this, userInfo));
    }

    @NonNull
    @Override
    public UserInfo getUserInfo() {
        // Safe to mark non-null because the field is never assigned null in this class.
        return userInfo;
    }

    /*获取用户类型*/
    @Override
    public int getLoginType() {
        // Returns the raw login status of the current user, and 0 only when the user is null.
        UserInfo currentLoginUserInfo = userInfo;
        if (currentLoginUserInfo == null) {
            return 0;
        } else {
            return currentLoginUserInfo.getLoginStatus();
        }
    }

    /*获取VIP*/
    @Override
    public VipUserInfo getVipInfo() {
        // Scans the live VIP list and returns the first entry whose vipType is "vip" and that
        // reports isValid; null when the list is null or nothing matches.
        List<VipUserInfo> curList = VipManagerHolder.getInstance().getVipUserInfos();
        if (userInfo != null && curList != null) {
            for (int i = 0; i < curList.size(); i++) {
                if ("vip".equals(curList.get(i).vipType) && curList.get(i).isValid()) {
                    return curList.get(i);
                }
            }
        }
        return null;

    }

    @Override
    public int getUserStatus() {
        UserInfo currentLoginUserInfo = userInfo;
        if (currentLoginUserInfo == null) {
            return 0;
        }
        int userStatus;
        // Returns the uid rather than a status code: a user with status LOGIN_STATUS_SUCCESS or 2
        // and uid 12345 yields 12345, any other status yields 0.
        if (UserInfo.LOGIN_STATUS_SUCCESS == currentLoginUserInfo.getLoginStatus() || 2 == userInfo.getLoginStatus()) {
            userStatus = userInfo.getUid();
        } else {
            userStatus = 0;
        }
        return userStatus;
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---UserInfoMgrImpl()-release()-" + hashCode());
        // Observer removal and the posted timer stop are the only teardown; the current user and
        // any running login are left as they are.
        MessageManager.getInstance().removeTypedObserver(MessageType.localType, networkObserver);
        postStatusCheck();
    }

    @Override
    public void onLogout() {
        // Posts a StartPollTimerInvoker to the main thread; initUserInfo calls this at its end.
        MainThreadUtil.runOnMainThread(new StartPollTimerInvoker(this));
    }

    /*酷我账号登录*/
    @Override
    public void onUserChanged(UserInfo userInfo) {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---kwLogin");
        MainThreadUtil.runOnMainThread(new UserInfoFetchTask(this, userInfo));
    }

    /**
     * Public static entry into the private scan-QR login; it returns null typed as kotlin.Unit.
     */
    public static kotlin.Unit callScanQrLogin(UserInfoMgrImpl mgr, JSONObject jsonObject) {
        return mgr.scanQrLoginImpl(jsonObject);
    }

    private kotlin.Unit scanQrLoginImpl(JSONObject jsonObject) {
        // Cancelling first clears isLogining, so the interceptor's already-running check cannot
        // veto this request and a new scan replaces any attempt in progress.
        cancelCurLogin();
        if (loginInterceptor.accept(userInfo, 14)) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---scanQRLogin-isIntercept");
            return null;
        }
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---scanQRLogin-start");
        // onLoginStart must run before handler.login; if the handler finished inside login() and
        // onLoginStart came after it, isLogining would stay true and veto every later login.
        onLoginStart();
        loginHandler = new JsonLoginHandler(jsonObject);
        loginHandler.login(new LoginCallbackAdapter(this));
        return null;
    }

    @Override
    public VipUserInfo getSvipInfo() {
        // Unlike getVipInfo, reads the cached list and matches vipType "vip" with trialType 0,
        // without checking isValid.
        List<VipUserInfo> curList = VipManagerHolder.getInstance().getCachedVipUserInfos();
        if (userInfo != null && curList != null) {
            for (int i = 0; i < curList.size(); i++) {
                if ("vip".equals(curList.get(i).vipType)
                        && curList.get(i).trialType == 0) {

                    return curList.get(i);
                }
            }
        }
        return null;
    }

    /*登出*/
    @Override
    public void onStatusChanged(final int status, String msg) {
        // Status and message become the logout type and reason; the listener is always null here.
        logout(status, msg, null);
    }

    public static kotlin.Unit callStartPollTimer(UserInfoMgrImpl mgr) {
        return mgr.startPollTimer();
    }

    private kotlin.Unit startPollTimer() {
        postStatusCheck();
        // In debug builds the config key key_test_user_status_poll_time overrides the period,
        // defaulting to 300000 ms like INTERVAL.
        int delay = App.isDebug ? ConfMgr.getInt("", "key_test_user_status_poll_time",
                5 * 60 * 1000) : INTERVAL;
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---start timer pollTime = " + delay);
        pollTimer.start(delay);
        return null;
    }

    public static kotlin.Unit callStopPollTimer(UserInfoMgrImpl mgr) {
        return mgr.stopPollTimer();
    }

    private kotlin.Unit stopPollTimer() {
        // Stopping only a running timer makes repeated stop requests from release, logoutCloud and
        // startPollTimer harmless.
        if (pollTimer.isRunning()) {
            pollTimer.stop();
        }
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---stopTimer");
        return null;
    }

    public static kotlin.Unit callLoginByToken(UserInfoMgrImpl mgr, String appId, String token) {
        return mgr.loginByTokenImpl(appId, token);
    }

    private kotlin.Unit loginByTokenImpl(String appId, String token) {
        // Same sequence as the scan-QR login, with loginType 8 and a LoginByTokenHandler built
        // from the appId and token.
        cancelCurLogin();
        if (loginInterceptor.accept(userInfo, 8)) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---loginByToken-appId-token-intercept");
            return null;
        }
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---loginByToken-appId-token-http");
        onLoginStart();
        loginHandler = new LoginByTokenHandler(appId, token);
        loginHandler.login(new LoginCallbackAdapter(this));
        return null;
    }

    /**
     * Exposes the message text stating that cancelCurLogin must run on the main thread.
     */
    public static Object cancelLoginGuard() {
        return cancelLoginMessage();
    }

    public static kotlin.Unit callUpdateUserInfo(UserInfoMgrImpl mgr, UserInfo userInfo) {
        return mgr.updateUserInfo(userInfo);
    }

    /**
     * A null argument installs a blank user. Persisted ids follow the new uid: uid 0 or less
     * stores "0" with an empty sid, while uid 12345 and sid "abc" store "12345" and "abc".
     */
    private kotlin.Unit updateUserInfo(UserInfo tempUserInfo) {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---updateUserInfo-userInfo:" + tempUserInfo);
        if (tempUserInfo == null) {
            userInfo = new UserInfo();
        } else {
            userInfo = tempUserInfo;
        }
        if (userInfo.getUid() <= 0) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---updateUserInfo-no-uid");
            UserInfoDataRWHelper.saveUidAndSid("0", "", false);
        } else {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---updateUserInfo-uid:" + tempUserInfo.getUid());
            UserInfoDataRWHelper.saveUidAndSid(String.valueOf(tempUserInfo.getUid()), tempUserInfo.getSid(), false);
        }
        return null;
    }

    /*清除本地登录信息并请求服务器登出*/
    private void logoutCloud(final int type, final String reason, @Nullable final LoginCallback callback) {
        // Returns early with onFinished(false, false) when there is no user, the uid is -1 or
        // lower, or the sid is empty; uid 0 with a non-empty sid still proceeds.
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-reason:" + reason);
        MainThreadUtil.logLazy(LogoutCloudThreadMessage.INSTANCE);
        final UserInfo currentUserInfo = userInfo;
        if (null == currentUserInfo) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-null==currentUserInfo-return");
            if (callback != null) {
                callback.onFinished(false, false);
            }
            return;
        }
        // uid and sid are captured before clearUserInfo replaces the user, so the logout URL still
        // carries the session being ended.
        final int uid = currentUserInfo.getUid();
        final String sid = userInfo.getSid();
        if (-1 >= uid || TextUtils.isEmpty(sid)) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-noNeed-return");
            if (callback != null) {
                callback.onFinished(false, false);
            }
            return;
        }
        // Stopping the timer, cancelling any login and clearing memory and storage all happen
        // before the server call. The user is therefore logged out locally even if that request
        // fails or times out.
        postStatusCheck();
        cancelCurLogin();
        clearUserInfo();
        clearLastUserInfo();
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-local clear");
        UserInfoMessageHelper.sendLogout(type);
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-http");
        final String url = NativeStringBridge.buildLogoutUrl(uid, sid);
        // The blocking request runs on a NET pool thread; UserInfoRunnable receives the callback,
        // URL, uid and type.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserInfoRunnable(this, callback, url, uid, type));
    }

    /*准备停止上一次的登录*/
    private void onCancel() {
        // loginHandler is not cleared here; it stays set until the next login replaces it or
        // onLoginResult nulls it.
        isLogining = false;
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---onCancel");
    }

    /**
     * Message text stating that autoLoginButNoLoginNotify must run on the main thread.
     */
    private static Object autoLoginMessage() {
        return "UserInfoMgrImpl-autoLoginButNoLoginNotify() must run in mainThread!";
    }

    private void autoLoginButNoLoginNotify() {
        // Differs from doAutoLogin in three ways. It skips cancelCurLogin, so a login already
        // running makes the interceptor drop this one silently. It sends PARAMERROR when
        // credentials are insufficient. It sets login mode 0 on the handler. changeToOnLine calls
        // it for status 2.
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---autoLoginButNoLoginNotify()");
        MainThreadUtil.logLazy(SessionStateSupplier.INSTANCE);
        if (null == userInfo) {
            onUserUpdated(UserInfoDataRWHelper.getLastLocalUserInfo());
        }
        if (!isAutoLoginAvailable(userInfo)) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---doAutoLoginButNoLoginNotify| error uid=0");
            ErrorCode.LoginErrorCode code = ErrorCode.LoginErrorCode.PARAMERROR;
            UserInfoMessageHelper.sendOnLoginMessage(false, code.getCode(), code.getMessage());
            return;
        }
        if (loginInterceptor.accept(userInfo, 1)) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---autoLoginButNoLoginNotify()-isIntercept-return");
            return;
        }
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---autoLoginButNoLoginNotify()-start");
        onLoginStart();
        AutoLoginHandler autoLoginHandler = new AutoLoginHandler(userInfo);
        loginHandler = autoLoginHandler;
        autoLoginHandler.updateLoginMode(0);
        autoLoginHandler.login(new LoginCallbackAdapter(this));
    }

    /**
     * Public static entry through which login outcomes reach the private onLoginResult.
     */
    public static void callOnLoginResult(UserInfoMgrImpl mgr, boolean isSuc, String msg, String retErrType,
                                         LoginResultHandler loginResultHandler) {
        mgr.onLoginResult(isSuc, msg, retErrType, loginResultHandler);
    }

    /*登录结果回调*/
    private void onLoginResult(boolean isSuc, @Nullable String msg, @Nullable String retErrType, @Nullable LoginResultHandler loginResultHandler) {
        // Undoes onLoginStart, resetting both isLogining and the StrongLoginManager flag; the
        // handler is cancelled and dropped, so cancelCurLogin finds nothing active afterwards.
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---onLoginResult-suc:" + isSuc + " msg:" + msg + " retErrType:" + retErrType + " loginResultHandler:" + loginResultHandler);
        MainThreadUtil.logLazy(LoginResultThreadMessage.INSTANCE);
        StrongLoginManager.setLoginRequested(false);
        isLogining = false;
        if (loginHandler != null) {
            loginHandler.cancel();
        }
        loginHandler = null;
        // On success listeners are told and the offline login count is updated. A failed auto
        // login still notifies while the user keeps a non-zero login type, so listeners see the
        // retained status.
        if (isSuc) {
            notifyUserInfoChanged();
            updateOfflineLoginNum();
        } else if (loginResultHandler != null && loginResultHandler.isAutoLogin()) {
            if (getLoginType() != 0) {
                notifyUserInfoChanged();
            }
        }
    }

    /**
     * Exposes the message text stating that logoutCloud must run on the main thread.
     */
    public static Object logoutCloudGuard() {
        return logoutCloudMessage();
    }

    /*网络连接变化改变登录状态到下线*/
    private void changeToOffLine() {
        MainThreadUtil.logLazy(OfflineLoginThreadMessage.INSTANCE);
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---changeTo【OffLine】Login");
        // Mutates the shared user object in place, then posts it through onUserUpdated so the
        // update path runs as for any other change.
        UserInfo userInfo = getUserInfo();
        userInfo.setOnlineState(UserInfo.STATE_OFFLINE);
        onUserUpdated(userInfo);
        UserInfoMessageHelper.sendLoginMessage(false, "offline");
    }

    public static Object loginResultGuard() {
        return loginResultMessage();
    }

    /*网络连接变化改变登录状态到上线*/
    private void changeToOnLine() {
        MainThreadUtil.logLazy(CurrentUserSupplier.INSTANCE);
        // Reads type and user through UserInfoServiceHolder rather than this instance's fields.
        int loginType = UserInfoServiceHolder.getInstance().getLoginType();
        UserInfo userInfo = UserInfoServiceHolder.getInstance().getUserInfo();
        if (loginType == 1) {
            // Acts only on a real transition, so repeated network-up events send at most one
            // "online" message until the state goes offline again.
            boolean needChange = userInfo.getOnlineState() != UserInfo.STATE_ONLINE;
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---changeTo【OnLine】Login-USER_ONLINE-needChange:" + needChange);
            if (needChange) {
                userInfo.setOnlineState(UserInfo.STATE_ONLINE);
                onUserUpdated(userInfo);
                UserInfoMessageHelper.sendLoginMessage(true, "online");
            }
            return;
        }
        if (loginType == 2) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---changeTo【OnLine】Login-USER_ONLINE-autoLoginButNoLoginNotify()");
            // Restores uid and sid from config before the formal login; an unparsable uid such as
            // "abc" becomes 0, and auto login then needs a stored nonce and password.
            int uid = StringUtils.parseIntSafe(ConfMgr.getString("", "login_uid", "0"), 0);
            String sid = ConfMgr.getString("", "login_sid", "");
            userInfo.setUid(uid);
            userInfo.setSid(sid);
            userInfo.setOnlineState(UserInfo.STATE_ONLINE);
            //网络连接从断网到连接，当登录状态为临时登录状态的情况下，触发正式登录
            autoLoginButNoLoginNotify();
        }
    }

    private void postStatusCheck() {
        // Posts a StopPollTimerInvoker to the main thread rather than stopping the timer inline.
        MainThreadUtil.runOnMainThread(new StopPollTimerInvoker(this));
    }

    /**
     * Exposes the message text stating that changeToOffLine must run on the main thread.
     */
    public static Object offlineLoginGuard() {
        return offlineLoginMessage();
    }

    /*离线登录次数统计*/
    private void updateOfflineLoginNum() {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---updateOfflineLoginNum()");
        // Counts status-2 logins in a multi-process store. From 89 the count becomes 90; on the
        // next status-2 call, with curNum 90, logoutCloud runs with type 3. A status-1 login
        // resets it to 0.
        int curNum = MultiProcessSp.getIntValue("vip", "offline_vip_login_num", 0);
        if (2 == userInfo.getLoginStatus()) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---updateOfflineLoginNum-curNum:" + curNum);
            if (curNum < 90) {
                MultiProcessSp.setIntValue("vip", "offline_vip_login_num", curNum + 1, false);
            } else {
                logoutCloud(3, "offline-login-timeout", null);
            }
        } else if (1 == userInfo.getLoginStatus()) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---updateOfflineLoginNum-reset-num");
            MultiProcessSp.setIntValue("vip", "offline_vip_login_num", 0, false);
        }
    }

    /*状态验证*/
    private void validateLoginStatus() {
        // Skips users with a negative uid or empty sid; uid 0 with a sid is still validated.
        UserInfo currentUserInfo = userInfo;
        if (currentUserInfo == null || currentUserInfo.getUid() < 0 || TextUtils.isEmpty(userInfo.getSid())) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---validateLoginStatus-return");
            return;
        }

        // The uid is kept as a string so the response can be matched against whoever is logged in
        // when it arrives.
        final String uid = String.valueOf(userInfo.getUid());
        String sid = userInfo.getSid();
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---validateLoginStatus-uid:" + uid);

        HttpClient client = new HttpClient();
        // The request gives up after 10000 ms.
        client.setTimeout(10000L);
        String url = NativeStringBridge.buildValidateUrl(uid, sid);
        // Every callback forwards to HttpListenerAdapter; only onComplete adds logic of its own.
        client.downloadFile(url, new HttpListener() {
            @Override
            public void onFinish(OkHttpRequest request, HttpResult result) {
                HttpListenerAdapter.onFinish(this, request, result);
            }

            @Override
            public void onStart(OkHttpRequest request) {
                HttpListenerAdapter.onStart(this, request);
            }

            @Override
            public void onFailure(OkHttpRequest request, int code, HttpResult result) {
                HttpListenerAdapter.onFailure(this, request, code, result);
            }

            @Override
            public boolean shouldContinue() {
                return HttpListenerAdapter.shouldContinue(this);
            }

            @Override
            public void onProgress(OkHttpRequest request, long current, long total) {
                HttpListenerAdapter.onProgress(this, request, current, total);
            }

            @Override
            public void onSuccess(OkHttpRequest request, HttpResult result) {
                HttpListenerAdapter.onSuccess(this, request, result);
            }

            @Override
            public void onComplete(OkHttpRequest request, HttpResult result) {
                HttpListenerAdapter.onComplete(this, request, result);
                UserInfo curLoginUserInfo = UserInfoMgrImpl.this.userInfo;
                if (null == curLoginUserInfo) {
                    KwLogger.debug("UserInfoMgrImpl", "LOGIN---validateLoginStatus-null==curLoginUserInfo-return");
                    return;
                }
                // Drops stale answers: a request sent for "12345" is ignored once the current uid
                // differs, for example after a logout installed a new user.
                if (!uid.equals("" + curLoginUserInfo.getUid())) {
                    KwLogger.debug("UserInfoMgrImpl", "LOGIN---validateLoginStatus-not same uid==return==reqUid:"
                            + uid + " curUid:" + curLoginUserInfo.getUid());
                    return;
                }
                if (result != null) {
                    KwLogger.debug("UserInfoMgrImpl", "LOGIN---onValidateCallbackFinish, isOk:"
                            + result.isOk() + ", dataToString:" + result.dataToUtf8String());
                } else {
                    KwLogger.debug("UserInfoMgrImpl", "LOGIN---onValidateCallbackFinish, re=null");
                }
                // Only an OK result with a non-empty body is parsed; any other outcome leaves the
                // session untouched.
                if (result != null && result.isOk() && !TextUtils.isEmpty(result.dataToUtf8String())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.dataToUtf8String());
                        String resultStr = jsonObject.optString("result");
                        // Only result "ok" counts as valid. Of the other reasons, only the two
                        // below trigger a logout; any other reason is ignored.
                        boolean loginStatuSuc = "ok".equals(resultStr);
                        String reason = jsonObject.optString("reason");
                        if (!loginStatuSuc) {
                            if ("error_user_not_exist".equals(reason)) {
                                // A missing account logs out with type 111 and also shows the
                                // account-cancelled notice; an invalid user logs out with type 2.
                                UserInfoMgrImpl.this.onStatusChanged(111, "validateLoginStatus:" + reason);
                                UserInfoMessageHelper.showAccountCancelled();
                            } else if ("error_user_invalid".equals(reason)) {
                                UserInfoMgrImpl.this.onStatusChanged(2, "validateLoginStatus:" + reason);
                            }
                        }
                    } catch (Throwable throwable) {
                        // A malformed body is only logged, so the session survives a parse
                        // failure.
                        KwLogger.debug("UserInfoMgrImpl", "LOGIN---mValidateCallback:" + throwable.getMessage());
                    }
                }
            }

            @Override
            public void onDataChunk(OkHttpRequest request, int code, int offset, byte[] data, int length) {
                HttpListenerAdapter.onDataChunk(this, request, code, offset, data, length);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                HttpListenerAdapter.onResponse(this, call, response);
            }

            @Override
            public void onNetworkError(Call call, IOException e) {
                HttpListenerAdapter.onNetworkError(this, call, e);
            }
        });
    }

    /**
     * Exposes the message text stating that autoLoginButNoLoginNotify must run on the main thread.
     */
    public static Object autoLoginGuard() {
        return autoLoginMessage();
    }

    /*清除本地用户记录*/
    private void clearLastUserInfo() {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---clearLastUserInfo()");
        // Overwrites the stored user with a blank UserInfo so the next initUserInfo finds no uid
        // to restore.
        UserInfoDataRWHelper.saveAllUserData(new UserInfo(), true);
    }

    /*清除用户信息*/
    private void clearUserInfo() {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---clearUserInfo()");
        UserInfo userInfo = new UserInfo();
        // Goes through UserInfoServiceHolder instead of assigning the field, so the change follows
        // the same update path as other callers.
        UserInfoServiceHolder.getInstance().onUserUpdated(userInfo);
    }

    /*自动登录可用性校验*/
    private boolean isAutoLoginAvailable(UserInfo userInfo) {
        // A non-zero uid, even a negative one, is enough; with uid 0 both nonce and password must
        // be non-empty, so nonce "a" with an empty password returns false.
        if (userInfo == null) {
            return false;
        }
        if (userInfo.getUid() != 0) {
            return true;
        }
        String nonce = userInfo.getNonce();
        String password = userInfo.getPassword();
        return !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(password);
    }

    public static kotlin.Unit callDoAutoLogin(UserInfoMgrImpl mgr) {
        return mgr.doAutoLogin();
    }

    private kotlin.Unit doAutoLogin() {
        // Unlike autoLoginButNoLoginNotify, this cancels any running login first, returns silently
        // when credentials are insufficient, and does not call updateLoginMode.
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---doAutoLogin");
        if (null == userInfo) {
            onUserUpdated(UserInfoDataRWHelper.getLastLocalUserInfo());
        }
        cancelCurLogin();
        if (!isAutoLoginAvailable(userInfo)) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---doAutoLogin-end-isAutoLoginAvailable==false");
            return null;
        }
        if (loginInterceptor.accept(userInfo, 1)) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---doAutoLogin-intercept-return");
            return null;
        }
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---doAutoLogin-onStart");
        onLoginStart();
        loginHandler = new AutoLoginHandler(userInfo);
        loginHandler.login(new LoginCallbackAdapter(this));
        return null;
    }

    /**
     * Message text stating that cancelCurLogin must run on the main thread.
     */
    private static Object cancelLoginMessage() {
        return "UserInfoMgrImpl-cancelCurLogin() must run in mainThread!";
    }

    private static Object offlineLoginMessage() {
        return "UserInfoMgrImpl-changeToOffLineLogin must run in MainThread";
    }

    private static Object onlineLoginMessage() {
        return "UserInfoMgrImpl-changeToOnLineLogin must run in MainThread";
    }

    /**
     * Exposes the message text stating that changeToOnLine must run on the main thread.
     */
    public static Object onlineLoginGuard() {
        return onlineLoginMessage();
    }

    public static kotlin.Unit callNotifyLogoutSuccess(LoginCallback logoutListener) {
        return notifyLogoutSuccess(logoutListener);
    }

    private static kotlin.Unit notifyLogoutSuccess(LoginCallback logoutListener) {
        // Reports a completed logout with no timeout; the listener must be non-null because it is
        // called directly.
        logoutListener.onFinished(true, false);
        return null;
    }

    /**
     * Public static entry into the blocking logout request.
     */
    public static void callLogoutHttp(UserInfoMgrImpl mgr, LoginCallback loginCallback, String url, int uid, int type) {
        mgr.logoutHttp(loginCallback, url, uid, type);
    }

    private void logoutHttp(final LoginCallback loginCallback, String url, int uid, int type) {
        // Blocks the calling thread on syncGet. With a callback, a timeout subscriber races the
        // request, and whichever takes the client lock first reports; without one, only the result
        // handling runs.
        TimeoutTask timeOutTask;
        final HttpClient client = new HttpClient();
        if (loginCallback != null) {
            timeOutTask = new TimeoutTask() {
                @Override
                public void call() {
                    synchronized (client) {
                        // done is read and written only under the client lock, so the callback
                        // gets exactly one report: a timeout here or a posted completion below.
                        KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-http-checkTimeOut-hasRun:" + done);
                        if (!done) {
                            done = true;
                            KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-http-[timeOut]");
                            loginCallback.onFinished(false, true);
                        }
                    }
                }
            };
            // The callback's result code serves as both the client timeout and the MessageManager
            // subscriber id of the timeout task.
            int resultId = loginCallback.getResultCode();
            client.setTimeout(resultId);
            MessageManager.getInstance().addSubscriberForId(resultId, timeOutTask);
        } else {
            timeOutTask = null;
        }

        HttpResult result = client.syncGet(url);

        synchronized (client) {
            // If the timeout already fired, nothing more is reported. Otherwise done is set and
            // CallbackSupplier is posted to the main thread without looking at the HTTP result.
            if (timeOutTask != null && timeOutTask.done) {
                KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-http-[parse]");
            } else {
                if (timeOutTask != null) {
                    timeOutTask.done = true;
                }
                KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-http-[resultOk]");
                if (loginCallback != null) {
                    MainThreadUtil.runOnMainThread(new CallbackSupplier(loginCallback));
                }
                KwLogger.debug("UserInfoMgrImpl", "LOGIN---logoutCloud-http-[parse]");
            }
        }
        // The response is handed to LogoutResultHandler in every case, along with the user held at
        // that moment and the original uid and type.
        LogoutResultHandler handler = new LogoutResultHandler(userInfo, uid, type);
        handler.handleLogoutResult(result);
    }

    private static Object logoutCloudMessage() {
        return "UserInfoMgrImpl-logoutCloud must run in MainThread";
    }

    public static kotlin.Unit callDoLogout(UserInfoMgrImpl mgr, int type, String reason, LoginCallback logoutListener) {
        return mgr.doLogout(type, reason, logoutListener);
    }

    private kotlin.Unit doLogout(int type, String reason, LoginCallback logoutListener) {
        // Only LOGIN_STATUS_SUCCESS or status 2 sessions reach the server logout; any other state
        // reports onFinished(false, false) to a non-null listener.
        UserInfo curUserInfo = userInfo;
        if (null != curUserInfo && (UserInfo.LOGIN_STATUS_SUCCESS == curUserInfo.getLoginStatus() || 2 == userInfo.getLoginStatus())) {
            KwLogger.debug("UserInfoMgrImpl", "doLogout-logoutCloud");
            logoutCloud(type, reason, logoutListener);
        } else {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---doLogout-exit-type:" + type + "  reason:" + reason);
            if (logoutListener != null) {
                logoutListener.onFinished(false, false);
            }
        }
        return null;
    }

    public static kotlin.Unit callInitUserInfo(UserInfoMgrImpl mgr) {
        return mgr.initUserInfo();
    }

    private kotlin.Unit initUserInfo() {
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---initUserInfo()-isInitInvited:" + isUserInfoInited);
        // Later calls return at once, so the stored user is restored and announced only once.
        if (isUserInfoInited) {
            return null;
        }
        isUserInfoInited = true;

        KwLogger.debug("UserInfoMgrImpl", "LOGIN---initUserInfo()");
        UserInfo userInfo = UserInfoDataRWHelper.getLastLocalUserInfo();
        onUserUpdated(userInfo);
        VipManagerHolder.getInstance().refreshVipInfo();
        // A stored uid above 0 counts as a successful login from local data, without any network
        // call, and is included in the offline count.
        if (userInfo.getUid() > 0) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---initUserInfo-localLogin-suc-uid:" + userInfo.getUid());
            ErrorCode.LoginErrorCode code = ErrorCode.LoginErrorCode.SUCCESS;
            UserInfoMessageHelper.sendOnLoginMessage(true, code.getCode(), code.getMessage());
            updateOfflineLoginNum();
        }
        // Runs whether or not a user was restored, ending initialization by posting the poll-timer
        // start.
        onLogout();
        return null;
    }

    /**
     * Message text stating that onLoginResult must run on the main thread.
     */
    private static Object loginResultMessage() {
        return "UserInfoMgrImpl-onLoginHandlerResult must run in MainThread";
    }

    public static kotlin.Unit callKwLogin(UserInfoMgrImpl mgr, UserInfo userInfo) {
        return mgr.kwLogin(userInfo);
    }

    private kotlin.Unit kwLogin(UserInfo tempUserInfo) {
        // The interceptor is checked against the current user, while NPLoginHandler receives the
        // new user's details; loginType 2 means the in-progress veto would send LOGINING.
        cancelCurLogin();
        if (loginInterceptor.accept(userInfo, 2)) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---kwLogin-intercept");
            return null;
        }
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---kwLogin-onStart");
        onLoginStart();
        loginHandler = new NPLoginHandler(tempUserInfo);
        loginHandler.login(new LoginCallbackAdapter(this));
        return null;
    }

    public static kotlin.Unit callMobileLogin(UserInfoMgrImpl mgr, UserInfo userInfo) {
        return mgr.mobileLogin(userInfo);
    }

    private kotlin.Unit mobileLogin(UserInfo tempUserInfo) {
        // Same sequence as kwLogin, with loginType 6 and a MobileLoginHandler.
        cancelCurLogin();
        if (loginInterceptor.accept(userInfo, 6)) {
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---mobileLogin-isIntercept");
            return null;
        }
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---mobileLogin-onStart");
        onLoginStart();
        loginHandler = new MobileLoginHandler(tempUserInfo);
        loginHandler.login(new LoginCallbackAdapter(this));
        return null;
    }

    /*登录处理*/
    private void onLoginStart() {
        // Sets both flags that onLoginResult clears; isLogining is what lets the interceptor and
        // cancelCurLogin see an active attempt.
        StrongLoginManager.setLoginRequested(true);
        isLogining = true;
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---onLoginStart");
    }

    private void notifyUserInfoChanged() {
        // Posts a UserInfoChangedTask to the main thread instead of notifying inline.
        MainThreadUtil.runOnMainThread(new UserInfoChangedTask(this));
    }

    private void cancelCurLogin() {
        MainThreadUtil.logLazy(ChargeStateSupplier.INSTANCE);
        KwLogger.debug("UserInfoMgrImpl", "LOGIN---cancelCurLogin-isDoingLogin:" + isLogining);
        if (isLogining) {
            // A running login implies the same path already set a handler; the following null
            // check still keeps cancel from being called on null.
            Assertions.assertCondition(loginHandler != null, "登录状态不对，正在登录，但是handler为空");
            if (loginHandler != null) {
                loginHandler.cancel();
            }
            onCancel();
            KwLogger.debug("UserInfoMgrImpl", "LOGIN---cancelCurLogin");
        }
    }

    /**
     * Timeout subscriber for logoutHttp; its done flag is shared with the request thread and is
     * touched only while holding the client lock.
     */
    private static abstract class TimeoutTask extends MessageManager.MessageSubscriber {
        boolean done = false;
    }
}
