/*
 * Tracks nested synchronous notifications in static state shared by all callers. pushLevel reuses
 * a pooled Entry at the current depth, or grows the pool and logs a warning once more than two
 * levels nest, then sets key, position and count. popLevel only lowers depth. While levels are
 * active, incrementLevel and removeLevel adjust every active entry with a matching key. Each push
 * must be paired with a pop.
 */
package cn.zenrevik.base.messagemgr;

import cn.zenrevik.base.log.KwLogger;
import java.util.ArrayList;

/**
 * 记录同步通知的嵌套层级
 */
public class NotifyLevelStack {
    public static final class Entry {
        public int key;
        public int position;
        public int count;
    }

    /**
     * Entries at indices below depth are active. Those above keep stale values until a later push
     * overwrites them.
     */
    private static ArrayList<Entry> levels = new ArrayList<>(2);
    private static int depth;

    static {
        for (int i = 0; i < 2; ++i) {
            levels.add(new Entry());
        }
    }

    public static void incrementLevel(int key) {
        for (int i = 0; i < depth; ++i) {
            Entry level = levels.get(i);
            if (level.key == key) {
                ++level.count;
            }
        }
    }

    public static void popLevel() {
        --depth;
    }

    /**
     * The returned Entry goes back to the pool on popLevel, and the next push to this depth
     * overwrites it.
     */
    public static Entry pushLevel(int key, int count) {
        Entry entry;
        if (depth == levels.size()) {
            entry = new Entry();
            levels.add(entry);
            KwLogger.warn("MessageManager",
                    "同步通知嵌套达到" + (depth + 1) + "层");
        }
        else {
            entry = levels.get(depth);
        }
        entry.key = key;
        entry.position = 0;
        entry.count = count;

        ++depth;
        return entry;
    }

    public static void removeLevel(int key, int what) {
        for (int i = 0; i < depth; ++i) {
            Entry level = levels.get(i);
            if (level.key == key) {
                --level.count;
                // A removal at or before the current position moves it back one. For example,
                // position 3 with what 2 becomes 2.
                if (what <= level.position) {
                    --level.position;
                }
            }
        }
    }
}
