/*
 * Serialises dialog display for one LifecycleOwner: requests wait in a PriorityQueue and at most
 * one, current, is showing at a time, only starting while the owner is at least RESUMED. enqueue
 * adds a request and calls showNext, which polls the head and passes it to show. A handle's
 * tryShow receives a callback that runs a QueueRunnable for this queue only while that request is
 * still current. ON_RESUME restarts the queue; ON_DESTROY dismisses the current and pending
 * dialogs and unregisters the observer. Keys of dialogs that were shown are refused by later
 * enqueue calls.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Shows queued dialogs one at a time, ordered by priority, while the owner is resumed.
 */
public class DialogQueue {

    public interface DialogHandle {
        /** Tries to show the dialog; returns false if it was not shown. */
        boolean tryShow(Runnable onDismissed);
        void dismiss();
    }

    /**
     * Equality and hash use only key, so pending.contains in enqueue treats two requests with the
     * same key as duplicates whatever their priority or handle.
     */
    static class DialogRequest {
        String key;
        int priority;
        DialogHandle callback;

        DialogRequest(String key, int priority, boolean high, DialogHandle callback) {
            this.key = key;
            this.priority = priority;
            this.callback = callback;
        }

        @Override
        public boolean equals(Object o) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[269] >> 3 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(o, this, 2156);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
            }
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DialogRequest that = (DialogRequest) o;
            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[270] >> 0 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2161);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
            }
            return key.hashCode();
        }
    }

    private final LifecycleOwner owner;
    private final PriorityQueue<DialogRequest> pending;
    private DialogRequest current;
    /**
     * Keys of each request whose tryShow succeeded; nothing here clears it, so enqueue drops those
     * keys for the rest of this queue's life.
     */
    private List<String> shownKeys = new ArrayList<>();

    public DialogQueue(@NonNull LifecycleOwner owner) {
        this.owner = owner;
        // Initial capacity 10; the order comes from DialogQueueComparator.INSTANCE.
        pending = new PriorityQueue<>(10, DialogQueueComparator.INSTANCE);

        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[270] >> 3 & 1) > 0) {
                    Object[] args = new Object[2];
                    int i = 1 << 0;
                    args[0] = owner;
                    args[1] = event;
                    if (SwordProxy.proxyMoreArgs(args, this, 2164).isSupported) {
                        return;
                    }
                }
                // Other events are ignored; pausing leaves the current dialog up and only stops
                // showNext from starting new ones until the next ON_RESUME.
                switch (event) {
                    case ON_RESUME:
                        showNext();
                        break;
                    // Each handle is dismissed before the collections are cleared, then this
                    // observer is removed so the owner sends it no later events.
                    case ON_DESTROY:
                        if (current != null) {
                            current.callback.dismiss();
                        }
                        current = null;
                        for (DialogRequest request : pending) {
                            request.callback.dismiss();
                        }
                        pending.clear();
                        owner.getLifecycle().removeObserver(this);
                        break;
                }
            }
        });
    }

    /** Clears the current dialog and shows the next one. */
    public static void dismissCurrent(DialogQueue queue) {
        // Drops current without dismissing its dialog and then tries to show the next pending
        // request.
        queue.resetCurrent();
    }

    /** Compares two requests by priority. */
    public static int compare(DialogRequest a, DialogRequest b) {
        // The result is a.priority - b.priority, negative when a has the smaller value; e.g.
        // priorities 2 and 5 give -3.
        return comparePriority(a, b);
    }

    private void show(DialogRequest request) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[270] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(request, this, 2167).isSupported) {
            return;
        }
        // Built before the show attempt because both the refusal path and the dismiss callback run
        // it.
        final Runnable advance = new QueueRunnable(this);
        // The guard ignores dismiss callbacks from a request that is no longer current, such as
        // one displaced by a high-priority request.
        Runnable onDismiss = () -> {
            if (current == request) {
                advance.run();
            }
        };
        // If the handle refuses, advance runs at once and neither current nor shownKeys changes,
        // so the same key can be enqueued again.
        if (!request.callback.tryShow(onDismiss)) {
            advance.run();
            return;
        }
        // current is set only after tryShow returns true, so a dismiss callback fired during
        // tryShow fails the current == request guard.
        current = request;
        shownKeys.add(request.key);
    }

    private void resetCurrent() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[272] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2182).isSupported) {
            return;
        }
        current = null;
        showNext();
    }

    private static int comparePriority(DialogRequest a, DialogRequest b) {
        return a.priority - b.priority;
    }

    private void showNext() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[270] >> 1 & 1) > 0) {
            int i = 7 ^ 0;
            if (SwordProxy.proxyOneArg(null, this, 2162).isSupported) {
                return;
            }
        }
        // Nothing starts while a dialog is current or the owner is below RESUMED; the request
        // stays pending until ON_RESUME or resetCurrent.
        if (current != null) return;
        if (!owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;

        DialogRequest next = pending.poll();
        if (next == null) return;
        show(next);
    }

    public void enqueue(String key, int priority, boolean highPriority,
                        @NonNull DialogHandle callback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[271] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{key, priority, highPriority, callback}, this, 2171).isSupported) {
            return;
        }
        // Keys already shown are dropped without touching the queue.
        if (shownKeys.contains(key)) return;
        DialogRequest request = new DialogRequest(key, priority, highPriority, callback);
        // High priority bypasses pending: current is nulled before dismissing it so its own
        // callback fails the guard in show, and the new request is shown even if the owner is not
        // resumed.
        if (highPriority) {
            if (current != null) {
                DialogRequest old = current;
                current = null;
                old.callback.dismiss();
            }
            show(request);
        } else if (!pending.contains(request)) {
            pending.offer(request);
            showNext();
        }
    }
}
