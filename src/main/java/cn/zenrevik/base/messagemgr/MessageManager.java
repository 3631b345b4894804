package cn.zenrevik.base.messagemgr;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.log.KwLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息中心：观察者按消息类型（{@link MessageIds}）挂在这里，发送方通过 {@link Callback} 通知某一类型的全部观察者；
 * 另外负责把 {@link Subscriber} 投递到主线程或指定的 Handler 上运行。
 * <p>
 * The observer lists belong to the main thread: attaching, detaching and notifying all happen
 * there (calls from other threads are posted to it). A notification reaches an observer only when
 * the observer implements the interface that the callback is typed with, so one message type can
 * be shared by several observer interfaces.
 */
public final class MessageManager {
    private static final String TAG = "MessageManager";

    private static final MessageManager instance = new MessageManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Observers per message type id, in the order they were attached. Only the main thread reads
     * or writes it.
     */
    private final Map<Integer, ArrayList<PlayObserver>> observers = new HashMap<>();

    /**
     * The observer interface each callback class is typed with, worked out once per class.
     * Object.class stands for "could not be worked out": such callbacks go to every observer.
     */
    private final Map<Class<?>, Class<?>> callbackTypes = new ConcurrentHashMap<>();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------- observers

    /**
     * 注册观察者。An observer already attached to this type is not added twice.
     */
    public void addTypedObserver(final MessageIds type, final PlayObserver ob) {
        if (type == null || ob == null) {
            return;
        }
        if (!isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    addTypedObserver(type, ob);
                }
            });
            return;
        }
        int key = type.getId();
        ArrayList<PlayObserver> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        if (list.contains(ob)) {
            return;
        }
        list.add(ob);
        // A notification running for this type right now reaches the new observer too.
        NotifyLevelStack.incrementLevel(key);
    }

    /**
     * 反注册观察者。
     */
    public void removeTypedObserver(final MessageIds type, final PlayObserver ob) {
        if (type == null || ob == null) {
            return;
        }
        if (!isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeTypedObserver(type, ob);
                }
            });
            return;
        }
        int key = type.getId();
        ArrayList<PlayObserver> list = observers.get(key);
        if (list == null) {
            return;
        }
        int index = list.indexOf(ob);
        if (index < 0) {
            return;
        }
        list.remove(index);
        // A notification running for this type keeps its place in the shortened list.
        NotifyLevelStack.removeLevel(key, index);
    }

    /**
     * 异步通知：the observers of the type are called later, on the main thread.
     */
    public <T> void addObserver(final MessageIds type, final Callback<T> cb) {
        if (type == null || cb == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyNow(type, cb);
            }
        });
    }

    /**
     * 延迟通知：like addObserver, after delayMillis.
     */
    public <T> void addObserverWithId(final MessageIds type, int delayMillis, final Callback<T> cb) {
        if (type == null || cb == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyNow(type, cb);
            }
        }, Math.max(0, delayMillis));
    }

    /**
     * 同步通知：on the main thread the observers are called before this returns; from another
     * thread the notification is posted to the main thread.
     */
    public <T> void addTypedObserverOnce(MessageIds type, Callback<T> cb) {
        if (type == null || cb == null) {
            return;
        }
        if (isMainThread()) {
            notifyNow(type, cb);
        } else {
            addObserver(type, cb);
        }
    }

    /**
     * Calls cb once for each observer of the type that implements cb's observer interface. An
     * observer attached during the loop is called too; one detached during it is skipped.
     */
    @SuppressWarnings("unchecked")
    private <T> void notifyNow(MessageIds type, Callback<T> cb) {
        int key = type.getId();
        ArrayList<PlayObserver> list = observers.get(key);
        if (list == null || list.isEmpty()) {
            return;
        }
        Class<?> wanted = observerTypeOf(cb);
        NotifyLevelStack.Entry level = NotifyLevelStack.pushLevel(key, list.size());
        try {
            for (; level.position < level.count && level.position < list.size(); ++level.position) {
                PlayObserver ob = list.get(level.position);
                if (wanted != Object.class && !wanted.isInstance(ob)) {
                    continue;
                }
                cb.ob = (T) ob;
                cb.call();
            }
        } finally {
            cb.ob = null;
            NotifyLevelStack.popLevel();
        }
    }

    /**
     * The type argument that the callback's class gives Callback (or a subclass of it), such as
     * FmListener for {@code new TypedMessageSubscriber<FmListener>() {...}}.
     */
    private Class<?> observerTypeOf(Callback<?> cb) {
        Class<?> cls = cb.getClass();
        Class<?> known = callbackTypes.get(cls);
        if (known != null) {
            return known;
        }
        Class<?> found = Object.class;
        for (Class<?> c = cls; c != null && c != Callback.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                if (args.length == 1) {
                    Type arg = args[0];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        found = (Class<?>) arg;
                    }
                    break;
                }
            }
        }
        callbackTypes.put(cls, found);
        return found;
    }

    // ---------------------------------------------------------------- subscribers (tasks)

    /**
     * 投递到主线程执行。
     */
    public void addSubscriber(Subscriber cb) {
        if (cb != null) {
            mainHandler.post(cb);
        }
    }

    /**
     * 延迟 delayMillis 后在主线程执行。
     */
    public void addSubscriberForId(int delayMillis, Subscriber cb) {
        if (cb != null) {
            mainHandler.postDelayed(cb, Math.max(0, delayMillis));
        }
    }

    /**
     * 在主线程执行：at once when called on the main thread, otherwise posted to it.
     */
    public void removeSubscriber(Subscriber cb) {
        if (cb == null) {
            return;
        }
        if (isMainThread()) {
            cb.run();
        } else {
            mainHandler.post(cb);
        }
    }

    /**
     * 在主线程执行，总是排队：it runs after the work already queued there, even when called on the
     * main thread.
     */
    public void unregisterSubscriber(Subscriber cb) {
        if (cb != null) {
            mainHandler.post(cb);
        }
    }

    /**
     * 取消一个还没有执行的主线程任务（addSubscriber, addSubscriberForId, unregisterSubscriber）。
     */
    public void cancelSubscriber(Subscriber cb) {
        if (cb != null) {
            mainHandler.removeCallbacks(cb);
        }
    }

    /**
     * 投递到 handler 所在线程执行；without a handler, to the main thread.
     */
    public void addSubscriberOnHandler(Handler handler, Subscriber cb) {
        if (cb == null) {
            return;
        }
        (handler != null ? handler : mainHandler).post(cb);
    }

    /**
     * 在 handler 所在线程执行：at once when the caller is already on that thread, otherwise posted.
     */
    public void addTypedSubscriberOnHandler(Handler handler, Subscriber cb) {
        if (cb == null) {
            return;
        }
        Handler target = handler != null ? handler : mainHandler;
        if (target.getLooper() == Looper.myLooper()) {
            cb.run();
        } else {
            target.post(cb);
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 一个要在某个线程上执行的任务。It is a Runnable, so it can also go to KwThreadPool or a Handler.
     */
    public static abstract class Subscriber implements Runnable {
        /**
         * A tag chosen by whoever creates the task, 0 when none; it shows in the log when the task
         * fails.
         */
        protected final int id;

        public Subscriber() {
            this(0);
        }

        public Subscriber(int id) {
            this.id = id;
        }

        public abstract void call();

        @Override
        public final void run() {
            try {
                call();
            } catch (RuntimeException e) {
                KwLogger.error(TAG, "subscriber " + id + " failed: " + e);
                throw e;
            }
        }
    }

    /**
     * 通知回调：call() is run once per observer, with the observer in {@link #ob}.
     */
    public static abstract class Callback<T> {
        public T ob;

        public abstract void call();
    }
}
