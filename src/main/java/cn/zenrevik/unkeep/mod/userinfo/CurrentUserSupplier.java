package cn.zenrevik.unkeep.mod.userinfo;

import functions.NoArgFunction;

/**
 * Stateless singleton; each call reads LoginGuard.currentUser() afresh, nothing is cached.
 */
public final class CurrentUserSupplier implements NoArgFunction {
    public static final CurrentUserSupplier INSTANCE = new CurrentUserSupplier();

    private CurrentUserSupplier() {}

    @Override
    public final Object invoke() {
        return LoginGuard.currentUser();
    }
}
