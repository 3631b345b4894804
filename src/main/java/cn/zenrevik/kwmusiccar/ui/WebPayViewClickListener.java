/*
 * Stateless click listener, shared through INSTANCE, that passes every click to WebPayActivity's
 * static view-click handler.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.view.View;

public final class WebPayViewClickListener implements View.OnClickListener {
    public static final WebPayViewClickListener INSTANCE = new WebPayViewClickListener();
    private WebPayViewClickListener() { }

    @Override
    public final void onClick(View view) {
        WebPayActivity.onViewClick(view);
    }
}
