package cn.zenrevik.mod.upgrade;

/**
 * Outcome of an installer download; called on the main thread.
 */
interface DownloadCallback {
    void onSuccess();

    void onFailure();
}
