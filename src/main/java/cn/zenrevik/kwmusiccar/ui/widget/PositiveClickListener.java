/*
 * Forwards a positive-button click, with its view, to PromptDialog.handlePositiveClick for the
 * dialog it holds.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.view.View;

public final class PositiveClickListener implements View.OnClickListener {
    public final PromptDialog dialog;

    public PositiveClickListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PromptDialog.handlePositiveClick(dialog, view);
    }
}
