package careffect;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import multiprocess.MultiProcessSp;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 车载音效参数存储：keeps the car sound fields (the bundled list: id, name, car name and the
 * parameters) and each field's current parameters in MultiProcessSp, section "CarEffect", so the
 * UI and the play service read the same values.
 * <p>
 * A field's JSON object carries the {@link CarEffxParams} fields under their own names.
 */
public final class CarEffectParamsStore {
    private static final String TAG = "CarEffectParamsStore";
    private static final String SECTION = "CarEffect";
    private static final String KEY_EFFECTS = "effects";
    private static final String KEY_PARAMS_PREFIX = "params_";

    private static final Gson gson = new Gson();

    private CarEffectParamsStore() {
    }

    /** Stores the list of sound fields (replacing the old list). */
    public static boolean saveEffects(JSONArray effects) {
        if (effects == null) {
            return false;
        }
        return MultiProcessSp.setStringValue(SECTION, KEY_EFFECTS, effects.toString(), false);
    }

    /** The stored sound fields as modules (id, name, car name); empty when none are stored. */
    public static List<AudioEffectModule> loadEffects() {
        List<AudioEffectModule> modules = new ArrayList<>();
        JSONArray array = readEffects();
        if (array == null) {
            return modules;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            AudioEffectModule module = new AudioEffectModule();
            module.setId(obj.optInt("id"));
            module.setName(obj.optString("name"));
            module.setCarName(obj.optString("carName"));
            modules.add(module);
        }
        return modules;
    }

    /** Sets the sound field's current parameters from a JSON object (its preset). */
    public static boolean saveEffectParams(int id, JSONObject params) {
        if (params == null) {
            return false;
        }
        return MultiProcessSp.setStringValue(SECTION, KEY_PARAMS_PREFIX + id, params.toString(), false);
    }

    /** Stores new current parameters for the sound field. */
    public static boolean updateEffectParams(int id, CarEffxParams params) {
        if (params == null) {
            return false;
        }
        return MultiProcessSp.setStringValue(SECTION, KEY_PARAMS_PREFIX + id, gson.toJson(params), false);
    }

    /**
     * The sound field's current parameters: the stored ones, else those in the field list; null
     * for an unknown id.
     */
    public static CarEffxParams getEffectParams(int id) {
        String json = MultiProcessSp.getStringValue(SECTION, KEY_PARAMS_PREFIX + id, null);
        if (json != null && !json.isEmpty()) {
            CarEffxParams params = parse(json);
            if (params != null) {
                return params;
            }
        }
        JSONArray array = readEffects();
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null && obj.optInt("id", Integer.MIN_VALUE) == id) {
                return parse(obj.toString());
            }
        }
        return null;
    }

    private static JSONArray readEffects() {
        String json = MultiProcessSp.getStringValue(SECTION, KEY_EFFECTS, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            KwLogger.error(TAG, "stored effects unreadable: " + e.getMessage());
            return null;
        }
    }

    private static CarEffxParams parse(String json) {
        try {
            CarEffxParams params = gson.fromJson(json, CarEffxParams.class);
            if (params != null && (params.nEQBandsGain == null || params.nEQBandsGain.length < 10)) {
                int[] bands = new int[10];
                if (params.nEQBandsGain != null) {
                    System.arraycopy(params.nEQBandsGain, 0, bands, 0, params.nEQBandsGain.length);
                }
                params.nEQBandsGain = bands;
            }
            return params;
        } catch (RuntimeException e) {
            KwLogger.error(TAG, "params unreadable: " + e.getMessage());
            return null;
        }
    }
}
