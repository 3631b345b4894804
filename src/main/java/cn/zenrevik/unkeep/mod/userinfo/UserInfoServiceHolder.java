package cn.zenrevik.unkeep.mod.userinfo;

/**
 * Holds the one user info service of the process, created (and so registered for network changes)
 * on first use.
 */
public class UserInfoServiceHolder {
    private static volatile UserInfoMgrImpl instance;

    public static UserInfoMgrImpl getInstance() {
        UserInfoMgrImpl service = instance;
        if (service == null) {
            synchronized (UserInfoServiceHolder.class) {
                service = instance;
                if (service == null) {
                    service = new UserInfoMgrImpl();
                    instance = service;
                }
            }
        }
        return service;
    }
}
