package cn.zenrevik.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * A two-step job: doWork runs on a KwThreadPool thread, then onDone runs on the main thread with
 * the same chain, so a value stored by setData in the work step can be read by getData in the done
 * step. Work steps of chains made with the same target run one at a time (they lock the target),
 * so the jobs of one store don't overlap.
 */
public final class AsyncTaskChain {

    /**
     * One step of the chain; it gets the chain it runs in.
     */
    public interface Step {
        void run(AsyncTaskChain chain);
    }

    private static volatile Handler mainHandler;

    private final Object target;
    private Step work;
    private Step done;
    private volatile Object data;

    private AsyncTaskChain(Object target) {
        this.target = target == null ? this : target;
    }

    /**
     * Starts a chain whose work step locks target.
     */
    public static AsyncTaskChain with(Object target) {
        return new AsyncTaskChain(target);
    }

    public AsyncTaskChain doWork(Step step) {
        this.work = step;
        return this;
    }

    public AsyncTaskChain onDone(Step step) {
        this.done = step;
        return this;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Queues the work step; the done step follows on the main thread once the work step returned.
     */
    public void execute() {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                if (work != null) {
                    synchronized (target) {
                        work.run(AsyncTaskChain.this);
                    }
                }
                if (done != null) {
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            done.run(AsyncTaskChain.this);
                        }
                    });
                }
            }
        });
    }

    private static Handler mainHandler() {
        if (mainHandler == null) {
            synchronized (AsyncTaskChain.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
