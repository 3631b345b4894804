package serialization;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.service.effect.IEffectBean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Turns an effect bean into JSON and back. The JSON keeps the bean's class next to its fields
 * ({"class": ..., "data": {...}}), so any {@link IEffectBean} comes back as the type it was.
 */
public final class EffectBeanSerializer {
    private static final String TAG = "EffectBeanSerializer";
    private static final String KEY_CLASS = "class";
    private static final String KEY_DATA = "data";
    private static final Gson gson = new Gson();

    private EffectBeanSerializer() {
    }

    /** JSON for the bean, or "{}" for null. */
    public static String serialize(IEffectBean bean) {
        if (bean == null) {
            return "{}";
        }
        JsonObject obj = new JsonObject();
        obj.addProperty(KEY_CLASS, bean.getClass().getName());
        obj.add(KEY_DATA, gson.toJsonTree(bean));
        return obj.toString();
    }

    /** The bean that json describes; null for "{}", an unknown class or broken JSON. */
    public static IEffectBean deserialize(String json) {
        try {
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            if (!obj.has(KEY_CLASS) || !obj.has(KEY_DATA)) {
                return null;
            }
            Class<?> cls = Class.forName(obj.get(KEY_CLASS).getAsString());
            if (!IEffectBean.class.isAssignableFrom(cls)) {
                return null;
            }
            return (IEffectBean) gson.fromJson(obj.get(KEY_DATA), cls);
        } catch (Exception e) {
            KwLogger.error(TAG, "deserialize failed: " + e);
            return null;
        }
    }
}
