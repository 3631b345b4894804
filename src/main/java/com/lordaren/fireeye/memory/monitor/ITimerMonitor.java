/*
 * Extends IMonitor with an interval and a check that takes a callback receiving a MemoryLevel.
 */
package com.lordaren.fireeye.memory.monitor;

import com.lordaren.fireeye.memory.common.MemoryLevel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 定时触发监控任务的监控
 */
public interface ITimerMonitor extends IMonitor {

    long interval();

    void check(Function1<? super MemoryLevel, Unit> task);
}
