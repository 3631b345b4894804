package cn.zenrevik.unkeep.mod.userinfo;

import functions.NoArgFunction;

/**
 * Stateless singleton; each call reads LoginGuard.sessionState() afresh, nothing is cached.
 */
public final class SessionStateSupplier implements NoArgFunction {
    public static final SessionStateSupplier INSTANCE = new SessionStateSupplier();

    private SessionStateSupplier() {}

    @Override
    public final Object invoke() {
        return LoginGuard.sessionState();
    }
}
