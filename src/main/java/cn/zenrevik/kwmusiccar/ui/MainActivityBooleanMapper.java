package cn.zenrevik.kwmusiccar.ui;

import kotlin.jvm.functions.Function1;

/**
 * Single shared Function1 that casts its argument to Boolean and returns MainActivity.u's result;
 * a non-Boolean argument throws ClassCastException.
 */
public final class MainActivityBooleanMapper implements Function1 {
    public static final MainActivityBooleanMapper INSTANCE = new MainActivityBooleanMapper();

    private MainActivityBooleanMapper() {
    }

    @Override
    public final Object invoke(Object obj) {
        return MainActivity.u((Boolean) obj);
    }
}
