package com.lordaren.fireeye.crash.comm.strategy;

/**
 * Which reports the crash module may make, as a strategy change (CrashManager.onStrategyChanged)
 * hands it to the Java, native and ANR handlers. Everything is on by default.
 */
public class StrategyBean {
    /** Java and native crashes are reported. */
    public boolean enableCrashReport = true;
    /** ANRs are reported. */
    public boolean enableAnrReport = true;
}
