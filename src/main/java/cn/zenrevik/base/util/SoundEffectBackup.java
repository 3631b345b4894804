package cn.zenrevik.base.util;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.mod.audioeffect.DefaultAudioEffectManager;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Saves the active car or galaxy effect to appconfig before it is disabled and reapplies it later.
 * key_backup_effect_type is 0 for none, 1 for car and 2 for galaxy.
 */
public class SoundEffectBackup {
    private static SoundEffectBackup instance = new SoundEffectBackup();
    private final DefaultAudioEffectManager effectManager = new DefaultAudioEffectManager();

    private void backupCarEffect() {
        // Each method returns early when its SwordProxy switch is set and the proxy handles the call.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[118] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 947).isSupported) {
            return;
        }
        ConfMgr.putInt("appconfig", "key_backup_effect_type", 1, true);
        ConfMgr.putString("appconfig", "key_backup_effect_car",
                ConfMgr.getString("appconfig", "key_car_sound_effect_module_default", ""), true);
    }

    private void backupGalaxyEffect() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[118] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 950).isSupported) {
            return;
        }
        ConfMgr.putInt("appconfig", "key_backup_effect_type", 2, true);
        // When no galaxy id is stored, -1 is saved, and restoreGalaxyEffect treats that as nothing
        // to restore.
        ConfMgr.putInt("appconfig", "key_backup_effect_galaxy",
                ConfMgr.getInt("appconfig", "key_galaxy_effect_id", -1), true);
        ConfMgr.putString("appconfig", "key_backup_effect_name",
                ConfMgr.getString("appconfig", "key_galaxy_effect_name", null), true);
    }

    public static SoundEffectBackup getInstance() {
        return instance;
    }

    /**
     * Type 0 makes a later applyBackupEffect do nothing. The car backup string is left in place.
     */
    private void resetBackupEffect() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[116] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 934).isSupported) {
            return;
        }
        ConfMgr.putInt("appconfig", "key_backup_effect_type", 0, true);
        ConfMgr.putInt("appconfig", "key_backup_effect_galaxy", 0, true);
        ConfMgr.putString("appconfig", "key_backup_effect_name", null, true);
    }

    private void restoreCarEffect() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[115] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 928).isSupported) {
            return;
        }
        // If the user has turned the effect back on, the backup is dropped rather than applied
        // over it.
        if (ConfMgr.getBoolean("appconfig", "key_car_effect_switcher", false)) {
            resetBackupEffect();
            return;
        }
        // The fallback string doubles as the "no backup" marker checked below.
        String backupCar = ConfMgr.getString("appconfig", "key_backup_effect_car",
                "key_car_sound_effect_module_default");
        if (backupCar.equals("key_car_sound_effect_module_default")) {
            return;
        }
        AudioEffectModule effectModule = CarLogoLoader.parseEffect(backupCar);
        this.effectManager.selectCarEffect(effectModule, true);
        resetBackupEffect();
    }

    private void restoreGalaxyEffect() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[117] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 937).isSupported) {
            return;
        }
        if (ConfMgr.getBoolean("appconfig", "key_galaxy_effect_switcher", false)) {
            resetBackupEffect();
            return;
        }
        int galaxyId = ConfMgr.getInt("appconfig", "key_backup_effect_galaxy", -1);
        if (galaxyId == -1) {
            return;
        }
        KwSuperSoundItem item = this.effectManager.getSuperSoundItem(galaxyId);
        this.effectManager.applyEffect(item, true);
        resetBackupEffect();
    }

    /**
     * Galaxy wins when both switchers are on, and only it is backed up and disabled. The backup is
     * written before disabling, so it holds the effect that was in use.
     */
    public void restoreEffect() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[114] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 914).isSupported) {
            return;
        }
        boolean carSwitcher = ConfMgr.getBoolean("appconfig", "key_car_effect_switcher", false);
        if (ConfMgr.getBoolean("appconfig", "key_galaxy_effect_switcher", false)) {
            backupGalaxyEffect();
            this.effectManager.closeEffect(true);
        } else if (carSwitcher) {
            backupCarEffect();
            this.effectManager.setCarEffectEnabled(false);
        }
    }

    /**
     * Types other than 1 and 2 do nothing.
     */
    public void applyBackupEffect() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[115] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 923).isSupported) {
            return;
        }
        int backupType = ConfMgr.getInt("appconfig", "key_backup_effect_type", 0);
        if (backupType != 1) {
            if (backupType == 2) {
                restoreGalaxyEffect();
            }
        } else {
            restoreCarEffect();
        }
    }
}
