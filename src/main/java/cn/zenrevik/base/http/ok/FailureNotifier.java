package cn.zenrevik.base.http.ok;

import okhttp3.w_2;

/**
 * Wraps a failure report as a Runnable so it can be posted to run later on another thread.
 */
public final class FailureNotifier implements Runnable {

    public final w_2 call;
    public final Exception error;
    public final OkHttpSession session;

    public FailureNotifier(w_2 call, Exception e, OkHttpSession session) {
        this.call    = call;
        this.error   = e;
        this.session = session;
    }

    @Override
    public final void run() {
        // The call, error and session were fixed when this notifier was built.
        OkHttpSession.reportFailure(call, error, session);
    }
}
