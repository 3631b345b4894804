package com.lordaren.fireeye.crash.comm.info;

/**
 * A plug-in or native library loaded in the process when a crash happened, as a crash record
 * lists it (CrashDetailBean.pluginList / soList, keyed by id).
 */
public class PlugInBean {
    public final String plugInId;
    public final String plugInVersion;
    public final String plugInUUID;

    public PlugInBean(String plugInId, String plugInVersion, String plugInUUID) {
        this.plugInId = plugInId;
        this.plugInVersion = plugInVersion;
        this.plugInUUID = plugInUUID;
    }
}
