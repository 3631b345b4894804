/*
 * Adapts a StatusView.RetryListener to a view click listener, passing each click and the clicked
 * view to StatusView.retryOnClick.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final StatusView.RetryListener retryListener;

    public RetryClickListener(StatusView.RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public final void onClick(View view) {
        StatusView.retryOnClick(this.retryListener, view);
    }
}
