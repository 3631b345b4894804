package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton; each call reads UserInfoMgrImpl.autoLoginGuard() afresh, nothing is cached.
 */
public final class SessionStateSupplier implements Function0<Object> {
    public static final SessionStateSupplier INSTANCE = new SessionStateSupplier();

    private SessionStateSupplier() {}

    @Override
    public final Object invoke() {
        return UserInfoMgrImpl.autoLoginGuard();
    }
}
