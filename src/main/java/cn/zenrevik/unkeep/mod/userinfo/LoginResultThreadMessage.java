package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton; each call reads UserInfoMgrImpl.loginResultGuard() afresh (the main-thread warning of
 * onLoginResult), nothing is cached.
 */
public final class LoginResultThreadMessage implements Function0<Object> {
    public static final LoginResultThreadMessage INSTANCE = new LoginResultThreadMessage();

    private LoginResultThreadMessage() {}

    @Override
    public final Object invoke() {
        return UserInfoMgrImpl.loginResultGuard();
    }
}
