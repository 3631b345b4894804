package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.config.ConfMgr;

/**
 * Remembers which of the player page's one-time quality guides (super sound, ZPGA501 and ZPLY
 * animations) were already shown, in the app config, so each plays once per installation.
 */
public class ZpGuideStore {
    private static final String SECTION = "appconfig";
    private static final String KEY_SUPER_SOUND = "key_zp_guide_super_sound";
    private static final String KEY_ZP501 = "key_zp_guide_501";
    private static final String KEY_ZPLY = "key_zp_guide_ly";

    private static final ZpGuideStore INSTANCE = new ZpGuideStore();

    private ZpGuideStore() {
    }

    public static ZpGuideStore getInstance() {
        return INSTANCE;
    }

    public boolean isSuperSoundGuideShown() {
        return ConfMgr.getBoolean(SECTION, KEY_SUPER_SOUND, false);
    }

    public void setSuperSoundGuideShown(boolean shown) {
        ConfMgr.putBoolean(SECTION, KEY_SUPER_SOUND, shown, false);
    }

    public boolean isZp501GuideShown() {
        return ConfMgr.getBoolean(SECTION, KEY_ZP501, false);
    }

    public void setZp501GuideShown(boolean shown) {
        ConfMgr.putBoolean(SECTION, KEY_ZP501, shown, false);
    }

    public boolean isZplyGuideShown() {
        return ConfMgr.getBoolean(SECTION, KEY_ZPLY, false);
    }

    public void setZplyGuideShown(boolean shown) {
        ConfMgr.putBoolean(SECTION, KEY_ZPLY, shown, false);
    }
}
