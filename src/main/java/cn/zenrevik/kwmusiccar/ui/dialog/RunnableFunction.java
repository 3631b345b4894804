package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * Wraps a Runnable so it can be passed where kotlin.jvm.functions.Function0 is expected; invoke returns whatever
 * DialogUtils.runTask returns.
 */
public final class RunnableFunction implements kotlin.jvm.functions.Function0 {
    public final Runnable runnable;

    public RunnableFunction(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final Object invoke() {
        return DialogUtils.runTask(this.runnable);
    }
}
