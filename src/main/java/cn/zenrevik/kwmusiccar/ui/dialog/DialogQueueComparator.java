/*
 * Stateless shared Comparator that casts both arguments to DialogQueue.DialogRequest and delegates
 * to DialogQueue.compare; other argument types throw ClassCastException.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import java.util.Comparator;

public final class DialogQueueComparator implements Comparator {
    public static final DialogQueueComparator INSTANCE = new DialogQueueComparator();

    private DialogQueueComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return DialogQueue.compare((DialogQueue.DialogRequest) first, (DialogQueue.DialogRequest) second);
    }
}
