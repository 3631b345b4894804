package cn.zenrevik.unkeep.mod.userinfo;

import functions.NoArgFunction;

/**
 * Stateless singleton; each call reads LoginGuard.chargeState() afresh, nothing is cached.
 */
public final class ChargeStateSupplier implements NoArgFunction {
    public static final ChargeStateSupplier INSTANCE = new ChargeStateSupplier();

    private ChargeStateSupplier() {}

    @Override
    public final Object invoke() {
        return LoginGuard.chargeState();
    }
}
