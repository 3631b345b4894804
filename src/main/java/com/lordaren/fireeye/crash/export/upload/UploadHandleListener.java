package com.lordaren.fireeye.crash.export.upload;

/**
 * Told when stored crashes are sent to the crash server.
 */
public interface UploadHandleListener {

    /** requestKey identifies the upload (the kind of data sent). */
    void onUploadStart(int requestKey);

    /**
     * The upload of requestKey ended: responseKey is the HTTP status (or -1 when none came back),
     * sentBytes and receivedBytes the traffic, success whether the server took the data, msg the
     * reason on failure.
     */
    void onUploadEnd(int requestKey, int responseKey, long sentBytes, long receivedBytes,
                     boolean success, String msg);
}
