package cn.zenrevik.unkeep.mod.userinfo;

/**
 * Hands a login handler's outcome back to the user info service, which clears the running login
 * and tells its observers.
 */
public final class LoginCallbackAdapter implements UserInfoCallback {
    public final UserInfoMgrImpl service;

    public LoginCallbackAdapter(UserInfoMgrImpl service) {
        this.service = service;
    }

    @Override
    public void onResult(boolean success, String message, String errType, LoginResultHandler handler) {
        UserInfoMgrImpl.callOnLoginResult(this.service, success, message, errType, handler);
    }
}
