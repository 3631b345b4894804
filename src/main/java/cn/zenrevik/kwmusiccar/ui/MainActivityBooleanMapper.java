package cn.zenrevik.kwmusiccar.ui;

import z5.l_2;

/**
 * Stateless, so one shared instance serves all callers; the argument must be a Boolean.
 */
public final class MainActivityBooleanMapper implements l_2 {
    public static final MainActivityBooleanMapper INSTANCE = new MainActivityBooleanMapper();

    private MainActivityBooleanMapper() {
    }

    @Override
    public final Object invoke(Object obj) {
        return MainActivity.onSwitchChanged((Boolean) obj);
    }
}
