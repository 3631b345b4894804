/*
 * Singleton Comparator that casts both arguments to Cpu and orders them with SysCpu.compareCpus,
 * so a non-Cpu element throws ClassCastException.
 */
package com.tencent.tmachine.trace.cpu.sysfs;

import java.util.Comparator;

public final class CpuComparator implements Comparator {

    public static final CpuComparator INSTANCE = new CpuComparator();

    private CpuComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return SysCpu.compareCpus((Cpu)first, (Cpu)second);
    }
}
