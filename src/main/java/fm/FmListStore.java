package fm;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the FM play list across restarts, as JSON in the "fm_radio" config section.
 */
public final class FmListStore {
    private static final String SECTION = "fm_radio";
    private static final String KEY = "fm_list";
    private static final Gson gson = new Gson();

    private FmListStore() {
    }

    /** The saved list; empty when none is saved or it cannot be read. */
    public static List<FMContent> load() {
        String json = ConfMgr.getString(SECTION, KEY, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<FMContent> list = gson.fromJson(json, new TypeToken<List<FMContent>>() {
            }.getType());
            return list != null ? list : new ArrayList<FMContent>();
        } catch (RuntimeException e) {
            KwLogger.error("FmListStore", "saved list unreadable: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /** Saves the list (a copy of it as it is now). */
    public static void save(List<FMContent> list) {
        List<FMContent> copy = list == null ? new ArrayList<FMContent>() : new ArrayList<>(list);
        ConfMgr.putString(SECTION, KEY, gson.toJson(copy), false);
    }
}
