package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton; each call reads UserInfoMgrImpl.cancelLoginGuard() afresh, nothing is cached.
 */
public final class ChargeStateSupplier implements Function0<Object> {
    public static final ChargeStateSupplier INSTANCE = new ChargeStateSupplier();

    private ChargeStateSupplier() {}

    @Override
    public final Object invoke() {
        return UserInfoMgrImpl.cancelLoginGuard();
    }
}
