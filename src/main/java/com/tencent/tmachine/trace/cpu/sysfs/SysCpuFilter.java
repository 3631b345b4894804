/*
 * Singleton FilenameFilter that keeps only the names for which SysCpu.isCpuEntry returns true,
 * given the directory being listed.
 */
package com.tencent.tmachine.trace.cpu.sysfs;

import java.io.File;
import java.io.FilenameFilter;

public final class SysCpuFilter implements FilenameFilter {

    public static final SysCpuFilter INSTANCE = new SysCpuFilter();

    private SysCpuFilter() {
    }

    @Override
    public final boolean accept(File file, String name) {
        return SysCpu.isCpuEntry(file, name);
    }
}
