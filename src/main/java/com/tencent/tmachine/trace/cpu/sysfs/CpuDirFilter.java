/*
 * Singleton FilenameFilter that accepts an entry exactly when SysCpu.isCpuDir returns true for the
 * directory being listed and the name.
 */
package com.tencent.tmachine.trace.cpu.sysfs;

import java.io.File;
import java.io.FilenameFilter;

public final class CpuDirFilter implements FilenameFilter {

    public static final CpuDirFilter INSTANCE = new CpuDirFilter();

    private CpuDirFilter() {
    }

    @Override
    public final boolean accept(File file, String name) {
        return SysCpu.isCpuDir(file, name);
    }
}
