package cn.zenrevik.mod.audioeffect;

import android.text.TextUtils;

import careffect.CarEffectParamsStore;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies sound-field parameters by their id (as text) from the car effect parameter store,
 * keeping each one once read; reload drops what it kept so the next read sees the store again.
 */
public class DefaultEffectProvider implements CarEffxProvider {
    private final Map<String, CarEffxParams> cache = new HashMap<>();

    @Override
    public synchronized CarEffxParams getParams(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CarEffxParams params = cache.get(key);
        if (params == null) {
            int id;
            try {
                id = Integer.parseInt(key.trim());
            } catch (NumberFormatException e) {
                return null;
            }
            params = CarEffectParamsStore.getEffectParams(id);
            if (params != null) {
                cache.put(key, params);
            }
        }
        return params;
    }

    @Override
    public synchronized void reload() {
        cache.clear();
    }
}
