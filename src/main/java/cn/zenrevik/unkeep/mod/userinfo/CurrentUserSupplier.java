package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton; each call reads UserInfoMgrImpl.onlineLoginGuard() afresh, nothing is cached.
 */
public final class CurrentUserSupplier implements Function0<Object> {
    public static final CurrentUserSupplier INSTANCE = new CurrentUserSupplier();

    private CurrentUserSupplier() {}

    @Override
    public final Object invoke() {
        return UserInfoMgrImpl.onlineLoginGuard();
    }
}
