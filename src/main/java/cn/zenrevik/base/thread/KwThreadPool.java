package cn.zenrevik.base.thread;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用的后台线程池。每种任务类型有自己的线程池，互不阻塞：
 * IMMEDIATELY 的任务总是马上得到一个线程；NET 的任务（网络请求）最多同时跑 {@link #NET_THREADS} 个，其余排队；
 * NORMAL 的任务（读写文件、数据库等）最多同时跑 {@link #NORMAL_THREADS} 个。
 * Idle threads end after a minute.
 */
public final class KwThreadPool {

    private static final int NET_THREADS = 5;
    private static final int NORMAL_THREADS = 3;
    private static final long KEEP_ALIVE_SECONDS = 60;

    public enum JobType {
        /** 立即执行，不排队 */
        IMMEDIATELY,
        /** 网络请求 */
        NET,
        /** 一般的后台任务 */
        NORMAL
    }

    private static final ExecutorService immediatePool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedFactory("IMMEDIATELY"));

    private static final ExecutorService netPool = boundedPool(NET_THREADS, "NET");

    private static final ExecutorService normalPool = boundedPool(NORMAL_THREADS, "NORMAL");

    private KwThreadPool() {
    }

    private static ExecutorService boundedPool(int threads, String name) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedFactory(name));
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * 在后台线程执行一个 NORMAL 任务。
     */
    public static void runThread(Runnable job) {
        runThread(JobType.NORMAL, job);
    }

    /**
     * 在 type 对应的线程池里执行 job。
     */
    public static void runThread(JobType type, Runnable job) {
        if (job == null) {
            return;
        }
        poolOf(type).execute(job);
    }

    /**
     * Like runThread(type, job), with the worker thread named threadName while the job runs (it
     * shows in logs and traces).
     */
    public static void runThread(JobType type, final Runnable job, final String threadName) {
        if (job == null) {
            return;
        }
        runThread(type, new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                String oldName = current.getName();
                if (threadName != null) {
                    current.setName(threadName);
                }
                try {
                    job.run();
                } finally {
                    current.setName(oldName);
                }
            }

            @Override
            public String toString() {
                return threadName + ":" + job;
            }
        });
    }

    private static ExecutorService poolOf(JobType type) {
        if (type == null) {
            return normalPool;
        }
        switch (type) {
            case IMMEDIATELY:
                return immediatePool;
            case NET:
                return netPool;
            default:
                return normalPool;
        }
    }

    private static final class NamedFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger(1);

        NamedFactory(String type) {
            prefix = "KwThreadPool-" + type + "-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, prefix + count.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    }
}
