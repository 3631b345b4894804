package cn.zenrevik.mod.stronglogin;

/**
 * Answer of one startup strong-login strategy: whether it wants the login dialog shown, and
 * otherwise why not (noShowType).
 */
public interface LoginStrategyCallback {
    void onCheckResult(boolean needLogin, int noShowType);
}
