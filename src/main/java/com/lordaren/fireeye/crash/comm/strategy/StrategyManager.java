package com.lordaren.fireeye.crash.comm.strategy;

import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;

/**
 * Holds the crash strategy in force. Until the app sets its own (setLocalStrategy, when the crash
 * report is initialised) the defaults of CrashStrategyBean apply.
 */
public class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();

    private volatile CrashStrategyBean localStrategy = new CrashStrategyBean();

    public static StrategyManager getIntance() {
        return INSTANCE;
    }

    public CrashStrategyBean getLocalStrategy() {
        return localStrategy;
    }

    public void setLocalStrategy(CrashStrategyBean strategy) {
        if (strategy != null) {
            this.localStrategy = strategy;
        }
    }
}
