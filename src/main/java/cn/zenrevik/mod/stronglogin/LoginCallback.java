package cn.zenrevik.mod.stronglogin;

/**
 * Receives the strong-login decision: whether a login is needed before going on.
 */
public interface LoginCallback {
    void onNeedLogin(boolean isNeedLogin);
}
