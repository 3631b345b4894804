package com.lordaren.fireeye.crash.comm.db;

/**
 * A note that a process crashed, kept until that process starts again and reads it
 * (CrashManager.isLastProcessCrashed). recordType 1 marks a crash.
 */
public class LocalRecordBean {
    public long _id = -1;
    public int recordType;
    public String recordProcess;
    public long recordTime;
}
