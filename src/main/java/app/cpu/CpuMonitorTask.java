/*
 * A stateless singleton Runnable that takes one CpuInfoMonitor sample each time it runs, so one
 * shared instance can be rescheduled.
 */
package app.cpu;

import com.tencent.tmachine.trace.cpu.monitor.CpuInfoMonitor;

public final class CpuMonitorTask implements Runnable {
    public static final CpuMonitorTask INSTANCE = new CpuMonitorTask();

    private CpuMonitorTask() {

    }

    @Override
    public final void run() {

        CpuInfoMonitor.sample();
    }
}
