/*
 * Manages car audio effects. init runs a background job that seeds the parameter store from a
 * bundled JSON asset on first run, loads the effect list and records version 1 in multi-process
 * preferences. setCarEffect saves a CarEffectBean through the shared effect store and applies it
 * to the player, while clearCarEffect stores the empty effect and switches the player to mode 0.
 * As a CarEffectParamsProvider it reads and updates per-sound parameters in CarEffectParamsStore,
 * reapplying the current effect when its parameters change.
 */
package cn.zenrevik.mod.audioeffect;

import android.content.Context;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.AssetUtils;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.ServicePlayer;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import careffect.CarEffectParamsProvider;
import careffect.CarEffectParamsStore;
import codec.StringCodec;
import multiprocess.MultiProcessSp;
import app.core.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarEffectManagerImpl implements CarEffectManager, CarEffectParamsProvider {
    private static final String TAG = "i";
    /**
     * Set only at the end of a successful background load, or at once on an unsupported CPU; init
     * does nothing once it is true.
     */
    private boolean carEffectLoaded = false;
    /**
     * Empty until the init job replaces it with the stored list, so earlier callers of
     * getCarEffects see an empty list.
     */
    private List<AudioEffectModule> carEffects = new ArrayList<>();
    private AudioEffectModule currentCarEffect = null;

    /**
     * Reached when the stored version is above 1; returning true makes init reload the effects and
     * write version 1.
     */
    private boolean upgradeVersion(Context context, int oldVersion, int curVersion) {
        return true;
    }

    /**
     * A missing or empty asset array returns false, so init leaves the version unset and a later
     * init call tries again.
     */
    private boolean loadCarEffectsFromAssets(Context context) {
        JSONArray array = readEffectJson(context);
        if (array != null && array.length() > 0) {
            return CarEffectParamsStore.saveEffects(array);
        }
        return false;
    }

    /**
     * Reached for stored versions below 1 other than -1, such as 0.
     */
    private boolean migrateVersionZero(Context context, int oldVersion, int curVersion) {
        return true;
    }

    /**
     * Read fresh on each call: the debug flag picks effect1.txt, otherwise effect.txt. If decoding
     * throws, the undecoded text is parsed instead; null text or text that is not a JSON array
     * gives null.
     */
    private JSONArray readEffectJson(Context context) {
        String jsonStr = AppConfig.isDebugLogEnabled() ? AssetUtils.readAsset(context, "car_effect/effect1.txt") : AssetUtils.readAsset(context, "car_effect/effect.txt");
        try {
            jsonStr = StringCodec.decode(jsonStr, "utf-8");
        } catch (Exception e) {
            KwLogger.error(TAG, " m:readJsonFromAssets1 " + e.getMessage());
        }
        JSONArray array = null;
        if (jsonStr != null) {
            try {
                array = new JSONArray(jsonStr);
            } catch (Exception e) {
                KwLogger.error(TAG, " m:readJsonFromAssets2 " + e.getMessage());
            }
        }
        return array;
    }

    @Override
    public boolean applyCarEffectById(Context context, int id) {
        JSONArray array = readEffectJson(context);
        if (array == null || array.length() <= 0) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj.optInt("id") == id) {
                return CarEffectParamsStore.saveEffectParams(id, obj);
            }
        }
        return false;
    }

    @Override
    public AudioEffectModule getCurrentCarEffect() {
        if (!CpuTypeUtils.isCpuTypeSupported(5)) {
            KwLogger.info(TAG, "当前版本不支持音效");
            return null;
        }
        if (UserInfoHelper.isCarVip()) {
            IEffectBean bean = ServiceLocator.getAudioEffectMgr().loadEffect();
            // Any other stored bean type, or none, resets currentCarEffect to null.
            if (bean instanceof CarEffectBean) {
                this.currentCarEffect = new AudioEffectModule();
                CarEffectBean carEffectBean = (CarEffectBean) bean;
                this.currentCarEffect.setCarName(carEffectBean.getCarName());
                this.currentCarEffect.setName(carEffectBean.getName());
                this.currentCarEffect.setId(carEffectBean.getId());
            } else {
                this.currentCarEffect = null;
            }
            return this.currentCarEffect;
        }
        return null;
    }

    @Override
    public CarEffxParams getCarEffxParams(int soundId) {
        return CarEffectParamsStore.getEffectParams(soundId);
    }

    @Override
    public List<AudioEffectModule> getCarEffects() {
        return this.carEffects;
    }

    @Override
    public int setCarEffect(AudioEffectModule module) {
        boolean save;
        // Stays -99 when saving fails; other results are -101 null module, -104 blocked, -109 no
        // player, or the player's own applyEffect result.
        int iRet = -99;
        if (module == null) {
            LegacyLogger.warn(TAG, "setCarEffect null");
            return -101;
        }
        // Passes when either the network feature is on or the user is a car VIP.
        if (!AppConfig.isNetworkFeatureEnabled() && !UserInfoHelper.isCarVip()) {
            LegacyLogger.warn(TAG, "非车载VIP，无法使用车载音效");
            return -104;
        }
        // Set before saving, so it stays the current effect even when saving fails or no player is
        // running.
        this.currentCarEffect = module;
        CarEffectBean bean = new CarEffectBean();
        bean.setId(this.currentCarEffect.getId());
        bean.setName(module.getName());
        bean.setCarName(module.getCarName());
        save = ServiceLocator.getAudioEffectMgr().saveEffect(bean);
        if (save) {
            ServicePlayer service = MainService.getPlayer();
            if (service != null) {
                iRet = service.applyEffect(bean);
            } else {
                iRet = -109;
            }
        }
        return iRet;
    }

    @Override
    public void clearCarEffect() {
        this.currentCarEffect = null;
        // The store then holds "{}"; mode 0 is sent only to a running player.
        ServiceLocator.getAudioEffectMgr().clearEffect();
        ServicePlayer service = MainService.getPlayer();
        if (service != null) {
            service.setEffectMode(0);
        }
    }

    @Override
    public boolean updateCarEffect(int soundId, CarEffxParams params) {
        boolean ret = CarEffectParamsStore.updateEffectParams(soundId, params);
        AudioEffectModule audioEffectModule = this.currentCarEffect;
        // Reapplies only when the update succeeded and the id matches the current effect;
        // setCarEffect's status is discarded.
        if (audioEffectModule != null && soundId == audioEffectModule.getId() && ret) {
            setCarEffect(this.currentCarEffect);
        }
        return ret;
    }

    @Override
    public void init(final Context context) {
        if (this.carEffectLoaded) {
            return;
        }
        if (!CpuTypeUtils.isCpuTypeSupported(5)) {
            KwLogger.info(TAG, "当前版本不支持音效");
            this.carEffectLoaded = true;
        } else {
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    boolean iRet;
                    // -1 is the default for a missing key and starts the first-run import; exactly
                    // 1 needs no work.
                    int iVersion = MultiProcessSp.getIntValue("CarEffect", "Version", -1);
                    if (iVersion == -1) {
                        iRet = CarEffectManagerImpl.this.loadCarEffectsFromAssets(context);
                    } else if (iVersion < 1) {
                        iRet = CarEffectManagerImpl.this.migrateVersionZero(context, iVersion, 1);
                    } else if (iVersion == 1) {
                        LegacyLogger.infoSecondary(CarEffectManagerImpl.TAG, "version is " + iVersion + " todo nothing");
                        iRet = true;
                    } else {
                        iRet = CarEffectManagerImpl.this.upgradeVersion(context, iVersion, 1);
                    }
                    // On failure nothing is changed, so the version stays as it was and loading is
                    // retried on the next init call.
                    if (iRet) {
                        CarEffectManagerImpl.this.carEffects = CarEffectParamsStore.loadEffects();
                        MultiProcessSp.setIntValue("CarEffect", "Version", 1, false);
                        LegacyLogger.infoSecondary(CarEffectManagerImpl.TAG, "carEffects " + CarEffectManagerImpl.this.carEffects.size());
                        CarEffectManagerImpl.this.carEffectLoaded = true;
                    }
                }
            });
        }
    }
}
