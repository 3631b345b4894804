/*
 * Deferred task pairing a timeout proxy with a state supplier. When run, it hands both to
 * LoginHandlerListenerTimeoutProxy.runTimeoutCallback, so the supplier is read only at that
 * moment, not at construction.
 */
package cn.zenrevik.unkeep.mod.userinfo.box;

import kotlin.jvm.functions.Function0;

public final class LoginTimeoutRunnable implements Runnable {
    public final LoginHandlerListenerTimeoutProxy proxy;

    public final Function0<Object> stateSupplier;

    public LoginTimeoutRunnable(LoginHandlerListenerTimeoutProxy proxy, Function0<Object> stateSupplier) {
        this.proxy = proxy;
        this.stateSupplier = stateSupplier;
    }

    @Override
    public final void run() {
        LoginHandlerListenerTimeoutProxy.runTimeoutCallback(this.proxy, this.stateSupplier);
    }
}
