package cn.zenrevik.base.http.ok;

import okhttp3.Request;

/**
 * Wraps a failure report as a Runnable so it can be posted to run later on another thread.
 */
public final class FailureNotifier implements Runnable {

    public final Request request;
    public final Exception error;
    public final OkHttpSession session;

    public FailureNotifier(Request request, Exception e, OkHttpSession session) {
        this.request = request;
        this.error   = e;
        this.session = session;
    }

    @Override
    public final void run() {
        // The request, error and session were fixed when this notifier was built.
        OkHttpSession.reportFailure(request, error, session);
    }
}
