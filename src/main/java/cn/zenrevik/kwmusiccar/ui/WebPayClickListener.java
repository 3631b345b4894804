/*
 * Click listener that forwards each click, with its view, to WebPayActivity's back-click handler
 * for the held activity.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.view.View;

public final class WebPayClickListener implements View.OnClickListener {
    public final WebPayActivity activity;
    public WebPayClickListener(WebPayActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View view) {
        WebPayActivity.onBackClickFromActivity(this.activity, view);
    }
}
