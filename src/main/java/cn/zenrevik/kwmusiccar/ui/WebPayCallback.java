/*
 * Retry listener that passes a status view's retry to WebPayActivity's go-back handling for the
 * held activity.
 */
package cn.zenrevik.kwmusiccar.ui;

public final class WebPayCallback implements StatusView.RetryListener {
    public final WebPayActivity activity;
    public WebPayCallback(WebPayActivity activity) { this.activity = activity; }

    @Override
    public final void onRetry() {
        WebPayActivity.goBackFromActivity(this.activity);
    }
}
