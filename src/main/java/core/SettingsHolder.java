package core;

import app.core.ServiceLocator;
import cn.zenrevik.mod.audioeffect.supersound.SuperSoundMgr;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.playcontrol.FmPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.setting.SettingService;

/**
 * The app's modules under the names the player-state code uses; each comes from
 * {@link ServiceLocator}.
 */
public final class SettingsHolder {

    private SettingsHolder() {
    }

    /** The music player. */
    public static PlayControl player() {
        return ServiceLocator.getPlayer();
    }

    /** The music player. */
    public static PlayControl getPlayer() {
        return ServiceLocator.getPlayer();
    }

    /** The FM player. */
    public static FmPlayControl getPlayControl() {
        return ServiceLocator.getPlayControl();
    }

    /** The user's music lists. */
    public static ISeldaTia musicList() {
        return ServiceLocator.getSeldaTia();
    }

    public static SettingService setting() {
        return ServiceLocator.getSettingMgr();
    }

    public static SettingService getSettingMgr() {
        return ServiceLocator.getSettingMgr();
    }

    public static SuperSoundMgr getSuperSound() {
        return ServiceLocator.getSuperSound();
    }
}
