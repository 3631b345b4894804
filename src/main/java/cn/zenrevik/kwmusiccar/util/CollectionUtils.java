/*
 * Small list helpers. find and indexOf scan a list in iteration order for the first element that
 * matches a predicate, and isEmpty treats a null list as empty. A null predicate matches every
 * element, so find returns the first item and indexOf returns 0 for any non-empty list.
 */
package cn.zenrevik.kwmusiccar.util;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class CollectionUtils {
    public static <T> T find(List<T> list, Predicate<T> predicate) {
        // Hot-patch hook: a patched implementation may take over this method.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[673] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{list, predicate}, null, 5387);
            if (result.isSupported) {
                return (T) result.result;
            }
        }
        // find also returns null when nothing matches or when the matching element is itself null,
        // so a null result cannot tell these cases apart.
        if (null == list || list.size() == 0) {
            return null;
        }

        for (T item : list) {
            // Example: for [3, 8, 5] with an is-even predicate, the scan skips 3 and returns 8.
            if (null == predicate || predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    public static <T> int indexOf(List<T> list, Predicate<T> predicate) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[674] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{list, predicate}, null, 5397);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        if (null == list || list.size() == 0) {
            return -1;
        }

        int index = 0;
        for (T item : list) {
            // For the same [3, 8, 5] and is-even predicate, index is 0 at 3 and 1 at 8, so 1 is
            // returned; with no match the result is -1.
            if (null == predicate || predicate.test(item)) {
                return index;
            }

            index++;
        }
        return -1;
    }

    public static <T> boolean isEmpty(List<T> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[675] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(list, null, 5406);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return list == null || list.size() <= 0;
    }

    public interface Predicate<T> {
        boolean test(T t);
    }
}
