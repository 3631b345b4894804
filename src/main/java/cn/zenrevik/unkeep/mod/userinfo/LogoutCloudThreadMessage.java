package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton; each call reads UserInfoMgrImpl.logoutCloudGuard() afresh (the main-thread warning of
 * logoutCloud), nothing is cached.
 */
public final class LogoutCloudThreadMessage implements Function0<Object> {
    public static final LogoutCloudThreadMessage INSTANCE = new LogoutCloudThreadMessage();

    private LogoutCloudThreadMessage() {}

    @Override
    public final Object invoke() {
        return UserInfoMgrImpl.logoutCloudGuard();
    }
}
