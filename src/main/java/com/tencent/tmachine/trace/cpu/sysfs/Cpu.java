package com.tencent.tmachine.trace.cpu.sysfs;

import java.io.File;
import java.util.regex.Pattern;

/**
 * One CPU of /sys/devices/system/cpu, known by its directory cpuN: its number N. Its idle states are
 * the entries state0, state1 ... of its cpuidle directory.
 */
public final class Cpu {
    private static final Pattern IDLE_STATE_NAME = Pattern.compile("state[0-9]+");

    private final int index;

    public Cpu(File dir) {
        int number;
        try {
            number = Integer.parseInt(dir.getName().substring("cpu".length()));
        } catch (RuntimeException e) {
            number = -1;
        }
        this.index = number;
    }

    /** N of cpuN; -1 when the directory isn't named so. */
    public int getIndex() {
        return index;
    }

    /** Whether name, in a cpuidle directory, is one of the idle states' directories. */
    static boolean isIdleStateEntry(File dir, String name) {
        return name != null && IDLE_STATE_NAME.matcher(name).matches() && new File(dir, name).isDirectory();
    }
}
