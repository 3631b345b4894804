/*
 * Logs the user in from a JSON string handed over by an SDK, binds the logged-in account to a car
 * account over HTTP, and claims gifted membership. setLoginJson stores the JSON, and login2 parses
 * it into the shared fields: token, gateway, params, uid, and the binding and gift flags. login2
 * then logs in by token, keeps the current user, or logs out first so that handleLogout can
 * continue into loginKw. Later login events from MessageManager drive the next step: an unbound
 * account is bound by AccountBindTask on a network thread, and a bound one is offered the gift
 * dialog. onLogin does nothing until login2 has set giveMembers and isBinding. Most methods first
 * test a SwordSwitches bit and return early when SwordProxy reports the call as supported.
 */
package cn.zenrevik.autosdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import listener.SearchResultListener;
import login.LoginObserver;

import org.json.JSONObject;

import config.ConfigManager;

/**
 * 这个类用于sdk控制登录
 */
public class SdkLoginControl {
    /**
     * Lazily created by getInstance; creating it also registers both message observers.
     */
    private static SdkLoginControl instance;
    /**
     * True only when the login JSON has visitorType "0"; onLogin then skips all binding and gift
     * logic.
     */
    private boolean isVisitor;
    String gateway;
    /**
     * Sent as a Bearer token on the bind and gift requests.
     */
    String carToken;
    /**
     * Raw pateoParams value from the login JSON; when it is empty, both the gift claim and the
     * bound branch of onLogin stop early.
     */
    private String carParams;
    /**
     * Stays null until login2 parses a JSON, and onLogin returns while it is null;
     * clearGiveMembers sets it to FALSE rather than null, so the null check still passes
     * afterwards.
     */
    private Boolean giveMembers = null;
    /**
     * Gift length passed to formatGiveTime for the success toast; reset to 0 when a claim fails.
     */
    public int giveTime;
    /**
     * Null until login2 runs, then true when the JSON has a non-empty kwToken; AccountBindTask
     * also sets it after a successful bind.
     */
    public Boolean isBinding = null;
    /**
     * Uid the car account is bound to; onLogin refuses the gift when the logged-in uid differs
     * from it.
     */
    public int kuwoUid = 0;
    /**
     * Written by AccountBindTask on a pool thread and read by onLogin, hence volatile; while true,
     * onLogin ignores login events.
     */
    volatile boolean bindingInProgress = false;
    /**
     * Kept so that login2 can be rerun later, from setLoginJson or from the stored-sid path in
     * onRefresh.
     */
    private String loginJson;
    /**
     * Set when a login could not proceed yet (no JSON, visitor account) or when the user status
     * changes; setLoginJson retries login2 when it is set.
     */
    private boolean loginPending = false;

    /**
     * Only onRefresh does work here; when a stored login_sid exists, it reruns login2 so the SDK
     * login is reapplied.
     */
    private SearchResultListener loginObserver = new SearchResultListener() {
        @Override
        public void onRefresh() {
            byte[] switches1 = SwordSwitches.switches1;
            // Guard: when this switch bit is set and the proxy handles the call, the method body
            // is skipped.
            if (switches1 != null && (switches1[5] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 42).isSupported) {
                return;
            }
            String sid = ConfMgr.getString("", "login_sid", "");

            KwLogger.info("SdkLoginControl", " m:IListObserver_initComplete hasSid:" + !TextUtils.isEmpty(sid));

            // An empty sid means no earlier session, so nothing is replayed.
            if (!TextUtils.isEmpty(sid)) {
                KwLogger.info("SdkLoginControl", "autoLogin 自动登录");
                SdkLoginControl.getInstance().login2();
            }

        }

        @Override
        public void onSearchStart(final String key) {

        }

        @Override
        public void onSearchResult(final String key, final List<Music> musicListMain, List<Music> musicListRelated) {

        }

        @Override
        public void onSearchEmpty() {

        }

        @Override
        public void onSearchError(final String error) {

        }

        @Override
        public void onKeywordChanged(final String newKey) {

        }

        @Override
        public void onSuggestion(String key, String suggestion) {

        }

        @Override
        public void onLoadMore() {

        }
    };

    public static SdkLoginControl getInstance() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the switch bit is set and the proxy supports the call, its result is returned in
        // place of the singleton.
        if (switches1 != null && (switches1[8] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 69);
            if (result.isSupported) {
                return (SdkLoginControl) result.result;
            }
        }
        // Not synchronized: the check and the assignment are not atomic.
        if (instance == null) {
            instance = new SdkLoginControl();
        }
        return instance;
    }

    /**
     * Registers a LoginObserver for login results and registers loginObserver for the refresh
     * callback; both live as long as the singleton.
     */
    private SdkLoginControl() {
        /**
         * 监听登录
         */
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType,
                new LoginObserver() {
                    @Override
                    public void onUserStatusChanged(boolean isLogin, String subStatus, int listSize) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[21] >> 6 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{isLogin, subStatus, listSize}, this, 175).isSupported) {
                            return;
                        }
                        super.onUserStatusChanged(isLogin, subStatus, listSize);
                        loginPending = true;
                    }

                    @Override
                    public void onLogin(boolean isLogin, String psrc, String errtype) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[2] >> 7 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{isLogin, psrc, errtype}, this, 24).isSupported) {
                            return;
                        }
                        KwLogger.info("SdkLoginControl-onLogin", "SdkLoginControl:"
                                + StringUtils.formatSafe(" IUserInfoMgrObserver_OnLogin success:%s msg:%s errType:%s", isLogin, psrc, errtype));

                        // Read before the branch and used only in the failure path to avoid a
                        // failure toast when the user is already logged in.
                        boolean lastLogin = UserInfoHelper.isLogin();
                        KwLogger.debug("SdkLoginControl", "isLogin:" + lastLogin);
                        if (isLogin) {
                            KwLogger.info("SdkLoginControl", StringUtils.formatSafe(" IUserInfoMgrObserver_OnLogin isVisitor:%s isGiveMembers:%s isBinding:%s doBinding:%s ", isVisitor, giveMembers, isBinding, bindingInProgress));
                            //如果isVisitor为true，则不走逻辑
                            if (isVisitor) {
                                KwLogger.info("SdkLoginControl", "访客登录不执行逻辑");
                                return;
                            }
                            // Both are set only by login2, so a login that did not come through
                            // the SDK JSON is ignored.
                            if (giveMembers == null || isBinding == null) {
                                KwLogger.info("SdkLoginControl", "未调用sdk login");
                                return;
                            }
                            if (!bindingInProgress) {
                                if (isBinding) {

                                    // Without carParams the gift claim cannot be posted, so the
                                    // bound branch stops before clearGiveMembers.
                                    if (TextUtils.isEmpty(carParams)) {
                                        KwLogger.info("SdkLoginControl", "isBinding-empty pateoParams>>return");
                                        return;
                                    }

                                    if (giveMembers) {
                                        KwLogger.info("SdkLoginControl", "isBinding-isGiveMembers");
                                        // The dialog needs MainActivity as its context; without it
                                        // the method returns before clearGiveMembers, so
                                        // giveMembers stays set.
                                        if (MainActivity.M() == null) {
                                            KwLogger.info("SdkLoginControl", "isBinding-isGiveMembers null mainActivity>>return");
                                            return;
                                        }
                                        UserInfo userInfo = UserInfoHelper.getUserInfo();
                                        // A null userInfo does not block the gift; only a known,
                                        // different uid does, for example logged-in uid 5 against
                                        // kuwoUid 7.
                                        if (userInfo != null && userInfo.getUid() != kuwoUid) {
                                            KwLogger.info("SdkLoginControl", "登录的用户与Acme已经绑定的用户uid不相同，不赠送会员");
                                            return;
                                        }

                                        KwLogger.info("SdkLoginControl-onLogin", "SdkLoginControl-IUserInfoMgrObserver_OnLogin-[do]GiveMebers");
                                        //如果主界面呆在前台，则弹框提示领取
                                        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                                            @Override
                                            public void call() {
                                                byte[] switches11 = SwordSwitches.switches1;
                                                if (switches11 != null && (switches11[2] >> 5 & 1) > 0
                                                        && SwordProxy.proxyOneArg(null, this, 22).isSupported) {
                                                    return;
                                                }
                                                Dialog dialog = DialogUtils.showConfirmDialog(MainActivity.M(), "乐听提示"
                                                        , "是否接受赠送的会员"
                                                        , "接受"
                                                        , new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        byte[] switches1 = SwordSwitches.switches1;
                                                        if (switches1 != null && (switches1[2] >> 1 & 1) > 0
                                                                && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 18).isSupported) {
                                                            return;
                                                        }
                                                        dialog.dismiss();
                                                        // Only the positive button claims, with a toast; any
                                                        // other button just closes the dialog.
                                                        switch (which) {
                                                            case DialogInterface.BUTTON_POSITIVE:
                                                                claimGiveMembers(true);
                                                                break;
                                                        }
                                                    }
                                                });
                                                // Not cancelable, so the user has to choose one of
                                                // the buttons.
                                                if (dialog != null) {
                                                    dialog.setCancelable(false);
                                                }
                                            }
                                        });

                                    }
                                    // Reached for every bound login that passes the carParams
                                    // check, with or without a gift, so a later login event no
                                    // longer enters the gift branch.
                                    clearGiveMembers();
                                } else {
                                    //把SID，UID发送
                                    UserInfo userInfo = UserInfoHelper.getUserInfo();
                                    KwLogger.info("SdkLoginControl-onLogin", "SdkLoginControl-IUserInfoMgrObserver_OnLogin userInfo-have userInfo:" + (userInfo != null));
                                    // A user with no name is not bound; otherwise the uid and sid
                                    // go to AccountBindTask on a network thread.
                                    if (userInfo != null && userInfo.getUserName() != null) {
                                        KwLogger.info("SdkLoginControl-onLogin", "SdkLoginControl-IUserInfoMgrObserver_OnLogin-[do] send");
                                        bindCarAccount(userInfo.getUid(), userInfo.getSid());
                                    }
                                }
                            } else {
                                KwLogger.info("SdkLoginControl", "正在做绑定，不处理");
                            }
                        } else {
                            // Shows a failure toast only when no user was logged in before and the
                            // mobile login dialog is not on screen.
                            if (!lastLogin && !MobileLoginDialog.sLoginShowing) {
                                ToastUtil.showOnMain("登录失败");
                            }
                        }
                    }

                }
        );

        // loginObserver is registered under errorType; only its onRefresh reacts.
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, loginObserver);

    }

    /**
     * Static entry that forwards all four values unchanged to handleLogout on the given instance.
     */
    public static void onLogoutResult(SdkLoginControl loginControl, String kwToken, boolean autoTry, boolean httpOk, boolean userInfoSaveTimeOut) {
        loginControl.handleLogout(kwToken, autoTry, httpOk, userInfoSaveTimeOut);
    }

    /**
     * Picks a unit by integer division: 400 gives 400/365 = 1, so "1年"; 60 gives 0 and then 60/30
     * = 2, so "2月"; 20 gives "20天".
     */
    private static String formatGiveTime(int seconds) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[14] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(seconds, null, 115);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        int days = seconds / 365;
        if (days > 0) {
            return days + "年";
        }
        days = seconds / 30;
        if (days > 0) {
            return days + "月";
        }
        return seconds + "天";
    }

    /**
     * Runnable run on a NET pool thread by bindCarAccount; it posts the bind request and turns the
     * status code into a toast, a retry dialog or a gift claim.
     */
    static class AccountBindTask implements Runnable {

        final SdkLoginControl outer;
        final int uid;
        final String sid;

        AccountBindTask(SdkLoginControl loginControl, int uid, String sid) {
            this.outer = loginControl;
            this.uid = uid;
            this.sid = sid;
        }

        @Override
        public void run() {
            // These defaults stand unless the response parses; -1 then means no status was
            // obtained.
            String msg = "请求失败";
            int statusCode = -1;
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[4] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 39).isSupported) {
                return;
            }
            // Set before the request so that login events arriving during the call are ignored by
            // onLogin.
            outer.bindingInProgress = true;
            try {
                HttpClient httpClient = new HttpClient();
                httpClient.setHeader("Content-Type", "application/json");
                httpClient.setHeader("Authorization", "Bearer " + outer.carToken);

                // Uid and sid go in the query string; the same uid and sid are kept in the task
                // for a retry.
                String bindUrl = outer.gateway + "/pubOauth/kuwo/bind?kwUid=" + uid + "&kwSid=" + sid + "&kwVersion=V6";
                // the session id is left out of the log
                KwLogger.info("SdkLoginControl", " sendAcmeService acme bindUrl:" + outer.gateway + "/pubOauth/kuwo/bind?kwUid=" + uid);
                // The return value of getHeaderValue is parsed as JSON below; any failure,
                // including a bad body, falls to the catch and leaves statusCode at -1.
                String result = httpClient.getHeaderValue(bindUrl,
                        "UTF-8");

                KwLogger.info("SdkLoginControl", " sendAcmeService acme result:" + result);

                JSONObject root = new JSONObject(result);
                // optInt keeps -1 when statusCode is missing, so a response without it is handled
                // like a failed request.
                statusCode = root.optInt("statusCode", -1);
                msg = root.optString("statusMessage", msg);
            } catch (Exception e) {
                KwLogger.errorNoMessage("SdkLoginControl", e);
            }

            KwLogger.info("SdkLoginControl", "statusCode" + statusCode + " message: " + msg);
            if (statusCode != -1) {
                // Success records the binding and uid, then claims the gift without a toast, since
                // the bind toast was just shown.
                if (0 == statusCode) {
                    KwLogger.info("SdkLoginControl", "与DemoNet账户绑定成功");
                    ToastUtil.showOnMain("绑定成功！可到个人中心查看会员状态。");
                    outer.isBinding = true;
                    outer.kuwoUid = uid;
                    outer.claimGiveMembers(false);
                    // This return skips the final reset, so bindingInProgress stays true after a
                    // successful bind.
                    return;
                } else if (1004 == statusCode) {
                    ToastUtil.showOnMain("绑定失败，该乐听账号已被其他DemoNet账号绑定。");
                } else {
                    // Any other status shows a retry dialog that keeps this task for its uid and
                    // sid.
                    MessageManager.getInstance().addSubscriber(new BindFailDialogAction(this));
                }
            } else {
                ToastUtil.showOnMain("账号绑定关系获取失败，请稍后再试。");
            }
            // Cleared on every path except success, so onLogin handles later login events again.
            outer.bindingInProgress = false;
        }
    }

    /**
     * Queued subscriber that shows the bind-failure dialog; it holds the failed task so that a
     * retry reuses its uid and sid.
     */
    static class BindFailDialogAction extends MessageManager.MessageSubscriber {
        final AccountBindTask task;

        BindFailDialogAction(AccountBindTask accountBindTask) {
            this.task = accountBindTask;
        }

        @Override
        public void call() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[4] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 38).isSupported) {
                return;
            }
            // Two buttons: retry or decline; only the listener decides what happens.
            DialogUtils.showConfirmDialog(MainActivity.M(), "乐听提示"
                    , "绑定失败，请重新绑定DemoNet账号。"
                    , "重新绑定"
                    , "我不需要"
                    , new RetryBindClickListener(this));
        }

        /**
         * Handles the failure dialog buttons; the positive button starts a new AccountBindTask
         * through bindCarAccount.
         */
        static class RetryBindClickListener implements DialogInterface.OnClickListener {
            final BindFailDialogAction action;

            RetryBindClickListener(BindFailDialogAction bindFailDialogAction) {
                this.action = bindFailDialogAction;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[3] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 31).isSupported) {
                    return;
                }
                dialog.dismiss();
                // Any button other than the positive one only closes the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AccountBindTask task = action.task;
                        task.outer.bindCarAccount(task.uid, task.sid);
                        break;
                }
            }

        }
    }

    /**
     * Static bridge for UserInfoListener: the logout it waited for has finished.
     */
    static void logout2(SdkLoginControl control, String kwToken, boolean autoTry, boolean httpOk, boolean userInfoSaveTimeOut) {
        // Same forwarding as onLogoutResult: the arguments go unchanged to handleLogout.
        control.handleLogout(kwToken, autoTry, httpOk, userInfoSaveTimeOut);
    }

    /**
     * The logout outcome flags are only logged; login continues with loginKw whatever httpOk or
     * userInfoSaveTimeOut say.
     */
    private void handleLogout(String kwToken, boolean autoTry, boolean httpOk, boolean userInfoSaveTimeOut) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[18] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{kwToken, autoTry, httpOk, userInfoSaveTimeOut}, this, 150).isSupported) {
            return;
        }
        KwLogger.debug("SdkLoginControl", "logout-httpOk:" + httpOk + " timeOut:" + userInfoSaveTimeOut);
        loginKw(kwToken, autoTry);
    }

    /**
     * Logs in by token when the account is bound; otherwise it can only offer the privilege dialog
     * when a gift is pending.
     */
    private void loginKw(String kwToken, boolean autoTry) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[12] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{kwToken, autoTry}, this, 103).isSupported) {
            return;
        }

        // Unboxes isBinding, so it must already be set; login2 assigns it before either path
        // reaches here.
        if (!isBinding) {
            KwLogger.info("SdkLoginControl", "login4Kw() - not binding");
            // The privilege dialog needs MainActivity, so without it nothing is shown.
            if (MainActivity.M() == null) {
                KwLogger.info("SdkLoginControl", "界面未启动");
                return;
            }

            // Unboxes giveMembers, which login2 has set from the JSON just before.
            if (giveMembers) {
                KwLogger.info("SdkLoginControl", "have GiveMembers");
                MessageManager.getInstance().addSubscriberForId(1000, new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[3] >> 3 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 28).isSupported) {
                            return;
                        }
                        DialogUtils.showPrivilegeDialog(MainActivity.M());
                    }
                });
            }
        } else {
            KwLogger.info("SdkLoginControl", "Now Trying to login By Token");
            // A bound account logs straight in with the token from the JSON; autoTry is not used
            // on either branch.
            UserInfoHelper.loginByToken(kwToken);
        }
    }

    /**
     * Posts the gift request on a NET thread; showToast decides only whether success is announced,
     * while a failure always shows a toast.
     */
    final void claimGiveMembers(final boolean showToast) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[13] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(showToast, this, 111).isSupported) {
            return;
        }
        // Same rule as in onLogin: no params, no request.
        if (TextUtils.isEmpty(carParams)) {
            return;
        }

        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {
                String msg = "";
                String result = "";
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[5] & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 41).isSupported) {
                    return;
                }
                try {
                    HttpClient httpClient = new HttpClient();
                    httpClient.setHeader("Authorization", "Bearer " + carToken);

                    // Body is the form field params= followed by the raw carParams string, sent to
                    // the gateway's join path.
                    HttpResult httpResult = httpClient.syncPost(gateway + "/mscpactivity/api/kuwo/childActivity/join"
                            , ("params=" + carParams)
                                    .getBytes());
                    if (httpResult != null && httpResult.isOk() && httpResult.data != null) {
                        result = httpResult.dataToString("UTF-8");
                        JSONObject root = new JSONObject(result);
                        // Success is the string "0"; any other status takes its statusMessage as
                        // the toast text.
                        if ("0".equals(root.optString("statusCode"))) {
                            KwLogger.info("SdkLoginControl", "赠送会员成功");
                            if (showToast) {
                                ToastUtil.showOnMain("会员赠送成功，恭喜您获得" + formatGiveTime(giveTime) + "会员权益。");
                            }
                            // Success returns before giveTime is reset.
                            return;
                        } else {
                            msg = root.optString("statusMessage");
                        }
                    }
                } catch (Exception e) {
                }
                // A null result, an exception or a missing statusMessage all fall back to the
                // default failure text.
                if (TextUtils.isEmpty(msg)) {
                    msg = "会员赠送失败，重启车机将再次尝试为您赠送。";
                }
                KwLogger.info("SdkLoginControl", "赠送会员失败 " + result);
                ToastUtil.showOnMain(msg);
                // Clearing giveTime means a later success toast would format 0, which gives "0天".
                giveTime = 0;
            }
        });
    }

    /**
     * Uid of the current user, or 0 when no user info exists.
     */
    private int getLoginUid() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[12] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 101);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }

        UserInfo userInfo = UserInfoHelper.getUserInfo();
        return userInfo != null ? userInfo.getUid() : 0;
    }

    /**
     * Runs the bind on a NET pool thread so that the HTTP call stays off the caller's thread.
     */
    final void bindCarAccount(int uid, String sid) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[13] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{uid, sid}, this, 107).isSupported) {
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new AccountBindTask(this, uid, sid));
    }

    /**
     * Stores the SDK login JSON; when an earlier login was left pending and MainActivity exists,
     * it applies the JSON at once through login2.
     */
    public void setLoginJson(String json) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[10] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(json, this, 82).isSupported) {
            return;
        }
        // the json carries tokens, so only its presence is logged
        KwLogger.info("SdkLoginControl", "login(String json) hasJson=" + !TextUtils.isEmpty(json));
        this.loginJson = json;

        if (loginPending && null != MainActivity.M()) {
            login2();
        }
    }

    /**
     * Returns true when the JSON was applied and a login step started or was already satisfied,
     * and false when there is no JSON, it reports an error, the account is a visitor, the car info
     * is missing, or parsing fails.
     */
    public boolean login2() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[10] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 86);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        KwLogger.info("SdkLoginControl", "login() hasJson=" + !TextUtils.isEmpty(loginJson));
        // Read here and passed as autoTry to loginKw or to UserInfoListener.
        boolean isAutoPlay = ConfigManager.getInstance().getBoolean("isAutoPlay", false);

        try {
            // No JSON yet: mark pending so that setLoginJson can finish the login later.
            if (TextUtils.isEmpty(loginJson)) {
                this.loginPending = true;
                KwLogger.info("SdkLoginControl", "sdk未调用Acme绑定  什么也不用干");
                return false;
            }
            JSONObject root = new JSONObject(loginJson);
            // A non-empty error field stops processing before any field is overwritten.
            if (!TextUtils.isEmpty(root.optString("error"))) {
                KwLogger.info("SdkLoginControl", "账号绑定关系获取失败");
                return false;
            }

            // Fields are assigned in order before any checks, so the visitor and missing-info
            // exits below leave them updated.
            carToken = root.optString("pateoToken");
            carParams = root.optString("pateoParams");
            // The fallback applies only when the key is absent; a key that is present but empty
            // still leaves gateway empty for the check below.
            gateway = root.optString("pateoGateway", "https://gateway.example");
            giveMembers = root.optBoolean("giveMembers");
            giveTime = root.optInt("giveTime");
            String visitorType = root.optString("visitorType");
            String kwToken = root.optString("kwToken");

            this.kuwoUid = root.optInt("kuwoUid", 0);
            isVisitor = "0".equals(visitorType);

            // Visitors are marked pending and not logged in, and onLogin also skips them through
            // isVisitor.
            if (isVisitor) {
                KwLogger.info("SdkLoginControl", "此账号为访客  什么也不用干");
                this.loginPending = true;
                return false;
            }

            if (TextUtils.isEmpty(carToken) || TextUtils.isEmpty(gateway)) {
                KwLogger.info("SdkLoginControl", "获取车机信息错误 pateoToken==null||pateoGateway==null");
                return false;
            }

            if (!gateway.startsWith("http")) {
                gateway = "https://" + gateway;
            }
            // A token in the JSON means the car account is already bound; onLogin uses this to
            // choose between gift handling and binding.
            isBinding = !TextUtils.isEmpty(kwToken);
            UserInfo currentUserInfo = UserInfoHelper.getUserInfo();
            // No user or a login status of 0 counts as logged out, so login goes straight through
            // loginKw.
            if (currentUserInfo == null || currentUserInfo.getLoginStatus() == 0) {
                loginKw(kwToken, isAutoPlay);
            } else {
                int uid = getLoginUid();
                KwLogger.debug("SdkLoginControl", "isBinding:" + isBinding + " kuwoUid:" + kuwoUid + " loginUid:" + uid);
                // Already bound and logged in as the bound uid: nothing to change.
                if (isBinding && uid == kuwoUid) {
                    KwLogger.debug("SdkLoginControl", "isBinding and expect login uid == now login uid return");
                    return true;
                }
                KwLogger.info("SdkLoginControl", "UserInfoHelper.logout()");
                // Any other logged-in user is logged out first; the listener carries kwToken and
                // isAutoPlay so that login can resume after the logout.
                UserInfoHelper.logout("SdkLoginControl-login-logout()"
                        , new UserInfoListener(this, kwToken, isAutoPlay));
            }
            // True means a login step was started, not that it finished.
            return true;
        } catch (Throwable e) {
            // Any exception, such as malformed JSON, ends in the false return below without being
            // logged.
            e.fillInStackTrace();
        }
        return false;
    }


    /**
     * Sets FALSE rather than null, so onLogin still passes its null check but skips the gift
     * dialog, and loginKw skips the privilege dialog.
     */
    public void clearGiveMembers() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[9] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 77).isSupported) {
            return;
        }
        giveMembers = Boolean.FALSE;
    }
}
