package fm;

import android.text.TextUtils;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfMgr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The FM stations played last, newest first, at most {@link #MAX_SIZE}; kept as JSON in the
 * "fm_radio" config section. A station played again moves to the front.
 */
public final class FmHistory {
    static final int MAX_SIZE = 50;
    private static final String SECTION = "fm_radio";
    private static final String KEY = "fm_history";
    private static final Gson gson = new Gson();

    private FmHistory() {
    }

    /** Records that content was played. */
    public static synchronized void add(FMContent content) {
        if (content == null) {
            return;
        }
        List<FMContent> history = read();
        Iterator<FMContent> it = history.iterator();
        while (it.hasNext()) {
            FMContent old = it.next();
            if (old == null || TextUtils.equals(old.getId(), content.getId())) {
                it.remove();
            }
        }
        history.add(0, content);
        while (history.size() > MAX_SIZE) {
            history.remove(history.size() - 1);
        }
        ConfMgr.putString(SECTION, KEY, gson.toJson(history), false);
    }

    private static List<FMContent> read() {
        String json = ConfMgr.getString(SECTION, KEY, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<FMContent> list = gson.fromJson(json, new TypeToken<List<FMContent>>() {
            }.getType());
            return list != null ? new ArrayList<>(list) : new ArrayList<FMContent>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
