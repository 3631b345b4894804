package cn.zenrevik.mod.audioeffect;

import android.text.TextUtils;

import app.core.ServiceLocator;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.messagemgr.MessageIds;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.ServicePlayer;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;
import listener.SuperSoundListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The two kinds of sound effect the user picks from: car effects (tuned for a car, kept by
 * CarEffectManager) and galaxy effects (super sound items, played by the player's super sound
 * engine). At most one kind is on; the choice is kept in the app config ("appconfig":
 * key_car_effect_switcher, key_car_sound_effect_module_default, key_galaxy_effect_switcher,
 * key_galaxy_effect_id, key_galaxy_effect_name) and SuperSoundListener observers hear every
 * change. Turning an effect on needs a car VIP; turning it off does not.
 * <p>
 * The galaxy catalogue is the effects.json of the super sound data folder (DirectoryUtils index
 * 22): an array of {id, typeId, name, desc, iconUrl, imageUrl}. Without it there are no galaxy
 * effects.
 */
public class DefaultAudioEffectManager implements CarEffectSelector {
    private static final String TAG = "DefaultAudioEffect";
    private static final String SECTION = "appconfig";
    private static final String KEY_CAR_SWITCH = "key_car_effect_switcher";
    private static final String KEY_CAR_MODULE = "key_car_sound_effect_module_default";
    private static final String KEY_GALAXY_SWITCH = "key_galaxy_effect_switcher";
    private static final String KEY_GALAXY_ID = "key_galaxy_effect_id";
    private static final String KEY_GALAXY_NAME = "key_galaxy_effect_name";
    private static final String CATALOGUE = "effects.json";

    // ---- car effects ----

    /** The car effects grouped by car, in one group titled as the car effects page. */
    @Override
    public List<CarEffectConfig> getEffectGroups() {
        Map<String, List<AudioEffectModule>> byCar = new LinkedHashMap<>();
        List<AudioEffectModule> effects = ServiceLocator.getAudioEffect().getCarEffects();
        if (effects != null) {
            for (AudioEffectModule effect : effects) {
                String car = effect.getCarName() != null ? effect.getCarName() : "";
                List<AudioEffectModule> list = byCar.get(car);
                if (list == null) {
                    list = new ArrayList<>();
                    byCar.put(car, list);
                }
                list.add(effect);
            }
        }
        List<CarEffectCategory> categories = new ArrayList<>();
        for (Map.Entry<String, List<AudioEffectModule>> entry : byCar.entrySet()) {
            CarEffectCategory category = new CarEffectCategory();
            category.setName(entry.getKey());
            category.setDisplayName(entry.getKey());
            category.setEffects(entry.getValue());
            categories.add(category);
        }
        CarEffectConfig config = new CarEffectConfig();
        config.setTitle("车载音效");
        config.setCategories(categories);
        List<CarEffectConfig> groups = new ArrayList<>();
        groups.add(config);
        return groups;
    }

    @Override
    public AudioEffectModule getSelectedEffect() {
        return ServiceLocator.getAudioEffect().getCurrentCarEffect();
    }

    /**
     * Applies a car effect and turns any galaxy effect off; save keeps it as the user's choice.
     */
    @Override
    public void selectCarEffect(AudioEffectModule module, boolean save) {
        if (module == null) {
            return;
        }
        if (!UserInfoHelper.isCarVip()) {
            KwLogger.info(TAG, "car effect needs a car VIP");
            return;
        }
        int ret = ServiceLocator.getAudioEffect().setCarEffect(module);
        KwLogger.info(TAG, "selectCarEffect " + module.getId() + " ret " + ret);
        if (save) {
            ConfMgr.putString(SECTION, KEY_CAR_MODULE, module.toJson(), false);
        }
        ConfMgr.putBoolean(SECTION, KEY_CAR_SWITCH, true, false);
        ConfMgr.putBoolean(SECTION, KEY_GALAXY_SWITCH, false, false);
        notifyEffect(module, true);
    }

    @Override
    public void setCarEffectEnabled(boolean enabled) {
        if (enabled) {
            AudioEffectModule module = getSelectedEffect();
            if (module != null) {
                selectCarEffect(module, false);
            }
            return;
        }
        ServiceLocator.getAudioEffect().clearCarEffect();
        ConfMgr.putBoolean(SECTION, KEY_CAR_SWITCH, false, false);
        notifyEffect(null, false);
    }

    // ---- galaxy effects ----

    public List<KwSuperSoundItem> getSuperSoundItems() {
        List<KwSuperSoundItem> items = new ArrayList<>();
        String json = FileUtils2.readString(DirectoryUtils.getDirectory(22) + CATALOGUE);
        if (TextUtils.isEmpty(json)) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                KwSuperSoundItem item = new KwSuperSoundItem();
                item.id = o.optInt("id");
                item.typeId = o.optInt("typeId");
                item.name = o.optString("name");
                item.desc = o.optString("desc");
                item.iconUrl = o.optString("iconUrl");
                item.imageUrl = o.optString("imageUrl");
                items.add(item);
            }
        } catch (Exception e) {
            KwLogger.warn(TAG, "bad galaxy catalogue: " + e.getMessage());
        }
        return items;
    }

    /** The catalogue item with this id; null when there is none. */
    public KwSuperSoundItem getSuperSoundItem(int id) {
        for (KwSuperSoundItem item : getSuperSoundItems()) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** The galaxy effect that is on; null when none is. */
    public KwSuperSoundItem getCurrentEffect() {
        if (!isEffectOpened()) {
            return null;
        }
        return getSuperSoundItem(ConfMgr.getInt(SECTION, KEY_GALAXY_ID, -1));
    }

    public boolean isEffectOpened() {
        return ConfMgr.getBoolean(SECTION, KEY_GALAXY_SWITCH, false);
    }

    /**
     * Plays item through the super sound engine and turns any car effect off; save keeps it as the
     * user's choice.
     */
    public void applyEffect(KwSuperSoundItem item, boolean save) {
        if (item == null) {
            return;
        }
        if (!UserInfoHelper.isCarVip()) {
            KwLogger.info(TAG, "galaxy effect needs a car VIP");
            return;
        }
        SuperSoundEffectBean bean = new SuperSoundEffectBean();
        bean.setEffectType(item.id);
        ServiceLocator.getAudioEffectMgr().saveEffect(bean);
        ServicePlayer player = MainService.getPlayer();
        if (player != null) {
            player.applyEffect(bean);
        }
        if (save) {
            ConfMgr.putInt(SECTION, KEY_GALAXY_ID, item.id, false);
            ConfMgr.putString(SECTION, KEY_GALAXY_NAME, item.name, false);
        }
        ConfMgr.putBoolean(SECTION, KEY_GALAXY_SWITCH, true, false);
        ConfMgr.putBoolean(SECTION, KEY_CAR_SWITCH, false, false);
        notifySuperSound(item, true);
    }

    /**
     * Turns the galaxy effect off in the player; save also records it as off, so it stays off
     * after a restart.
     */
    public void closeEffect(boolean save) {
        ServiceLocator.getAudioEffectMgr().clearEffect();
        ServicePlayer player = MainService.getPlayer();
        if (player != null) {
            player.setEffectMode(0);
        }
        if (save) {
            ConfMgr.putBoolean(SECTION, KEY_GALAXY_SWITCH, false, false);
        }
        notifySuperSound(null, false);
    }

    private static void notifyEffect(final AudioEffectModule module, final boolean enabled) {
        MessageManager.getInstance().addObserver(MessageIds.OBSERVER_SUPER_SOUND,
                new MessageManager.TypedMessageSubscriber<SuperSoundListener>() {
                    @Override
                    public void call() {
                        ob.onEffectChanged(module, enabled);
                    }
                });
    }

    private static void notifySuperSound(final KwSuperSoundItem item, final boolean enabled) {
        MessageManager.getInstance().addObserver(MessageIds.OBSERVER_SUPER_SOUND,
                new MessageManager.TypedMessageSubscriber<SuperSoundListener>() {
                    @Override
                    public void call() {
                        ob.onSuperSoundChanged(item, enabled);
                    }
                });
    }
}
