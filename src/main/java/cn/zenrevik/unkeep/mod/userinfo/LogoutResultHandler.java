/*
 * Keeps the uid being logged out and, in handleLogoutResult, wraps a check of the logout response
 * in a MessageManager subscriber that is passed to removeSubscriber. When that subscriber's call
 * runs, it logs the uid and the inherited type only for an OK result whose UTF-8 body contains
 * "result=ok".
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.core.messagemgr.MessageManager;

public class LogoutResultHandler extends AbstractUserFavorite {

    private final int logoutUid;

    public LogoutResultHandler(UserInfo userInfo, int logoutUid, int loginType) {
        super(userInfo, loginType);
        this.logoutUid = logoutUid;
    }

    public void handleLogoutResult(final HttpResult httpResult) {
        MessageManager.getInstance()
                .removeSubscriber(new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        // A null or non-OK result, or a body without that marker, logs nothing.
                        if (httpResult != null
                                && httpResult.isOk()
                                && httpResult.dataToUtf8String() != null
                                && httpResult.dataToUtf8String().contains("result=ok")) {
                            KwLogger.debug("LogoutResultHandler",
                                    "logout-http-ok-logoutUid:" + logoutUid + "  == logoutType:" + type);
                        }
                    }
                });
    }
}
