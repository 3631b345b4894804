package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton; each call reads UserInfoMgrImpl.offlineLoginGuard() afresh (the main-thread warning of
 * changeToOffLine), nothing is cached.
 */
public final class OfflineLoginThreadMessage implements Function0<Object> {
    public static final OfflineLoginThreadMessage INSTANCE = new OfflineLoginThreadMessage();

    private OfflineLoginThreadMessage() {}

    @Override
    public final Object invoke() {
        return UserInfoMgrImpl.offlineLoginGuard();
    }
}
