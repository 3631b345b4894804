/*
 * Singleton exposing a static flag set to true when the class loads; isEnabled just reads it.
 */
package cn.zenrevik.base.util;

/**
 * 标志持有者
 */
public final class FlagHolder {
    public static final FlagHolder INSTANCE = new FlagHolder();

    private static boolean enabled;

    static {
        int i = 0 & 1;
        enabled = true;
    }

    private FlagHolder() {
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
