package event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 听书模块的事件中心：观察者按事件类型（EventType）挂在这里，发送方通过 {@link Caller} 通知某一类型的全部观察者；
 * {@link Task} 投递到主线程执行。
 * <p>
 * The observer lists belong to the main thread: attaching, detaching and notifying happen there
 * (calls from other threads are posted to it). A notification reaches an observer only when the
 * observer implements the interface the Caller is typed with.
 */
public final class ChargeEventCenter {
    private static final ChargeEventCenter instance = new ChargeEventCenter();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Observers per event type, in the order they were attached; main thread only. */
    private final Map<Object, ArrayList<Object>> observers = new HashMap<>();

    /** The observer interface each Caller class is typed with; Object.class when unknown. */
    private final Map<Class<?>, Class<?>> callerTypes = new ConcurrentHashMap<>();

    private ChargeEventCenter() {
    }

    public static ChargeEventCenter getInstance() {
        return instance;
    }

    /**
     * 注册观察者。An observer already attached to the type is not added twice.
     */
    public void attach(final Object type, final Object observer) {
        if (type == null || observer == null) {
            return;
        }
        if (!isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    attach(type, observer);
                }
            });
            return;
        }
        ArrayList<Object> list = observers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(type, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /**
     * 反注册观察者。
     */
    public void detach(final Object type, final Object observer) {
        if (type == null || observer == null) {
            return;
        }
        if (!isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    detach(type, observer);
                }
            });
            return;
        }
        ArrayList<Object> list = observers.get(type);
        if (list != null) {
            list.remove(observer);
        }
    }

    /**
     * 异步通知：the observers are called later, on the main thread.
     */
    public <T> void asyncNotify(final Object type, final Caller<T> caller) {
        if (type == null || caller == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyNow(type, caller);
            }
        });
    }

    /**
     * 同步通知：on the main thread the observers are called before this returns; from another
     * thread the notification is posted to the main thread.
     */
    public <T> void syncNotify(Object type, Caller<T> caller) {
        if (type == null || caller == null) {
            return;
        }
        if (isMainThread()) {
            notifyNow(type, caller);
        } else {
            asyncNotify(type, caller);
        }
    }

    /**
     * 投递到主线程执行。
     */
    public void asyncRun(Task task) {
        if (task != null) {
            mainHandler.post(task);
        }
    }

    /**
     * Calls the caller once per observer of the type that implements its observer interface. The
     * loop runs over a copy; an observer detached meanwhile is skipped.
     */
    @SuppressWarnings("unchecked")
    private <T> void notifyNow(Object type, Caller<T> caller) {
        ArrayList<Object> list = observers.get(type);
        if (list == null || list.isEmpty()) {
            return;
        }
        Class<?> wanted = observerTypeOf(caller);
        try {
            for (Object ob : new ArrayList<>(list)) {
                if (!list.contains(ob) || (wanted != Object.class && !wanted.isInstance(ob))) {
                    continue;
                }
                caller.ob = (T) ob;
                caller.call();
            }
        } finally {
            caller.ob = null;
        }
    }

    private Class<?> observerTypeOf(Caller<?> caller) {
        Class<?> cls = caller.getClass();
        Class<?> known = callerTypes.get(cls);
        if (known != null) {
            return known;
        }
        Class<?> found = Object.class;
        for (Class<?> c = cls; c != null && c != Caller.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    found = (Class<?>) arg;
                }
                break;
            }
        }
        callerTypes.put(cls, found);
        return found;
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 通知回调：call() runs once per observer, with the observer in {@link #ob}.
     */
    public static abstract class Caller<T> {
        public T ob;

        public abstract void call();
    }

    /**
     * 在主线程执行的任务。
     */
    public static abstract class Task implements Runnable {
        public abstract void call();

        @Override
        public final void run() {
            call();
        }
    }
}
