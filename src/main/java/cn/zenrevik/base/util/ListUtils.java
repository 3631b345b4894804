package cn.zenrevik.base.util;

import java.util.List;

/**
 * 列表工具：lookups in a list by an {@link ItemPredicate}.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * The index of the first item the predicate accepts, or -1 (also for a null list).
     */
    public static <T> int indexOf(List<T> list, ItemPredicate<T> predicate) {
        if (list == null || predicate == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (predicate.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first item the predicate accepts, or null.
     */
    public static <T> T find(List<T> list, ItemPredicate<T> predicate) {
        int index = indexOf(list, predicate);
        return index >= 0 ? list.get(index) : null;
    }
}
