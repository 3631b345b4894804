package cn.zenrevik.unkeep.mod.userinfo;

/**
 * One way of logging in (auto, account, mobile, token, scanned code). UserInfoMgrImpl keeps the
 * running handler, so that a new login can cancel the one in progress.
 */
public interface LoginHandler {
    /**
     * Starts the login; the outcome reaches the listener once.
     */
    void login(UserInfoCallback listener);

    /**
     * Stops the login; a cancelled handler starts no further request.
     */
    void cancel();
}
