/*
 * Creates one VipManagerImpl when the class loads, runs its init, and exposes it.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

public class VipManagerHolder {
    private static final VipUserInfoStore instance = new VipManagerImpl();

    static {
        instance.init();
    }

    public static VipUserInfoStore getInstance() {
        return instance;
    }
}
