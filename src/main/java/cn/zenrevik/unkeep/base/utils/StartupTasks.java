package cn.zenrevik.unkeep.base.utils;

import app.core.ServiceLocator;
import app.cpu.CpuMonitorTask;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Start-up jobs of the main process that need the app's modules: AppDelegate calls init() early,
 * which lines the jobs up, and KwApp calls runAll() once the modules exist, which runs them once
 * on the pool. The jobs: restore the song download queue left by the last run, and take the first
 * CPU sample of the process.
 */
public class StartupTasks {
    private static final StartupTasks INSTANCE = new StartupTasks();

    private final List<Runnable> jobs = new ArrayList<>();

    public static StartupTasks getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        jobs.clear();
        jobs.add(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getDownloadMgr();
            }
        });
        jobs.add(CpuMonitorTask.INSTANCE);
    }

    /** Runs the lined-up jobs on the pool; a second call finds none left. */
    public static void runAll() {
        final List<Runnable> pending;
        synchronized (INSTANCE) {
            pending = new ArrayList<>(INSTANCE.jobs);
            INSTANCE.jobs.clear();
        }
        for (final Runnable job : pending) {
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    try {
                        job.run();
                    } catch (RuntimeException e) {
                        KwLogger.error("StartupTasks", "start-up job failed: " + e);
                    }
                }
            });
        }
    }
}
