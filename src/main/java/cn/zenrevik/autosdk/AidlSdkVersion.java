package cn.zenrevik.autosdk;

import cn.zenrevik.base.config.ConfMgr;

/**
 * 车机 SDK 接口版本：which AIDL version the service answers as. The version can be forced from the
 * search back door (-1 means "the version of this build") and is kept in the configuration.
 */
public final class AidlSdkVersion {
    private static final String SECTION = "autosdk";
    private static final String KEY_USED_VERSION = "aidl_used_version";

    private static final AidlSdkVersion instance = new AidlSdkVersion();

    private AidlSdkVersion() {
    }

    public static AidlSdkVersion getInstance() {
        return instance;
    }

    /** The forced version, or -1 when none is set. */
    public int getUsedVersion() {
        return ConfMgr.getInt(SECTION, KEY_USED_VERSION, -1);
    }

    public void saveUsedVersion(int version) {
        ConfMgr.putInt(SECTION, KEY_USED_VERSION, version, false);
    }

    /**
     * The transaction code this build's stub handles for the code a client sent. This build has
     * a single method table (AutoSdkAidlInterface.Stub), the same for every version, so the code
     * stays as it is.
     */
    public int adjustVersion(int code) {
        return code;
    }
}
