package cn.zenrevik.service;

/**
 * Handed to {@link ServicePlayer#resume(ResumeCallback)}: when the play service is not connected
 * the player reconnects and then calls {@link #onRetry()}, so the caller can try to continue
 * again. Callers override onRetry or one of its other names, retry and onReady.
 */
public abstract class ResumeCallback {

    public void onRetry() {
        retry();
        onReady();
    }

    public void retry() {
    }

    public void onReady() {
    }
}
