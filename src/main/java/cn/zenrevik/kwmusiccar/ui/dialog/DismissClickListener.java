/*
 * View click listener that routes each click, with its view, to WebDialog.onCloseButtonClick for
 * the dialog given at construction.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final WebDialog dialog;

    public DismissClickListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        WebDialog.onCloseButtonClick(dialog, view);
    }
}
