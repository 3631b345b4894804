/*
 * Wraps one HistoryRecord as a task; running it passes the record to
 * LooperMsgDispatchMonitor.handleHistoryRecord on whatever thread runs it.
 */
package com.tencent.tmachine.trace.looper.monitor;

import com.tencent.tmachine.trace.looper.data.HistoryRecord;

public final class HistoryRecordRunnable implements Runnable{

    public final HistoryRecord record;

    public HistoryRecordRunnable(HistoryRecord record){
        this.record=record;
    }

    @Override
    public final void run() {
        LooperMsgDispatchMonitor.handleHistoryRecord(this.record);
    }

}
