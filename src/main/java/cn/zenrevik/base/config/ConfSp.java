package cn.zenrevik.base.config;

/**
 * The config's plain preference side (ConfMgr's default section), as opposed to the process-local
 * store LocalConfigStore keeps the "login_mmkv_*" keys in. UserInfoDataRWHelper uses it to see
 * whether the account was stored there before and when it was written last.
 */
public final class ConfSp {
    private ConfSp() {
    }

    /** Whether a value is stored under key. */
    public static boolean contains(String key) {
        return ConfMgr.containsKey("", key);
    }

    public static long getLong(String key, long defValue) {
        return ConfMgr.getLong("", key, defValue);
    }

    public static void putLong(String key, long value) {
        ConfMgr.putLong("", key, value, false);
    }
}
