/*
 * Singleton FilenameFilter that hands each directory and name pair to Cpu.isIdleStateEntry and
 * accepts the entry exactly when it returns true.
 */
package com.tencent.tmachine.trace.cpu.sysfs;

import java.io.File;
import java.io.FilenameFilter;

public final class CpuIdleStateFilter implements FilenameFilter {

    public static final CpuIdleStateFilter INSTANCE = new CpuIdleStateFilter();

    private CpuIdleStateFilter() {
    }

    @Override
    public final boolean accept(File file, String name) {
        return Cpu.isIdleStateEntry(file, name);
    }
}
