/*
 * Holds fixed identity values, a numeric version code, a display name and a lowercase code name,
 * behind one shared instance.
 */
package cn.zenrevik.base.util;

public class Zpga201Profile {

    //单例模式
    private Zpga201Profile() {
    }

    private static final Zpga201Profile INSTANCE = new Zpga201Profile();

    public static Zpga201Profile getInstance() {
        return INSTANCE;
    }

    public int getVersionCode() {
        return 20201;
    }

    public String getDisplayName() {
        return "ZPGA201";
    }

    public String getCodeName() {
        return "zpga201";
    }
}
