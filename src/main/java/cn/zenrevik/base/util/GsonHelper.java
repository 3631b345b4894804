package cn.zenrevik.base.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the parsers, built by {@link DataParser#buildGson()} (so "" and "null" read
 * as 0 in number fields) on first use.
 */
public final class GsonHelper {
    private static volatile Gson gson;

    private GsonHelper() {
    }

    public static Gson getGson() {
        Gson result = gson;
        if (result == null) {
            synchronized (GsonHelper.class) {
                result = gson;
                if (result == null) {
                    result = DataParser.buildGson();
                    gson = result;
                }
            }
        }
        return result;
    }
}
