package com.tencent.tmachine.trace.cpu.sysfs;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The CPUs the kernel lists under /sys/devices/system/cpu: the entries named cpu0, cpu1 ...
 * (beside them stand cpufreq, cpuidle, online and others, which are not CPUs).
 */
public final class SysCpu {
    private static final Pattern CPU_NAME = Pattern.compile("cpu[0-9]+");

    private SysCpu() {
    }

    /** Whether name, in dir, names a CPU. */
    static boolean isCpuEntry(File dir, String name) {
        return name != null && CPU_NAME.matcher(name).matches();
    }

    /** Whether name, in dir, is a CPU's directory. */
    static boolean isCpuDir(File dir, String name) {
        return isCpuEntry(dir, name) && new File(dir, name).isDirectory();
    }

    /** Orders CPUs by their number: cpu2 before cpu10. */
    static int compareCpus(Cpu first, Cpu second) {
        return Integer.compare(first.getIndex(), second.getIndex());
    }
}
